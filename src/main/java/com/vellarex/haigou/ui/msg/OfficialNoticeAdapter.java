/*
 * Feeds a list view with official notice rows, appending pages to one in-memory list and rendering
 * each row from a single layout that holds both an image-and-text block and a text-only block.
 * getView uses the row's type to decide which block is visible and which fields are filled.
 * Pictures go through the ImageLoader passed to the constructor, using one fixed set of display
 * options. A nested listener fades each image URI in only the first time it finishes loading, and
 * getlastCursor exposes the id of the last row.
 */
package com.vellarex.haigou.ui.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MsgImg;
import com.vellarex.haigou.customui.MsgOfficlalNoticeImg;
import com.vellarex.haigou.ui.msg.bean.OfficialNoticeBean;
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

public class OfficialNoticeAdapter extends BaseAdapter {

	/**
	 * Rows in display order; addDataToFooter only appends, clear empties it, and getView, getItem
	 * and getlastCursor all index into it.
	 */
	private List<OfficialNoticeBean> mModels = new ArrayList<OfficialNoticeBean>();
	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@SuppressWarnings("unused")
	private Context mContext;

	public OfficialNoticeAdapter(Context context, ImageLoader imageLoader) {
		animateFirstListener = new AnimateFirstDisplayListener();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.imageLoader = imageLoader;
		// A grey colour resource stands in while loading, for an empty URI and on failure; images
		// are cached on disc only, not in memory, and are decoded as RGB_565 (2 bytes per pixel
		// instead of 4). resetViewBeforeLoading blanks a recycled view so a reused row never
		// briefly shows the previous row's picture.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.color.grey_color_1)
				.cacheInMemory(false).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();
	}

	/**
	 * add new data
	 * 
	 * @param data
	 */
	public void addDataToFooter(List<OfficialNoticeBean> data) {
		// A null or empty page still notifies the list, so a pending refresh or load-more can
		// settle without adding rows.
		if (data == null || data.size() == 0) {
			notifyDataSetChanged();
			return;
		}
		if (mModels == null) {
			mModels = new ArrayList<OfficialNoticeBean>();
		}
		// Inserting at index size() appends the page after the existing rows; for example, 10 rows
		// plus a page of 5 gives rows 0 to 14.
		mModels.addAll(mModels.size(), data);
		notifyDataSetChanged();
	}

	/**
	 * clear the data
	 * 
	 */
	public void clear() {
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
		}
		// Notifies even when the list was already empty.
		notifyDataSetChanged();
	}

	/**
	 * get the adapter count
	 * 
	 */
	@Override
	public int getCount() {
		return mModels != null ? mModels.size() : 0;
	}

	/**
	 * get the index data
	 * 
	 * @param position
	 */
	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes after clear or when rows are inserted before
		// it.
		return position;
	}

	/**
	 * get the view
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Inflates only when the list gives no view to recycle, and stores the looked-up children
		// in a holder tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.official_notice_adapter,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.txt_img = (MsgImg) convertView.findViewById(R.id.txt_img);
			mViewHolder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			mViewHolder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			mViewHolder.txt_layout = (LinearLayout) convertView
					.findViewById(R.id.txt_layout);
			
			mViewHolder.img_img = (MsgOfficlalNoticeImg) convertView.findViewById(R.id.img_img);
			mViewHolder.img_title = (TextView) convertView.findViewById(R.id.img_title);
			mViewHolder.img_subtitle = (TextView) convertView.findViewById(R.id.img_subtitle);
			mViewHolder.img_layout = (RelativeLayout) convertView.findViewById(R.id.img_layout);
			
			mViewHolder.date = (TextView) convertView
					.findViewById(R.id.date);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		OfficialNoticeBean model = mModels.get(position);

		// A null entry leaves a recycled view showing whatever row it last displayed.
		if (model != null) {
			mViewHolder.date.setText(model.getTimeDesc());
			int mtype = model.getType();
			// type 1:图文 其它:文字
			if (mtype == 1) {
				// Both blocks exist in every row view, so each branch sets both visibilities;
				// otherwise a view recycled from a row of the other type would show the wrong
				// block.
				mViewHolder.img_layout.setVisibility(View.VISIBLE);
				mViewHolder.txt_layout.setVisibility(View.GONE);
				mViewHolder.img_title.setText(model.getTitle());
				mViewHolder.img_subtitle.setText(model.getSubTitle());
				// Type 1 loads the photo into the large image view; every other type loads the
				// icon into the small one, all with the shared options and fade-in listener.
				imageLoader.displayImage(model.getPhoto(), mViewHolder.img_img,
						options, animateFirstListener);
			} else {
				mViewHolder.img_layout.setVisibility(View.GONE);
				mViewHolder.txt_layout.setVisibility(View.VISIBLE);
				mViewHolder.txt_content.setText(model.getContent());
				mViewHolder.txt_title.setText(model.getTip());
				imageLoader.displayImage(model.getIcon(), mViewHolder.txt_img,
						options, animateFirstListener);
			}
		}
		return convertView;
	}

	/**
	 * 
	 * get last data id
	 */
	public String getlastCursor() {
		// An empty list yields an empty string rather than null.
		String cursor = "";
		if (mModels != null && mModels.size() > 0) {
			cursor = mModels.get(mModels.size() - 1).getId();
		}
		return cursor;
	}

	static class ViewHolder {
		MsgImg txt_img;
		MsgOfficlalNoticeImg img_img;
		RelativeLayout img_layout;
		LinearLayout txt_layout;
		TextView txt_title;
		TextView txt_content;
		TextView img_title;
		TextView img_subtitle;
		TextView date;
	}

	/**
	 * switch the images
	 * 
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the URI list is shared by every adapter of this class and outlives any one
		 * list; entries are only added, never removed, and contains scans it linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only a successful load is considered; the view is cast to ImageView and faded in
			// over 500 ms only if its URI has not been seen, so scrolling back to a row shows the
			// image without animating again.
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
