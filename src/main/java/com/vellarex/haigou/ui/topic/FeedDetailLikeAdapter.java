/*
 * Backs the row of avatars of users who liked a feed, capped at twelve cells where the twelfth
 * shows a "more" icon instead of an avatar. Likes are appended as a list or one at a time, and
 * deleteData removes the first like whose creator id matches a given user and reports whether it
 * found one; every change redraws through notifyDataSetChanged. mList keeps every like even though
 * only the first cells are drawn. Avatars fade in only on the first display of each URL, through a
 * listener whose record of shown URLs is static.
 */
package com.vellarex.haigou.ui.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Like;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FeedDetailLikeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until the first add; holds all likes, not only the twelve that are displayed.
	 */
	public List<Like> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public FeedDetailLikeAdapter(Context context, ImageLoader imageloader,
			DisplayImageOptions options) {
		mContext = context;
		this.imageLoader = imageloader;
		this.options = options;
	}

	public void addDataToFooter(List<Like> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		if (mList == null) {
			mList = new ArrayList<Like>();
		}

		// addData
		mList.addAll(mList.size(), list);
		notifyDataSetChanged();
	}

	/**
	 * Scans in order comparing creator ids with equals and stops at the first match, so if a user
	 * appears twice only the earlier entry is removed; the view is redrawn even when nothing
	 * matched.
	 */
	public boolean deleteData(CommUser user) {
		boolean haveLiked = false;
		for (int i = 0; i < mList.size(); i++) {
			CommUser pailuser = mList.get(i).creator;
			if (pailuser.id.equals(user.id)) {
				mList.remove(i);
				haveLiked = true;
				break;
			}
		}
		notifyDataSetChanged();
		return haveLiked;
	}

	public void addDataToFooter(Like like) {
		if (like == null) {
			return;
		}
		if (mList == null) {
			mList = new ArrayList<Like>();
		}
		// addData
		mList.add(mList.size(), like);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int sizes = 0;
		if (mList != null && mList.size() > 0) {
			// Example: 30 likes give 12 cells; 5 likes give 5 cells.
			if (mList.size() > 12) {
				sizes = 12;
			} else {
				sizes = mList.size();
			}
			return sizes;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list, the position is past the end, or the entry is null.
		if (mList != null && position < mList.size()
				&& mList.get(position) != null) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.feed_detail_like_user_adapter, null);
			holder = new ViewHolder();
			holder.user_pic = (MetaoRoundImageView) convertView
					.findViewById(R.id.user_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// at most 12 slots; the last one shows the "more" icon
		if (position < 12) {

			// Cell 11 always shows the "more" icon: with exactly 12 likes, cells 0 to 10 show
			// avatars and the twelfth like's avatar is not drawn.
			if (position == 11) {
				holder.user_pic.setImageDrawable(mContext.getResources()
						.getDrawable(
								R.drawable.bl_android_hanfan_feed_genduo));
			} else {

				Like model = mList.get(position);
				if (model != null) {
					CommUser user = model.creator;
					if (user != null) {
						// A missing or empty icon URL shows the default avatar, which also
						// replaces any image left on a recycled cell.
						if (user.iconUrl != null && !"".equals(user.iconUrl)) {
							imageLoader.displayImage(user.iconUrl,
									holder.user_pic, options,
									animateFirstListener);
						} else {
							holder.user_pic.setImageDrawable(mContext
									.getResources()
									.getDrawable(
											R.drawable.bi_android_hanfan_details_page_default_avatar));
						}
					}
				}
			}
		}
		return convertView;
	}

	protected static class ViewHolder {
		MetaoRoundImageView user_pic;
	}

	public void clearData() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Separate from the static list in FeedDetailAdapter, so a URL faded in there fades in
		 * once more here.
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
