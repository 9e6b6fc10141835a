/*
 * Binds home-page items to rows that show an image, promotion text, title, description, remaining
 * time and a reminder toggle. Pages of data are appended with addDataToFooter, and getlastCursor
 * gives the last item's cursor for requesting the next page, or -1 when the list is empty. Images
 * load through the ImageLoader passed to the constructor and fade in only the first time a URI is
 * shown. A tap on the reminder text goes to the listener set with setOnItemClick. setStatus
 * changes an item's reminder state by id, and the row shows the change at its next bind.
 */
package com.vellarex.haigou.ui.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.HomeListImg;
import com.vellarex.haigou.data.beans.TmHomeListBean;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private List<TmHomeListBean> mModels;
	public int size = 20;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private onItemClikLintener onItemClick;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LayoutInflater mInflater;
	private Context mContext;

	public HomeAdapter(Context context, ImageLoader mImageLoader,MyListView mList) {
		mModels = new ArrayList<TmHomeListBean>();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Images decode as RGB_565 with a grey placeholder while loading, for an empty URI and on
		// failure, and are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisk(true).build();
		imageLoader = mImageLoader;
	}

	/**
	 * 
	 * 说明 支持外面的添加数据
	 * 
	 * @param data
	 */

	public void addDataToFooter(List<TmHomeListBean> data) {
		// Null or empty input returns without notifying, so nothing redraws.
		if (data == null || data.size() == 0) {
			return;
		}
		if (mModels == null) {
			mModels = new ArrayList<TmHomeListBean>();
		}

		mModels.addAll(mModels.size(), data);
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels != null ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tm_pic = (HomeListImg) convertView
					.findViewById(R.id.sItemIcon);
			mViewHolder.time_left = (TextView) convertView
					.findViewById(R.id.time_left);
			mViewHolder.title = (TextView) convertView
					.findViewById(R.id.title_tv);
			mViewHolder.desc = (TextView) convertView
					.findViewById(R.id.desc_tv);
			mViewHolder.discount_logo = (TextView) convertView
					.findViewById(R.id.discount);
			mViewHolder.left_time_area = (RelativeLayout) convertView
					.findViewById(R.id.left_time_area);
			mViewHolder.txt_tixing = (TextView) convertView
					.findViewById(R.id.txt_tixing);
			mViewHolder.lay_tingxing = (RelativeLayout) convertView
					.findViewById(R.id.lay_tingxing);
			mViewHolder.restTime = (TextView)convertView
					.findViewById(R.id.restTime);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final TmHomeListBean model = mModels.get(position);
		if (model != null) {
			// The reminder area is hidden whenever the static HomeMainFragment.isSelling is true;
			// the flag is read at bind time, so a change shows only after the rows rebind.
			if(HomeMainFragment.isSelling){
				mViewHolder.lay_tingxing.setVisibility(View.GONE);
			}else{
				mViewHolder.lay_tingxing.setVisibility(View.VISIBLE);
			}
			mViewHolder.discount_logo.setText(model.promotion);
			mViewHolder.title.setText(model.name);
			mViewHolder.desc.setText(model.description);
			mViewHolder.tm_pic.setTag(model.photo);

			//列表显示时间
			mViewHolder.restTime.setText(model.getRestTime());
			// Picks the bottom icon from the item's show-time state; setBounds to the minimum size
			// is needed because setCompoundDrawables draws only within the bounds already set.
			if(!model.getNeedShowTime()){
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.shedingtixing);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mViewHolder.txt_tixing.setCompoundDrawables(null, null, null, drawable);
			}else{
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.cancletixing);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mViewHolder.txt_tixing.setCompoundDrawables(null, null, null, drawable);
			}
			mViewHolder.txt_tixing.setText(model.getRemind());
			
			imageLoader.displayImage(model.getPhoto(),mViewHolder.tm_pic,options , animateFirstListener);
			// A fresh listener is attached on every bind so a recycled row reports its current
			// model and position; onItemClick must be set before any tap.
			mViewHolder.txt_tixing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick.setTiXing(model,position);
				}
			});
		}
		return convertView;
	}

	public long getlastCursor() {
		// -1 is returned when there are no items, so the caller can tell an empty list apart.
		long cursor = -1;
		if (mModels != null && mModels.size() > 0) {
			cursor = mModels.get(mModels.size() - 1).getCursor();
		}
		return cursor;
	}

	/**
	 * 
	 * 说明 ViewHolder持有的控件类
	 * 
	 */
	static class ViewHolder {
		TextView time_left;
		TextView title; // 产品详细标题
		TextView desc; // 产品描述
		TextView discount_logo; // 打折信息
		HomeListImg tm_pic; // 产品图片
		TextView restTime;
		RelativeLayout left_time_area;
		TextView txt_tixing;
		RelativeLayout lay_tingxing;
	}
	
	public onItemClikLintener getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(onItemClikLintener onItemClick) {
		this.onItemClick = onItemClick;
	}
	
	public interface onItemClikLintener{
		public void setTiXing(TmHomeListBean model,int position);
	}
	
	/**
	 * 图片加载第一次显示监听器
	 * 
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every adapter instance and can be read and
		 * written from the loader's callback threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only a URI not seen before gets the 500 ms fade; scrolling back to an image
				// already shown sets it without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public void setStatus(String tiemNo, boolean isNeedShow) {
		// A missing list or a null or empty id does nothing.
		if (mModels == null || tiemNo == null || "".equals(tiemNo))
			return;
		for (int i = 0; i < mModels.size(); i++) {
			final TmHomeListBean model = mModels.get(i);
			// Only the first matching item is updated, and nothing is redrawn here; the caller
			// must notify for the row to change.
			if (tiemNo.equals(model.getId())) {
				model.setNeedShowTime(isNeedShow);
				return;
			}
		}
	}
}
