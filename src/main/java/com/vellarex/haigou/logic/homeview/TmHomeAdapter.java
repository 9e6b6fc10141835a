/*
 * Turns a list of TmHomeListBean rows into list items built from the special_home_adapter layout.
 * Each item shows the promotion text, name, description, a logo, a photo and, when asked for, the
 * time left until the row's end time. Callers fill the list with addProduct and empty it with
 * clean, and getView reads rows by position. Inflated rows are reused through a ViewHolder kept in
 * each row's tag. Both images are fetched with the shared ImageLoader in callback mode, and each
 * callback sets its bitmap only if the target view's tag still holds the URI it asked for.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TmLogoView;
import com.vellarex.haigou.data.beans.TmHomeListBean;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class TmHomeAdapter extends BaseAdapter {
	private Context mContext;
	private ListView mListView;
	private LayoutInflater mInflater;
	private AsyncBitmapLoader asyncBitmapLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Rows are kept in insertion order, and getView and getItem index straight into this list by
	 * position.
	 */
	private Vector<TmHomeListBean> mModels = new Vector<TmHomeListBean>();
	public int size = 20;
	DisplayImageOptions options;
	ImageLoader imageLoader;

	public TmHomeAdapter(Context context,
			ArrayList<TmHomeListBean> ProductBeans, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context;

		// Both image loads use these options. Images are decoded with an integer sample size and
		// stored as RGB_565, which takes 2 bytes per pixel against 4 for ARGB_8888 and has no
		// alpha. A grey colour stands in for a pending, empty or failed image. The memory cache is
		// off and the disc cache is on, so a repeat load is decoded again from disc.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();

		imageLoader = mImageLoader;
	}

	/**
	 * Appends one row built from the arguments, and the cursor is not stored. The adapter is not
	 * notified here. A null needshowTime is allowed, and getView treats it as false.
	 */
	public void addProduct(String id, String name, String type,
			String promotion, String description, String logo, String photo,
			String beginTime, String endTime, Long cursor, Boolean needshowTime) {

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
		model.needShowTime = needshowTime;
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
		// A position at or past the end gives null instead of throwing, but a negative position
		// still reaches Vector.get and throws.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same row gets a different id after clean and a
		// refill.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		// On a row's first use, every child is looked up once and cached in a ViewHolder stored as
		// the row's tag. When the row is reused, the tag gives those children back without calling
		// findViewById again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.special_home_adapter, null);

			mViewHolder = new ViewHolder();

			mViewHolder.tm_pic = (ImageView) convertView.findViewById(R.id.sItemIcon);
			mViewHolder.tm_logo = (TmLogoView) convertView.findViewById(R.id.logo);
			mViewHolder.time_left = (TextView) convertView.findViewById(R.id.time_left);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title_tv);
			mViewHolder.desc = (TextView) convertView.findViewById(R.id.desc_tv);
			mViewHolder.discount_logo = (TextView) convertView.findViewById(R.id.discount);
			mViewHolder.left_time_area = (RelativeLayout) convertView.findViewById(R.id.left_time_area);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		TmHomeListBean model = mModels.get(position);

		// get the promotion string
		mViewHolder.discount_logo.setText(model.promotion);
		mViewHolder.title.setText(model.name);
		mViewHolder.desc.setText(model.description);

		// the tags let the callbacks skip bitmaps meant for a recycled row
		mViewHolder.tm_logo.setImageDrawable(null);
		mViewHolder.tm_logo.setTag(model.logo);
		final ViewHolder holder = mViewHolder;
		// loadImage only fetches the bitmap and does not bind it to a view, so the adapter assigns
		// it in onLoadingComplete. The other callbacks are empty, so a failed or cancelled load
		// leaves the logo blank.
		imageLoader.loadImage(model.logo, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// For example, a row asks for logo A and is then reused for item B, so its tag
				// becomes B. When A finishes, A.equals(B) is false and the bitmap is dropped.
				if (model.logo.equals(holder.tm_logo.getTag())){
					holder.tm_logo.setImageBitmap(loadedImage);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		// The grey colour fills the photo while it loads, because this callback path does not
		// apply the options' stub image to the view.
		mViewHolder.tm_pic.setImageResource(R.color.grey_color_1);
		mViewHolder.tm_pic.setTag(model.photo);
		imageLoader.loadImage(model.photo, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (model.photo.equals(holder.tm_pic.getTag())){
					holder.tm_pic.setImageBitmap(loadedImage);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		// A null needShowTime counts as false.
		if (model.needShowTime != null && model.needShowTime == true) {
			mViewHolder.left_time_area.setVisibility(View.VISIBLE);
			try {
				// On a ParseException the trace is printed and time_left keeps whatever text it
				// had, which on a reused row is the previous item's text.
				mViewHolder.time_left.setText(TimeUtils.getLeftTime(mContext,
						model.endTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// INVISIBLE rather than GONE keeps the area's space, so the row keeps the same height
			// whether or not the time is shown.
			mViewHolder.left_time_area.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Fades an ImageView in over 500 ms the first time a URI finishes loading. The URI list is
	 * static, so every instance of this adapter class shares it, and it only grows.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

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

	static class ViewHolder {

		TextView title;
		TextView desc;
		TextView discount_logo;
		TextView time_left;
		ImageView tm_pic;
		TmLogoView tm_logo;
		RelativeLayout left_time_area;
	}
}
