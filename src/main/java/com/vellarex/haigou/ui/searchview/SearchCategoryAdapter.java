/*
 * Shows search categories as a grid with two icons per row over one flat list of CategoryBean
 * entries, so row r shows entries 2r and 2r+1. Callers append pages with addDataToFooter. getView
 * fills each row's two CategoryIconLayout cells through the injected ImageLoader, using a
 * placeholder when an entry has no photo. Tapping a cell re-checks the network and then opens the
 * entry either as a web page, when it has an H5 URL, or as a category screen, when it has an id. A
 * fade-in plays only the first time a given image URI loads.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CategoryIconLayout;
import com.vellarex.haigou.data.beans.CategoryBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.categateview.CategoryNewActivity;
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

public class SearchCategoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncBitmapLoader asyncBitmapLoader;
	private Context mContext;
	/**
	 * Flat data list; getCount and getView read it two entries per row.
	 */
	private ArrayList<CategoryBean> mModels = new ArrayList<CategoryBean>();
	protected ImageLoader mImageLoader;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public SearchCategoryAdapter(Context context,
			ImageLoader imageLoader) {
		this.mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context;
		mImageLoader = imageLoader;

		// Caches images in memory and on disc and shows category_default while loading; resetting
		// the view first stops a recycled row from briefly showing the previous row's image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.category_default).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
	}

	/**
	 * A null argument is ignored. New entries go after the existing ones, and the view is told to
	 * redraw.
	 */
	public void addDataToFooter(List<CategoryBean> models) {
		if (models != null) {
			if (this.mModels == null) {
				this.mModels = new ArrayList<CategoryBean>();
			}
			this.mModels.addAll(this.mModels.size(), models);
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the list without calling notifyDataSetChanged, so the view redraws only when the
	 * caller triggers it, for example by adding data afterwards.
	 */
	public void clean()
	{
		mModels.clear();
	}

	@Override
	public int getCount() {
		 // Returns the row count, rounding an odd entry count up so the last entry gets its own
		 // row: 5 entries give (5+1)/2 = 3 rows, and 4 entries give 4/2 = 2.
		 int nCount = mModels.size() % 2;
		 if(nCount==0)
		 {
			 nCount = mModels.size() / 2;
		 }
		 else
		 {
			 nCount = (mModels.size() + 1) / 2;
		 }
		 return nCount;
		
	}

	@Override
	public Object getItem(int position) {
		// Takes a flat entry index, not a row index, and returns null when the index is past the
		// end or the slot holds null.
		return position < this.mModels.size()
				&& this.mModels.get(position) != null ? this.mModels
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_category_adapter2,
					null);
			mViewHolder.itemImage1 = (CategoryIconLayout) convertView
					.findViewById(R.id.image_item1);
			mViewHolder.itemImage2 = (CategoryIconLayout) convertView
					.findViewById(R.id.image_item2);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row position is doubled to reach the left entry: row 2 shows entries 4 and 5.
		CategoryBean model = (CategoryBean) this.getItem(position*2);
		if (model != null && model.getPhotoV5() != null&&!"".equals(model.getPhotoV5())) {
			mImageLoader.displayImage(
					model.getPhotoV5(),
					mViewHolder.itemImage1, options, animateFirstListener);
		} else {
			mViewHolder.itemImage1.setImageResource(R.drawable.category_default);
		}
		
		// The right cell exists only when index 2r+1 is within the list. With 5 entries, row 2
		// asks for index 5, which is greater than 4, so that cell is hidden.
		if(position*2+1<=this.mModels.size()-1)
		{
		    mViewHolder.itemImage2.setVisibility(View.VISIBLE);
		    model = (CategoryBean) this.getItem(position*2+1);
		    if (model != null && model.getPhotoV5() != null&&!"".equals(model.getPhotoV5())) {
			    mImageLoader.displayImage(
					model.getPhotoV5(),
					mViewHolder.itemImage2, options, animateFirstListener);
		    } else {
			    mViewHolder.itemImage2.setImageResource(R.drawable.category_default);
		    }
		}
		else
		{
			// INVISIBLE rather than GONE keeps the lone left icon at half width, matching the
			// other rows.
			mViewHolder.itemImage2.setVisibility(View.INVISIBLE);
		}
		// The entry is looked up again when the tap happens, so the click acts on whatever the
		// list holds at that index then.
		mViewHolder.itemImage1.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				// The fresh connectivity result is also written to the shared static
				// UrlUtil.isConnected, which other code reading that flag will see.
				UrlUtil.isConnected = NetUtil
				.isNetworkConnected(mContext);
				if (UrlUtil.isConnected) {
					CategoryBean model = (CategoryBean) SearchCategoryAdapter.this
							.getItem(position*2);
					if (model != null) {
						if ((model.getUrlH5() != null)&&!"".equals(model.getUrlH5())) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("WebSiteUrl", "http://"
									+ model.getUrlH5());
							intent.setClass(mContext, WebViewActivity.class);
							intent.putExtra("title",
									model.getName());
							mContext.startActivity(intent);
						} else {
							if (model.getId() != null&&!"".equals(model.getId())) {
								CategoryNewActivity.onStar(mContext,model.getId(), model.getName());
								DataStatistics.uploadEventStatus(mContext, "zhiyou_category_id",model.getId());
							}
						}
					}
				} else {
					// Shown instead of any navigation when the device reports no network.
					Toast.makeText(
							mContext,
							"\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...",
							5000).show();

				}
			}
		});
		
		// Same flow as the left cell, for entry 2r+1; it is only reachable while the cell is
		// visible.
		mViewHolder.itemImage2.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				UrlUtil.isConnected = NetUtil
				.isNetworkConnected(mContext);
				if (UrlUtil.isConnected) {
					CategoryBean model = (CategoryBean) SearchCategoryAdapter.this
							.getItem(position*2+1);
					if (model != null) {
						if ((model.getUrlH5() != null)&&!"".equals(model.getUrlH5())) {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("WebSiteUrl", "http://"
									+ model.getUrlH5());
							intent.putExtra("title",
									model.getName());
							intent.setClass(mContext, WebViewActivity.class);
							mContext.startActivity(intent);

						} else {
							if (model.getId() != null&&!"".equals(model.getId())) {
								CategoryNewActivity.onStar(mContext,model.getId(), model.getName());
								DataStatistics.uploadEventStatus(mContext, "zhiyou_category_id",model.getId());
							}
						}
					}
				} else {
					Toast.makeText(
							mContext,
							"\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5...",
							5000).show();

				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		CategoryIconLayout itemImage1;
		CategoryIconLayout itemImage2;
	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading and shows later loads
	 * of the same URI at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so every adapter instance shares one record of shown URIs for
		 * the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
}
