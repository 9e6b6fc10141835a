/*
 * Feeds a list view with comments, each shown together with the feed post it was made on.
 * addDataToFooter appends incoming comments but keeps only those whose source feed has at least
 * one image, and clear empties the list. getView recycles rows through a ViewHolder and fills them
 * in from a Comment. Each row shows the commenter's avatar, name, text and time above the source
 * feed's author, text, time and thumbnails. Taps on an avatar or name open that user's profile,
 * and a tap on the feed area opens the feed screen.
 */
package com.vellarex.haigou.ui.msg.hanfaner;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MsgHanFanErImgAdapter;
import com.vellarex.haigou.ui.community.fragment.UserInfoActivity;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundImageView;
import com.vellarex.haigou.ui.topic.FeedActivity;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MsgCommentAdapter extends BaseAdapter {
	/**
	 * Holds only the comments that passed the image filter in addDataToFooter, in arrival order.
	 */
	private List<Comment> mModels = new ArrayList<Comment>();
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The caller supplies the image loader. The display options use grey placeholders for loading,
	 * empty URIs and failures, and cache images on disk only.
	 */
	public MsgCommentAdapter(Context context, ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisk(true).build();
	}
	
	/**
	 * 
	 * 加载完成之后调用这个方法 add list to footer and refresh the adapter
	 * 
	 * @param data
	 */
	public void addDataToFooter(List<Comment> data) {
		// A null or empty batch adds nothing but still calls notifyDataSetChanged, so the list
		// view redraws.
		if (data == null || data.size() < 1) {
			notifyDataSetChanged();
			return;
		}
		if (mModels == null)
			mModels = new ArrayList<Comment>();

		for (Comment comment : data) {
			if (comment == null)
				continue;
			// Each comment's feedItem must be non-null here; sourceFeed is the post the comment
			// belongs to. For example, with 5 comments where 2 source posts have no images, 3
			// comments are appended.
			FeedItem feedItem = comment.feedItem.sourceFeed;
			if (feedItem != null) {
				List<ImageItem> imgs = feedItem.imageUrls;
				if (imgs != null && imgs.size() > 0) {
					// Inserting at the current size appends, so new items always go to the end.
					mModels.add(mModels.size(), comment);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 
	 * Clears the list
	 */
	public void clear() {
		// Always calls notifyDataSetChanged, even when the list was already empty.
		if (mModels != null && mModels.size() > 0)
			mModels.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels != null ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return mModels != null && position < getCount() ? mModels.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// Children are looked up once per inflated row and stored in the tag. Recycled rows take
		// the holder back from the tag and skip the findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.msg_hanfaner_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.commenter_img = (MetaoRoundImageView) convertView
					.findViewById(R.id.commenter_img);
			mViewHolder.commenter_name = (TextView) convertView
					.findViewById(R.id.commenter_name);
			mViewHolder.like_txt = (TextView) convertView
					.findViewById(R.id.like_txt);
			mViewHolder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			mViewHolder.comment_txt = (TextView) convertView
					.findViewById(R.id.comment_txt);
			mViewHolder.login_user_img = (MetaoRoundImageView) convertView
					.findViewById(R.id.login_user_img);
			mViewHolder.login_user_name = (TextView) convertView
					.findViewById(R.id.login_user_name);
			mViewHolder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			mViewHolder.feed_txt = (TextView) convertView
					.findViewById(R.id.feed_txt);
			mViewHolder.img_1 = (MsgHanFanErImgAdapter) convertView
					.findViewById(R.id.img_1);
			mViewHolder.img_2 = (MsgHanFanErImgAdapter) convertView
					.findViewById(R.id.img_2);
			mViewHolder.img_3 = (MsgHanFanErImgAdapter) convertView
					.findViewById(R.id.img_3);
			mViewHolder.img_4 = (MsgHanFanErImgAdapter) convertView
					.findViewById(R.id.img_4);
			mViewHolder.feed_layout = (RelativeLayout) convertView
					.findViewById(R.id.feed_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final Comment model = mModels.get(position);
		// The like count is hidden on every row, including recycled ones.
		mViewHolder.like_txt.setVisibility(View.GONE);
		if (model != null) {
			mViewHolder.comment_txt.setText(model.text);
			String commentCreateTime = model.feedItem.publishTime;
			if (commentCreateTime != null) {
				String time = TimeUtils.showTime(commentCreateTime);
				mViewHolder.comment_time.setText(time);
			}
			final CommUser commentUser = model.feedItem.creator;
			if (commentUser != null) {
				mViewHolder.commenter_name.setText(commentUser.name);
				// An icon URL is used only when it is non-null, non-empty and longer than 3
				// characters; otherwise the default avatar is shown.
				if(commentUser.iconUrl != null && !"".equals(commentUser.iconUrl) && commentUser.iconUrl.length() > 3){
					imageLoader.displayImage(commentUser.iconUrl,
							mViewHolder.commenter_img, options, animateFirstListener);
				}else{
					mViewHolder.commenter_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_details_page_default_avatar));
				}
				// The avatar and the name both open the same profile through toUserInfo.
				mViewHolder.commenter_img
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								toUserInfo(commentUser);
							}
						});
				mViewHolder.commenter_name.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toUserInfo(commentUser);
					}
				});
			}
			final FeedItem feedItem = model.feedItem.sourceFeed;
			if (feedItem != null) {
				String feedTxt = feedItem.text;
				// Empty or null feed text hides the view, so a recycled row does not keep an
				// earlier post's text.
				if(feedTxt != null && !"".equals(feedTxt)){
					mViewHolder.feed_txt.setVisibility(View.VISIBLE);
					mViewHolder.feed_txt.setText(feedTxt);
				}else{
					mViewHolder.feed_txt.setVisibility(View.GONE);
				}
				mViewHolder.create_time.setText(TimeUtils.showTime(feedItem.publishTime));
				final CommUser feedUser = feedItem.creator;
				if (feedUser != null) {
					String tempName = feedUser.name;
					mViewHolder.login_user_name.setText(tempName);
					if(feedUser.iconUrl != null && !"".equals(feedUser.iconUrl) && feedUser.iconUrl.length() > 3){
						imageLoader.displayImage(feedUser.iconUrl,
								mViewHolder.login_user_img, options, animateFirstListener);
						
					}else{
						mViewHolder.login_user_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_details_page_default_avatar));
					}
					mViewHolder.login_user_name.setOnClickListener( new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toUserInfo(feedUser);
						}
					});
					mViewHolder.login_user_img
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									toUserInfo(feedUser);
								}
							});
				}
				// Up to three thumbnails are loaded, and a fourth slot is only made visible when
				// there are 4 or more images. For example, with 2 images, slots 1 and 2 show
				// pictures and slots 3 and 4 are hidden. A null image list leaves all four slots
				// as they were.
				List<ImageItem> imgs = feedItem.imageUrls;
				if (imgs != null) {
					int length = imgs.size();
					if (length > 0) {
						mViewHolder.img_1.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								imgs.get(0).middleImageUrl,
								mViewHolder.img_1, options, animateFirstListener);
						if (length > 1) {
							mViewHolder.img_2.setVisibility(View.VISIBLE);
							imageLoader.displayImage(
									imgs.get(1).middleImageUrl,
									mViewHolder.img_2, options, animateFirstListener);
							if (length > 2) {
								mViewHolder.img_3.setVisibility(View.VISIBLE);
								imageLoader.displayImage(imgs.get(2).middleImageUrl,
										mViewHolder.img_3, options, animateFirstListener);
								if (length > 3) {
									mViewHolder.img_4.setVisibility(View.VISIBLE);
								}else{
									mViewHolder.img_4.setVisibility(View.GONE);
								}
							}else{
								mViewHolder.img_3.setVisibility(View.GONE);
								mViewHolder.img_4.setVisibility(View.GONE);
							}
						}else{
							mViewHolder.img_2.setVisibility(View.GONE);
							mViewHolder.img_3.setVisibility(View.GONE);
							mViewHolder.img_4.setVisibility(View.GONE);
						}
					}else{
						mViewHolder.img_1.setVisibility(View.GONE);
						mViewHolder.img_2.setVisibility(View.GONE);
						mViewHolder.img_3.setVisibility(View.GONE);
						mViewHolder.img_4.setVisibility(View.GONE);
					}
				}
				// Opens the feed screen for this source post, passing false as its flag.
				mViewHolder.feed_layout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								FeedActivity.onStar(mContext, feedItem, false);
								
							}
						});
			}
		}
		return convertView;
	}

	/**
	 * 第一次加载图片的过程
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Shared by every instance for the life of the process. A URI fades in over 500 ms only on
		 * its first successful load, and later loads of it show without animation. The
		 * synchronized list guards concurrent add and contains calls.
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
	
	/**
	 * Does nothing for a null user. Otherwise it opens the user info screen by its explicit
	 * component, with the user under the "user" extra.
	 */
	private void toUserInfo(CommUser feedUser){
		if(feedUser!=null){
			Intent intent = new Intent();
	   		ComponentName componentName= new ComponentName(mContext,UserInfoActivity.class);
	   		intent.setComponent(componentName);
	   		intent.putExtra("user", feedUser);
	   		mContext.startActivity(intent);
		}
	}
	
	// ViewHolder，负责优化显示数据
	static class ViewHolder {
		/**
		 * Child views looked up once when a row is inflated, then reused each time that row is
		 * recycled.
		 */
		MetaoRoundImageView commenter_img;
		TextView commenter_name;
		TextView like_txt;
		TextView comment_time;
		TextView comment_txt;
		MetaoRoundImageView login_user_img;
		TextView login_user_name;
		TextView create_time;
		TextView feed_txt;
		MsgHanFanErImgAdapter img_1;
		MsgHanFanErImgAdapter img_2;
		MsgHanFanErImgAdapter img_3;
		MsgHanFanErImgAdapter img_4;
		RelativeLayout feed_layout;
	}
}
