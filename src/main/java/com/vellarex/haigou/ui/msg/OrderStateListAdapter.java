/*
 * Supplies order-status rows to a list view from one in-memory list that grows by appended pages.
 * Each row shows a tip, the detail text with its time on a second line, a time description and an
 * icon loaded through the ImageLoader passed to the constructor. OrderStateListActivity fills the
 * list through clear and addDataToFooter, reads the last row's id from getlastCursor as its paging
 * cursor, and reads clicked rows with getItem. A nested listener fades each icon URI in only on
 * its first successful load.
 */
package com.vellarex.haigou.ui.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MsgImg;
import com.vellarex.haigou.ui.msg.bean.StateBean;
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

public class OrderStateListAdapter extends BaseAdapter {
	/**
	 * Rows in display order; only addDataToFooter adds to it and only clear empties it.
	 */
	private List<StateBean> mModels = new ArrayList<StateBean>();

	private LayoutInflater mInflater;

	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@SuppressWarnings("unused")
	private Context mContext;

	public OrderStateListAdapter(Context context, ImageLoader imageLoader) {
		animateFirstListener = new AnimateFirstDisplayListener();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.imageLoader = imageLoader;
		// Grey placeholder for stub, empty URI and failure; disc cache only, RGB_565 decoding, and
		// a recycled view is reset before loading so a reused row never shows the previous icon.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
	}

	/**
	 * add new data
	 * 
	 * @param data
	 */
	public void addDataToFooter(List<StateBean> data) {
		// Still notifies on a null or empty page so the list view redraws without new rows.
		if (data == null || data.size() == 0) {
			notifyDataSetChanged();
			return;
		}
		if (mModels == null) {
			mModels = new ArrayList<StateBean>();
		}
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
		// Returns null for positions at or past the end, which the activity's click handler treats
		// as no item.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across clear or reordering.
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
		// Inflates and caches child views in a holder tag only when nothing is recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.state_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.icon = (MsgImg) convertView.findViewById(R.id.icon);
			mViewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
			mViewHolder.detail = (TextView) convertView
					.findViewById(R.id.detail);
			mViewHolder.timeDesc = (TextView) convertView
					.findViewById(R.id.timeDesc);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves a recycled view with its previous content.
		StateBean model = mModels.get(position);
		if (model != null) {
			mViewHolder.tip.setText(model.getTip());
			// Detail and its time share one TextView on two lines; string concatenation turns a
			// null part into the text "null".
			mViewHolder.detail.setText(model.getDetail() + "\n" + model.getDetailTime());
			mViewHolder.timeDesc.setText(model.getTimeDesc());
			imageLoader.displayImage(model.getIcon(), mViewHolder.icon,
					options, animateFirstListener);
		}
		return convertView;
	}

	public String getlastCursor() {
		// The activity appends this id as the cursor query value; an empty list gives an empty
		// string.
		String cursor = "";
		if (mModels != null && mModels.size() > 0) {
			cursor = mModels.get(mModels.size() - 1).getId();
		}
		return cursor;
	}

	static class ViewHolder {
		MsgImg icon;
		TextView tip;
		TextView detail;
		TextView timeDesc;
	}

	/**
	 * switch the images
	 * 
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and separate from the notice adapter's list; it holds every icon URI already
		 * faded in, is never pruned, and limits the 500 ms fade to the first successful load of
		 * each URI.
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
