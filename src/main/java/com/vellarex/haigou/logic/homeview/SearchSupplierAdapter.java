/*
 * Backs a list of supplier icons. Models are appended with addProduct or addDataToFooter and
 * dropped with clean. getView binds each model's photo through the shared image loader, or the
 * default drawable if it has none. A tap opens the supplier results screen only when the network
 * is connected, and also records a statistics event; otherwise it shows a toast. The fade-in
 * happens once per image URI across every adapter instance.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.SupplierIconLayout;
import com.vellarex.haigou.data.beans.CategoryBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.searchview.SuppliersResultsActivity;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchSupplierAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept in append order. The adapter position is the list index, and getItemId returns that
	 * position, so ids restart from zero after clean.
	 */
	private ArrayList<CategoryBean> mModels = new ArrayList<CategoryBean>();
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	private Context mContext;
	private AsyncBitmapLoader asyncBitmapLoader;

	public SearchSupplierAdapter(Context c, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(c);
		asyncBitmapLoader = new AsyncBitmapLoader();
		this.mImageLoader = mImageLoader;
		this.mContext = c;
		// The stub drawable shows while loading, and views are reset before loading so a recycled
		// row does not keep the previous supplier's image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.drawable.spuller_default).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must refresh after adding a batch.
	 */
	public void addProduct(String id, String name, String position, String photo) {
		CategoryBean model = new CategoryBean();
		model.id = id;
		model.name = name;
		model.position = position;
		model.photo = photo;
		mModels.add(model);
	}

	public void addDataToFooter(List<CategoryBean> data) {
		if (data != null) {
			if (mModels == null) {
				mModels = new ArrayList<CategoryBean>();
			}
			// Inserting at size() appends, so with 3 existing models two new ones land at
			// positions 3 and 4. A null list is ignored and no refresh happens.
			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();
		}
	}

	public void clean() {
		if (mModels != null) {
			if (mModels.size() > 0) {
				mModels.clear();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		// A recycled row already carries its holder in the tag, so only new rows inflate the
		// layout and look up the image view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.supplier_item, null);
			mViewHolder.itemImage = (SupplierIconLayout) convertView.findViewById(R.id.image_item);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final CategoryBean model = mModels.get(position);
		if (model != null) {
			// A null or empty photo URL falls back to the default drawable without calling the
			// loader.
			if (model.getPhotoV5() != null && !"".equals(model.getPhotoV5())) {
				this.mImageLoader.displayImage(model.getPhotoV5(), mViewHolder.itemImage, options, animateFirstListener);
			} else {
				mViewHolder.itemImage.setImageResource(R.drawable.spuller_default);
			}
		} else {
			mViewHolder.itemImage.setImageResource(R.drawable.spuller_default);
		}

		// The listener is replaced on every bind so it captures this row's model rather than the
		// one a recycled view last showed.
		mViewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Connectivity is checked again on each tap and stored in the shared static flag
				// before it is tested.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
				if (UrlUtil.isConnected) {
					SuppliersResultsActivity.onStar(mContext, model.getName(), model.getId());
					DataStatistics.uploadEventStatus(mContext, "zhiyou_supplier_id", model.getId()); // 供应商统计
				} else {
					Toast.makeText(mContext, "加载失败，请检查网络再试...", 5000).show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Same lookup as getItem, but typed, and returns null for a position at or past the end.
	 */
	public CategoryBean getDataByPosition(int position) {
		if (mModels != null && position < mModels.size())
			return mModels.get(position);
		return null;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so a URI that faded in once in any adapter is later shown without animation. The
		 * list grows by one entry for each distinct URI displayed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade plays only when this URI is not yet recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	static class ViewHolder {
		SupplierIconLayout itemImage;
	}
}
