/*
 * Shows ToBuyListBean posts in rows built from the want_buy_time_adapter layout. Each row shows
 * the first photo, the title, the author's nickname, the creation time as formatted text, the
 * votes count and a top marker for sticky posts. addProduct appends posts, clean empties the list,
 * and getView binds them by position through a ViewHolder kept in each row's tag. Photos load
 * through displayImage, and a shared listener fades each URI in only on its first completed load.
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
import com.vellarex.haigou.customui.ToBuyListImageLayout;
import com.vellarex.haigou.data.beans.ToBuyListBean;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class WishTimeAdapter extends BaseAdapter {
	/**
	 * A single instance serves every row, and the URIs it has already seen are held in a static
	 * list.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context mContext;
	private ListView mListView;
	private LayoutInflater mInflater;
	private AsyncBitmapLoader asyncBitmapLoader;
	private Vector<ToBuyListBean> mModels = new Vector<ToBuyListBean>();
	public int size = 20;

	DisplayImageOptions options;
	ImageLoader imageLoader;

	/**
	 * The mProductBeans argument is not read, so the list starts empty until addProduct is called.
	 * Images are cached in memory and on disc, with grey placeholders.
	 */
	public WishTimeAdapter(Context context,
			ArrayList<ToBuyListBean> mProductBeans, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
		imageLoader = mImageLoader;
	}

	/**
	 * Appends a bean holding every argument. The photo array is kept by reference, and sticky is a
	 * Boolean that getView unboxes.
	 */
	public void addProduct(String id, String title, String nickname,
			String content, int likecount, int votes, int rates, int reports,
			String created, String[] PhotoArrayList, Boolean sticky) {

		ToBuyListBean model = new ToBuyListBean();
		model.id = id;
		model.title = title;
		model.nickname = nickname;
		model.content = content;
		model.likeCount = likecount;
		model.votes = votes;
		model.rates = rates;
		model.reports = reports;
		model.created = created;
		model.photosArrayList = PhotoArrayList;
		model.sticky = sticky;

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
		// A position past the end gives null, while a negative one throws from Vector.get.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is used only when a row is inflated. On reuse it is swapped for the one in
		// the row's tag.
		ViewHolder mViewHolder = new ViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.want_buy_time_adapter,
					null);

			mViewHolder.iv = (ToBuyListImageLayout) convertView
					.findViewById(R.id.sItemIcon);
			mViewHolder.sItemTitle = (TextView) convertView
					.findViewById(R.id.sItemTitle);
			mViewHolder.author_text = (TextView) convertView
					.findViewById(R.id.author_text);
			mViewHolder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			mViewHolder.like_count = (TextView) convertView
					.findViewById(R.id.like_count);
			mViewHolder.sticky = (ImageView) convertView
					.findViewById(R.id.home_top);
			mViewHolder.ListItem = (RelativeLayout) convertView
					.findViewById(R.id.list_item);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ToBuyListBean model = mModels.get(position);

		// Only the first photo is shown. With a null or empty array the row shows the empty-URI
		// placeholder.
		if (model.photosArrayList != null && model.photosArrayList.length != 0) {
			// set photo
			imageLoader.displayImage(model.photosArrayList[0], mViewHolder.iv, options,
					animateFirstListener);
		} else {
			// No listener is passed on this path, so the grey empty-URI image is shown without a
			// fade.
			imageLoader.displayImage(null, mViewHolder.iv, options);
		}

		mViewHolder.sItemTitle.setText(model.title);
		mViewHolder.author_text.setText(model.nickname);
        try {
            // created is formatted by TimeUtils.getTextTime. On a ParseException the trace is
            // printed and the row keeps its earlier time text.
            mViewHolder.time_text.setText(TimeUtils.getTextTime(mContext,model.created));
        } catch (ParseException e) {
            e.printStackTrace();
        }
		// set like counts
		mViewHolder.like_count.setText(String.valueOf(model.votes));

		// Both branches set visibility because a reused row may come from a sticky post. INVISIBLE
		// keeps the marker's space, so the layout does not shift. The like_count view shows the
		// votes field, not likeCount.
		if (model.sticky) {

			mViewHolder.sticky.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sticky.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI completes. The static list belongs to
	 * this class and only grows.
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

	/**
	 * Caches the row's child views so they are looked up once per inflated row.
	 */
	static class ViewHolder {

		ToBuyListImageLayout iv;
		ImageView sticky;
		TextView sItemTitle;
		TextView time_text;
		TextView author_text;
		TextView like_count;
		RelativeLayout ListItem;
	}
}
