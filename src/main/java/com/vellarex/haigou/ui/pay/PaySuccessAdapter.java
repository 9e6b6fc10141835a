/*
 * Backs a list of pay-success activity images, one image view per row. Each image loads through
 * the supplied ImageLoader with memory and disk caching, using the success image URL once an item
 * is marked clicked and the normal URL otherwise. Items are appended with addDataToFooter, emptied
 * with clean, and marked clicked by updataData, and each of these calls notifyDataSetChanged so
 * the list redraws. A static listener fades an image in over 500 ms only the first time its URI
 * finishes loading.
 */
package com.vellarex.haigou.ui.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.PaySuccessAdapterImg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 支付成功页活动列表适配器
 */
public class PaySuccessAdapter extends BaseAdapter {
	/**
	 * One listener instance serves every row, so the fade-in record is shared across all loads.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private List<PaySuccessBean> mModels = new ArrayList<PaySuccessBean>();

	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	DisplayImageOptions options;

	public PaySuccessAdapter(Context context, ImageLoader imageloader) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageloader;
		mContext = context;
		// resetViewBeforeLoading clears a recycled row's previous image before the new one
		// arrives.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
	}

	/**
	 * 将数据追加到列表末尾
	 * 
	 * @param data
	 */
	public void addDataToFooter(List<PaySuccessBean> data) {
		if (data != null) {
			if (mModels == null)
				mModels = new ArrayList<PaySuccessBean>();

			// append new data
			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();
		}
	}

	public void clean() {
		if (mModels != null && mModels.size() > 0)
			mModels.clear();
		notifyDataSetChanged();
	}

	/**
	 * getItem returns null for positions at or past the end, so those calls change nothing.
	 * Otherwise the bean switches to its success image, and its action type is set to 3.
	 */
	public void updataData(int position) {
		PaySuccessBean bean = (PaySuccessBean) getItem(position);
		if (bean != null) {
			bean.setClick(true);
			bean.setActionType(3);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		// Yields 0 when the list is null or empty.
		return (mModels != null && mModels.size() > 0) ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns null rather than throwing for positions at or past the end.
		return (position >= mModels.size()) ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but it is replaced by the tagged holder when a
		// row view is reused.
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pay_success_adapter, null);
			mViewHolder.itemImage = (PaySuccessAdapterImg) convertView.findViewById(R.id.img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		PaySuccessBean model = mModels.get(position);
		if (model != null) {
			// For example, after updataData(2), row 2 loads getSuccessImgURL() instead of
			// getNormalImgURL().
			if(model.isClick()){
				mImageLoader.displayImage(model.getSuccessImgURL(),
						mViewHolder.itemImage, options, animateFirstListener);
			}else{
				mImageLoader.displayImage(model.getNormalImgURL(),
						mViewHolder.itemImage, options, animateFirstListener);
			}
		}

		return convertView;
	}

	public PaySuccessBean getDataByPosition(int position) {
		return (mModels != null && position < mModels.size()) ? mModels
				.get(position) : null;
	}

	static class ViewHolder {
		PaySuccessAdapterImg itemImage;
	}
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all adapters and loader threads share one record that gains
		 * one entry per distinct URI.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completed load of a URI fades in and is recorded. Later loads of the
				// same URI, such as when scrolling back, appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
