/*
 * Backs the list of comments under a feed, one row per Comment showing the author's avatar, name,
 * relative time and text. Older pages are appended through addDataToFooter, a newly posted comment
 * is pushed to the top through addDataToHeader, and clearData empties the list; each of these
 * redraws the list through notifyDataSetChanged. mList starts null and is created by whichever add
 * runs first. Avatars load through the shared ImageLoader with a listener that fades a URL in only
 * the first time it is shown, and tapping an avatar hands the comment's author to the callback set
 * with setOnItemClick.
 */
package com.vellarex.haigou.ui.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundImageView;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FeedDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stays null until the first non-empty add; getCount and getItem treat null as an empty list.
	 */
	public List<Comment> mList;
	private onItemClickLinster onItemClick;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Each adapter has its own listener instance, but the record of already-shown URLs inside it
	 * is static and so shared by every FeedDetailAdapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public FeedDetailAdapter(Context context, ImageLoader imageloader,
			DisplayImageOptions options) {
		mContext = context;
		this.imageLoader = imageloader;
		this.options = options;
	}

	public void setOnItemClick(onItemClickLinster onItem) {
		onItemClick = onItem;
	}

	public void addDataToFooter(List<Comment> list) {
		// A null or empty page returns before the redraw, so the view is not refreshed for
		// nothing.
		if (list == null || list.size() == 0) {
			return;
		}

		if (mList == null) {
			mList = new ArrayList<Comment>();
		}

		// addData
		mList.addAll(mList.size(), list);
		notifyDataSetChanged();
	}

	public void addDataToHeader(Comment data) {
		if (data == null) {
			return;
		}

		if (mList == null) {
			mList = new ArrayList<Comment>();
		}

		// addData
		data.createTime = "刚刚";
		mList.add(0, data);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		if (mList != null && mList.size() > 0) {
			return mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list, the position is at or past the end, or the stored
		// entry is null.
		if (mList != null && position < mList.size()
				&& mList.get(position) != null) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so after addDataToHeader every existing row's id moves up by
		// one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated and its child views looked up only when no recycled view is offered;
		// recycled views reuse the ViewHolder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.feedadapter, null);
			holder = new ViewHolder();
			holder.user_pic = (MetaoRoundImageView) convertView
					.findViewById(R.id.user_pic);
			holder.comment_count = (TextView) convertView
					.findViewById(R.id.comment_count);
			holder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.comment_user_name = (TextView) convertView
					.findViewById(R.id.comment_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Comment model = mList.get(position);
		if (model != null) {
			final CommUser user = model.creator;
			if (user != null) {
				holder.comment_user_name.setText(user.name);
				// A missing or empty icon URL shows the default avatar, which also replaces any
				// image left on a recycled row.
				if (user.iconUrl != null && !"".equals(user.iconUrl)) {
					imageLoader.displayImage(user.iconUrl,
							holder.user_pic, options,
							animateFirstListener);
				} else {
					holder.user_pic.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.bi_android_hanfan_details_page_default_avatar));
				}

			}
			// The stored createTime is converted by TimeUtils.getCurrentTime and the result
			// formatted by showTime for display.
			String currenttime = TimeUtils.getCurrentTime(model.createTime);
			String time = TimeUtils.showTime(currenttime);
			holder.comment_time.setText(time);
			holder.comment_count.setText(model.text);
			// The listener is set again on every bind, so a recycled row reports the author of the
			// comment it now shows; user is null when the comment has no creator.
			holder.user_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick.onClick_img(user);
				}
			});
		}
		return convertView;
	}

	protected static class ViewHolder {
		MetaoRoundImageView user_pic;
		TextView comment_time;
		TextView comment_count;
		TextView comment_user_name;
	}

	public void clearData() {
		// Clears and redraws only when there are rows to remove.
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Receives the author of the comment whose avatar was tapped.
	 */
	public interface onItemClickLinster {
		public void onClick_img(CommUser user);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of URL A fades in over 500 ms and records A;
				// binding A again, in any row, shows it without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
