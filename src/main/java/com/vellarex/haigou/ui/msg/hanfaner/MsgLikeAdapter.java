/*
 * Shows a list of "like" notifications, each pairing the user who liked with the feed that was
 * liked. addDataToFooter appends only likes whose like.feedItem.sourceFeed has at least one image,
 * and getView binds each kept like to a recycled row. A row holds the liker's avatar and name, up
 * to four image slots, the feed's text and publish time, and the feed author. Taps open a user
 * page or the feed. All images go through the caller's ImageLoader with one shared
 * DisplayImageOptions, and a static listener fades an image in the first time its URI finishes
 * loading.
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
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Like;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MsgLikeAdapter extends BaseAdapter {
	/**
	 * Rows in arrival order; getView indexes this list directly, so only likes that passed the
	 * image filter are here.
	 */
	private List<Like> mModels = new ArrayList<Like>();
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * One listener instance serves every row, and its memory of displayed URIs is static, so it is
	 * shared across all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MsgLikeAdapter(Context context, ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.imageLoader = imageLoader;
		// The grey colour covers loading, an empty URI and failure alike; RGB_565 and in-sample
		// scaling cut bitmap memory, and images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisk(true).build();
	}

	public void addDataToFooter(List<Like> data) {
		// A null or empty batch adds nothing but still notifies the list.
		if (data != null && data.size() >= 1) {
			if (mModels == null) {
				mModels = new ArrayList<Like>();
			}
			for (Like like : data) {
				if(like!=null) {
					// The liked feed is the like's sourceFeed. Example: a batch of three likes
					// where one source feed has no imageUrls adds two rows.
					FeedItem feedItem = like.feedItem.sourceFeed;
					if(feedItem!=null) {
						List<ImageItem> imgs = feedItem.imageUrls;
						if(imgs!=null&&imgs.size()>0) {
							// Inserting at size() appends, so later pages land below earlier ones.
							mModels.add(mModels.size(), like);
						}
					}
				}
			}
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels != null ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An index past the end returns null instead of throwing.
		return mModels != null && position < getCount() ? mModels.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes after clear or a refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.msg_hanfaner_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.commenter_img = (MetaoRoundImageView) convertView
					.findViewById(R.id.commenter_img);
			mViewHolder.commenter_name = (TextView) convertView
					.findViewById(R.id.commenter_name);
			mViewHolder.like_txt = (TextView) convertView.findViewById(R.id.like_txt);
			mViewHolder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			mViewHolder.comment_txt = (TextView) convertView.findViewById(R.id.comment_txt);
			mViewHolder.login_user_img = (MetaoRoundImageView) convertView.findViewById(R.id.login_user_img);
			mViewHolder.login_user_name = (TextView) convertView.findViewById(R.id.login_user_name);
			mViewHolder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			mViewHolder.feed_txt = (TextView) convertView.findViewById(R.id.feed_txt);
			mViewHolder.img_1 = (MsgHanFanErImgAdapter) convertView.findViewById(R.id.img_1);
			mViewHolder.img_2 = (MsgHanFanErImgAdapter) convertView.findViewById(R.id.img_2);
			mViewHolder.img_3 = (MsgHanFanErImgAdapter) convertView.findViewById(R.id.img_3);
			mViewHolder.img_4 = (MsgHanFanErImgAdapter) convertView.findViewById(R.id.img_4);
			mViewHolder.feed_layout = (RelativeLayout) convertView.findViewById(R.id.feed_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Reads the list without a bounds check and relies on the ListView passing positions below
		// getCount().
		final Like model = mModels.get(position);
		
		// The comment text view is always hidden in this row type.
		mViewHolder.comment_txt.setVisibility(View.GONE);
		if (model != null) {
			if (model.createTime != null) {
				// The like time is first converted with getCurrentTime and then formatted; the
				// feed's publishTime at the create_time line goes straight to showTime.
				String currenttime = TimeUtils.getCurrentTime(model.createTime);
				String time = TimeUtils.showTime(currenttime);
				mViewHolder.comment_time.setText(time);
			}
			// The liker is the creator of the like's own feedItem, while the liked post is its
			// sourceFeed.
			final CommUser commentUser = model.feedItem.creator;
			if(commentUser!=null) {
				mViewHolder.commenter_name.setText(commentUser.name);
				// A URL needs more than three characters to be loaded; otherwise the bundled
				// default avatar is shown.
				if (commentUser.iconUrl != null
						&& !"".equals(commentUser.iconUrl)
						&& commentUser.iconUrl.length() > 3) {
					imageLoader.displayImage(commentUser.iconUrl,
							mViewHolder.commenter_img, options,
							animateFirstListener);
				} else {
					mViewHolder.commenter_img.setImageDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.bi_android_hanfan_details_page_default_avatar));
				}
				// Listeners are set again on every bind, so a recycled row never opens the
				// previous row's user.
				mViewHolder.commenter_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toUserInfo(commentUser);
					}
				});
				mViewHolder.commenter_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toUserInfo(commentUser);
					}
				});
			}
			final FeedItem feedItem = model.feedItem.sourceFeed;
			if(feedItem!=null) {
				List<ImageItem> imgs = feedItem.imageUrls;
				if(imgs!=null) {
					// The nested checks show one slot per image and hide the rest. Example: length
					// 2 shows img_1 and img_2 and hides img_3 and img_4.
					int length = imgs.size();
					if(length>0) {
						mViewHolder.img_1.setVisibility(View.VISIBLE);
						imageLoader.displayImage(imgs.get(0).middleImageUrl,mViewHolder.img_1, options,
								animateFirstListener);
						if(length>1) {
							mViewHolder.img_2.setVisibility(View.VISIBLE);
							imageLoader.displayImage(imgs.get(1).middleImageUrl,mViewHolder.img_2, options,
									animateFirstListener);
							if(length>2) {
								mViewHolder.img_3.setVisibility(View.VISIBLE);
								imageLoader.displayImage(imgs.get(2).middleImageUrl,mViewHolder.img_3, options,
										animateFirstListener);
								if(length>3) {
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
					}else {
						mViewHolder.img_1.setVisibility(View.GONE);
						mViewHolder.img_2.setVisibility(View.GONE);
						mViewHolder.img_3.setVisibility(View.GONE);
						mViewHolder.img_4.setVisibility(View.GONE);
					}
				}
				String feedTxt = feedItem.text;
				// Null or empty text hides the view so it takes no space.
				if(feedTxt==null||"".equals(feedTxt)) {
					mViewHolder.feed_txt.setVisibility(View.GONE);
				}else{
					mViewHolder.feed_txt.setVisibility(View.VISIBLE);
					mViewHolder.feed_txt.setText(feedTxt);
				}
				mViewHolder.create_time.setText(TimeUtils.showTime(feedItem.publishTime));
				final CommUser feedUser = feedItem.creator;
				if(feedUser!=null) {
					String tempName = feedUser.name;
					mViewHolder.login_user_name.setText(tempName);
					if (feedUser.iconUrl != null
							&& !"".equals(feedUser.iconUrl)
							&& feedUser.iconUrl.length() > 3) {
						imageLoader.displayImage(feedUser.iconUrl,
								mViewHolder.login_user_img, options,
								animateFirstListener);
					} else {
						mViewHolder.login_user_img.setImageDrawable(mContext
								.getResources()
								.getDrawable(
										R.drawable.bi_android_hanfan_details_page_default_avatar));
					}
					mViewHolder.login_user_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							toUserInfo(feedUser);
						}
					});
					mViewHolder.login_user_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							toUserInfo(feedUser);
						}
					});
				}
				// Tapping anywhere in the feed block opens the liked source feed through
				// FeedActivity.onStar with false.
				mViewHolder.feed_layout.setOnClickListener(new View.OnClickListener() {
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
	 * Starts UserInfoActivity with an explicit ComponentName and passes the CommUser under the
	 * "user" extra. A null user does nothing.
	 */
	private void toUserInfo(CommUser feedUser) {
		if(feedUser!=null) {
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName(mContext, UserInfoActivity.class);
			intent.setComponent(componentName);
			intent.putExtra("user",feedUser);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 加载图片
	 * 
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * URIs that have already faded in, kept for the whole process and synchronized because
		 * loads finish off the UI thread. It grows by one entry per distinct URI, and contains
		 * scans it linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap and is skipped. The cast requires every target
			// view to be an ImageView.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Only the first completed load of a URI gets the 500 ms fade; later binds of
					// the same URI appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Holds the row's child views, stored as the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	static class ViewHolder {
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
