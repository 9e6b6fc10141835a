/*
 * Shows the posts of one topic, each row with its first image, text, a like count with a liked or
 * plain icon, and a comment count. addDataToFooter appends, removeData drops one post by id, and
 * clear or clearData empty the list, each followed by notifyDataSetChanged where they change it.
 * Taps on the like or comment area go to the OnItemClickLinster, which must be set first; a tap
 * elsewhere on the row opens the post through FeedActivity. Images fade in the first time a URI is
 * shown.
 */
package com.vellarex.haigou.ui.topic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TopicSecondImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TopicSecondAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<FeedItem> mModels = new ArrayList<FeedItem>();

	private Activity mContext;
	/**
	 * Topic id handed to FeedActivity.onStar when a row is tapped.
	 */
	private String mTopicId;

	private ImageLoader imageLoader;
	private CommunitySDK mSdkImpl;
	private DisplayImageOptions options;
	private boolean mIsShowTag;

	public interface OnItemClickLinster{
		void toFeedComment(FeedItem feeditem);
		void like(FeedItem feedItem);

	}

	private OnItemClickLinster onItemClickLinster;
	public void setOnItemClickLinster(OnItemClickLinster onItemClickLinster) {
		this.onItemClickLinster = onItemClickLinster;
	}

	@Override
	public int getCount() {
		return mModels != null ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null; negative positions reach List.get, which
		// throws IndexOutOfBoundsException.
		return position >= getCount() ? null : mModels.get(position);
	}

	public TopicSecondAdapter(Activity context, ImageLoader imageLoader, CommunitySDK mSdkImpl, String topicID ,boolean isshowTag) {
		mIsShowTag = isshowTag;
		mInflater = LayoutInflater.from(context);
		mContext = context;

		this.imageLoader = imageLoader;
		this.mSdkImpl = mSdkImpl;
		mTopicId = topicID;
		// Same image options as TopicFirstAdapter: grey placeholders, disk cache only, RGB_565,
		// and the view reset before each load.
		options = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1).showImageForEmptyUri(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.color.grey_color_1).cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(true).build();
	}

	/**
	 * 增加数据到底部，如果没有数据了，就不增加
	 * 
	 * @param list
	 */
	public void addDataToFooter(List<FeedItem> list) {
		// Unlike TopicFirstAdapter, null or empty input still calls notifyDataSetChanged, so the
		// list redraws even when nothing is added.
		if (list == null || list.size() < 1) {
			notifyDataSetChanged();
			return;
		}
		if (mModels == null) {
			mModels = new ArrayList<FeedItem>();
		}
		mModels.addAll(mModels.size(), list);
		notifyDataSetChanged();
	}

	/**
	 * Always notifies, even on an empty list; clearData below notifies only when rows were
	 * removed.
	 */
	public void clear() {
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes the first row whose id equals data.id, then notifies; no match changes nothing.
	 */
	public void removeData(FeedItem data){
		if (data == null || mModels == null || mModels.size() <= 0) return;
		for (int i = 0; i < mModels.size(); i++) {
			if (data.id.equals(mModels.get(i).id)) {
				mModels.remove(i);
				notifyDataSetChanged();
				return;
			}
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A row inflates once and keeps its child views in a ViewHolder tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.topic_secondview_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.sItemIcon = (TopicSecondImageView) convertView.findViewById(R.id.sItemIcon);
			mViewHolder.msg_text = (TextView) convertView.findViewById(R.id.msg_text);
			mViewHolder.umeng_comm_comment_tv = (TextView) convertView.findViewById(R.id.umeng_comm_comment_tv);
			mViewHolder.umeng_comm_like_tv = (TextView) convertView.findViewById(R.id.umeng_comm_like_tv);
			mViewHolder.like_layout = (RelativeLayout) convertView.findViewById(R.id.like_layout);
			mViewHolder.comment_layout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
			mViewHolder.jiangxuanTagFrameLayout = (FrameLayout) convertView.findViewById(R.id.jingxuan_topic_tag_img_ssss);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entry returns the recycled row unchanged.
		final FeedItem model = mModels.get(position);
		if (model != null) {
			// Tags the like counter with the post id plus "1", e.g. "x71" for post "x7".
			mViewHolder.umeng_comm_like_tv.setTag(model.id+"1");
			mViewHolder.msg_text.setText(model.text);
			// Empty or null text hides the text view with GONE, collapsing its space.
			if (model.text != null && !"".equals(model.text)) {
				mViewHolder.msg_text.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.msg_text.setVisibility(View.GONE);
			}
			// Counts are appended to "" so setText treats them as text, not as resource ids.
			mViewHolder.umeng_comm_like_tv.setText(model.likeCount + "");
			if (model.isLiked) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_home_guanzhui_icon_zan_pressed);
				mViewHolder.umeng_comm_like_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_huati_icon_zan_normal);
				mViewHolder.umeng_comm_like_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			mViewHolder.umeng_comm_comment_tv.setText(model.commentCount + "");

			List<ImageItem> imgs = model.imageUrls;
			// Only the first image shows; with no images, null is passed, which shows the grey
			// empty-URI placeholder.
			if (imgs != null && imgs.size() > 0) {
				ImageItem imageItem = imgs.get(0);
				if (imageItem != null) {
					String imgUrl = imageItem.middleImageUrl;
					imageLoader.displayImage(imgUrl, mViewHolder.sItemIcon, options, animateFirstListener);
				}
			} else {
				imageLoader.displayImage(null, mViewHolder.sItemIcon, options, animateFirstListener);
			}

			/**
			 * 点赞
			 */
			mViewHolder.like_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClickLinster.like(model);
				}
			});

			// A tap anywhere else in the row opens FeedActivity.onStar with this post, the topic
			// id and the row position captured through the final parameter. Listeners are reset on
			// every bind so recycled rows act on the current post.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FeedActivity.onStar(mContext,model, false, mTopicId,position);
				}
			});

			/**
			 * 评论
			 */
			mViewHolder.comment_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClickLinster.toFeedComment(model);
				}
			});


			// Only when mIsShowTag is set does the recommended tag follow isRecommended; otherwise
			// its visibility is left as it was.
			if (mIsShowTag) {
				if(model.isRecommended==true){
					mViewHolder.jiangxuanTagFrameLayout.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.jiangxuanTagFrameLayout.setVisibility(View.GONE);
				}
			}
		}


		return convertView;
	}

	static class ViewHolder {
		TopicSecondImageView sItemIcon; // 帖子图片
		TextView msg_text; // 帖子文本
		TextView umeng_comm_comment_tv;// 评论数
		TextView umeng_comm_like_tv;// 点赞数
		RelativeLayout like_layout, comment_layout; // like和comment的layout布局
		FrameLayout jiangxuanTagFrameLayout;
	}

	/**
	 * 实现动画
	 * 
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * This record is separate from the one in TopicFirstAdapter's listener, so a URI that
		 * faded in there fades in once more here. It is shared by every instance of this class.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is ignored; a URI's first load fades in over 500 ms, and later loads
			// appear directly.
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

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	/**
	 * 清除数据
	 */
	public void clearData() {
		// Same as clear, but notifies only if there was something to remove.
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
			notifyDataSetChanged();
		}
	}

}
