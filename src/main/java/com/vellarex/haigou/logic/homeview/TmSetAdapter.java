/*
 * Shows TmHomeListBean rows in the same special_home_adapter layout, with promotion, name,
 * description, photo, logo and the time left until endTime. addProduct appends rows, clean empties
 * the list, and getView binds a row by position, reusing holders kept in row tags. Images go
 * through displayImage, which ties each load to its target view and sets the bitmap itself. One
 * shared listener fades in the first completed load of each URI. Unlike TmHomeAdapter, every row
 * shows the time, with no per-row switch.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TmLogoView;
import com.vellarex.haigou.data.beans.TmHomeListBean;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class TmSetAdapter extends BaseAdapter {

	private Context mContext;
	private ListView mListView;
	private LayoutInflater mInflater;
	private AsyncBitmapLoader asyncBitmapLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Vector<TmHomeListBean> mModels = new Vector<TmHomeListBean>();
	public int size = 20;
	DisplayImageOptions options;
	ImageLoader imageLoader;

	/**
	 * The MyListView argument is not kept. These options cache images in memory as well as on
	 * disc, and grey placeholders cover pending, empty and failed loads.
	 */
	public TmSetAdapter(Context context, MyListView mList, ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.color.grey_color_1)
		.showImageForEmptyUri(R.color.grey_color_1)
		.showImageOnFail(R.color.grey_color_1)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.build();
		this.imageLoader = imageLoader;

	}

	/**
	 * Appends a row from the arguments. The cursor is not stored, and needShowTime is left at
	 * whatever value the bean starts with.
	 */
	public void addProduct(String id, String name, String type,
			String promotion, String description, String logo, String photo,
			String beginTime, String endTime, Long cursor) {

		TmHomeListBean model = new TmHomeListBean();
		model.id = id;
		model.name = name;
		model.type = type;
		model.description = description;
		model.logo = logo;
		model.photo = photo;
		model.beginTime = beginTime;
		model.endTime = endTime;
		model.promotion = promotion;
		mModels.add(model);
	}

	public void clean() {
		mModels.clear();
	}

	@Override
	public int getCount() {
		return mModels.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The new holder is filled in only when a row is inflated. For a reused row it is replaced
		// by the holder kept in the tag.
		ViewHolder mViewHolder = new ViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.special_home_adapter, null);

			mViewHolder.tm_pic = (ImageView) convertView.findViewById(R.id.sItemIcon);
			mViewHolder.tm_logo = (TmLogoView) convertView.findViewById(R.id.logo);
			mViewHolder.time_left = (TextView) convertView.findViewById(R.id.time_left);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title_tv);
			mViewHolder.desc = (TextView) convertView.findViewById(R.id.desc_tv);
			mViewHolder.discount_logo = (TextView) convertView.findViewById(R.id.discount);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		TmHomeListBean model = mModels.get(position);

		mViewHolder.discount_logo.setText(model.promotion);
		mViewHolder.title.setText(model.name);
		mViewHolder.desc.setText(model.description);

		// displayImage shows the stub, loads the image and assigns it to the view. Both loads then
		// report to the same animateFirstListener, which fades each URI in only on its first
		// completed load.
		imageLoader.displayImage(model.photo, mViewHolder.tm_pic, options,
				animateFirstListener);
		imageLoader.displayImage(model.logo, mViewHolder.tm_logo, options,
				animateFirstListener);

		// On a ParseException the trace is printed and time_left keeps its earlier text.
		try {
			mViewHolder.time_left.setText(TimeUtils.getLeftTime(mContext,
					model.endTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI completes. The static list belongs to
	 * this nested class alone, so the other adapters keep their own lists.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	static class ViewHolder {

		ImageView tm_pic;
		TmLogoView tm_logo;
		
		TextView title;
		TextView desc;
		
		TextView discount_logo;
		TextView time_left;

	}
}
