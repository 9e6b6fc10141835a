/*
 * Binds community posts to rows for TopicFirstActivity. Callers add posts with addDataToFooter and
 * take them out with removeData or clearData, and each change ends in notifyDataSetChanged.
 * getView then fills a recycled row from one post: author, follow button, time, place, first
 * image, text, counts, and up to three labels read from the post's customField JSON. Comment,
 * like, author and follow taps go to the OnItemClickLinster, which must be set before they happen,
 * while share taps go to SharedUtil. Images load through the given ImageLoader and fade in only
 * the first time a URI is shown.
 */
package com.vellarex.haigou.ui.topic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TopicJingXuanImg;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundImageView;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 精选话题的首页adapter
 */
public class TopicFirstAdapter extends BaseAdapter {

	/**
	 * Rows in display order. The field is public, so outside code can read or replace it; the add
	 * methods recreate an empty list if it has been set to null.
	 */
	public List<FeedItem> mList = new ArrayList<FeedItem>();

	private CommunitySDK mSdkImpl;

	private TopicFirstActivity mContext;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * When true, getView shows the recommended tag frame only for posts with isRecommended. When
	 * false, getView never touches that frame, so it keeps whatever visibility the layout or an
	 * earlier binding gave it.
	 */
	private boolean mIsShowTag;

	/**
	 * Row actions the adapter does not carry out itself; getView hands the tapped post or its
	 * author to these methods.
	 */
	public interface OnItemClickLinster {
		void toFeedComment(FeedItem feeditem);

		void like(FeedItem feeditem);

		void toUserInfo(CommUser user);

		void fllow(CommUser user);
	}

	private OnItemClickLinster onItemClickLinster;

	public void setOnItemClickLinster(OnItemClickLinster onItemClickLinster) {
		this.onItemClickLinster = onItemClickLinster;
	}

	public TopicFirstAdapter(TopicFirstActivity context, ImageLoader imageLoader, CommunitySDK sdkImpl , boolean isShowTag) {
		mIsShowTag = isShowTag;
		mContext = context;
		this.imageLoader = imageLoader;
		// Shows a grey placeholder while loading, for an empty URI and on failure. Images are
		// cached on disk only and decoded as RGB_565 at two bytes per pixel. The view is cleared
		// before each load, so a recycled row never shows the previous post's picture in the
		// meantime.
		this.options = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1).showImageForEmptyUri(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		        .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.color.grey_color_1).cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(true).build();
	}

	/**
	 * 增加数据到底部，如果没有数据了，就不增加
	 * 
	 * @param list
	 */
	public void addDataToFooter(List<FeedItem> list) {
		// Null or empty input returns early without notifyDataSetChanged, so no redraw happens.
		if (list == null || list.size() == 0) {
			return;
		}
		if (mList == null) {
			mList = new ArrayList<FeedItem>();
		}
		mList.addAll(mList.size(), list);
		notifyDataSetChanged();
	}

	public void addDataToFooter(FeedItem data) {
		if (data == null) {
			return;
		}
		if (mList == null) {
			mList = new ArrayList<FeedItem>();
		}
		mList.add(mList.size(), data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < 0 || position >= mList.size() || mList.get(position) == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when removeData takes out an earlier row.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and looks up its child views once into a ViewHolder stored
		// in the tag; recycled rows take the holder back from the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.topic_first_adapter, null);
			holder = new ViewHolder();
			holder.user_img = (MetaoRoundImageView) view.findViewById(R.id.user_img);
			holder.user_name = (TextView) view.findViewById(R.id.user_name);
			holder.publish_time = (TextView) view.findViewById(R.id.publish_time);
			holder.img = (TopicJingXuanImg) view.findViewById(R.id.img);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.comment_number = (TextView) view.findViewById(R.id.comment_number);
			holder.zan_number = (TextView) view.findViewById(R.id.zan_number);
			holder.share = (TextView) view.findViewById(R.id.share);
			holder.followuser = (TextView) view.findViewById(R.id.followuser);
			holder.layout_tuijian = (LinearLayout) view.findViewById(R.id.layout_tuijian);
			holder.lauout_shared = (LinearLayout) view.findViewById(R.id.lauout_shared);
			holder.txt_tuijian_1 = (TextView) view.findViewById(R.id.txt_tuijian_1);
			holder.txt_tuijian_2 = (TextView) view.findViewById(R.id.txt_tuijian_2);
			holder.txt_tuijian_3 = (TextView) view.findViewById(R.id.txt_tuijian_3);
			holder.layout_like = (LinearLayout) view.findViewById(R.id.layout_like);
			holder.comment_layout = (LinearLayout) view.findViewById(R.id.comment_layout);
			holder.publish_address = (TextView) view.findViewById(R.id.publish_address);
			holder.jiangxuanTagFrameLayout = (FrameLayout) view.findViewById(R.id.jingxuan_topic_tag_img_sss);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null entry skips all binding, leaving a recycled row with its previous content.
		final FeedItem model = mList.get(position);
		if (model != null) {
			// The like counter is tagged with the post id plus "1" and the follow button with the
			// user id plus "2"; for post id "x7" the like tag is "x71".
			holder.zan_number.setTag(model.id + "1");
			final CommUser user = model.creator;
			boolean isFllow = false;
			// 判断当前用户是否已经关注该用户
			if (user != null) {
				holder.followuser.setTag(user.id + "2");
				isFllow = user.isFollowed;
				holder.user_name.setText(user.name);
				// Icon URLs of three characters or fewer count as missing and show the default
				// avatar. With no creator, name and avatar are not set at all and keep a recycled
				// row's values.
				if (user.iconUrl != null && !"".equals(user.iconUrl) && user.iconUrl.length() > 3) {
					imageLoader.displayImage(user.iconUrl, holder.user_img, options, animateFirstListener);
				} else {
					holder.user_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_details_page_default_avatar));
				}
			}

			// 判断当前用户id和发表微博用户id是否相同
			CommUser logined = CommConfig.getConfig().loginedUser;
			// Posts by the logged-in user, or with no creator, hide the follow button. INVISIBLE
			// keeps its space so the row layout does not shift.
			if (user == null || user.id.equals(logined.id)) {
				holder.followuser.setVisibility(View.INVISIBLE);
			} else {
				holder.followuser.setVisibility(View.VISIBLE);
				// 判断当前用户是否已经关注该用户
				if (isFllow) {
					holder.followuser.setText("已关注");
				} else {
					holder.followuser.setText("关注");
				}
			}
			holder.publish_time.setText(TimeUtils.showTime(model.publishTime));
			String address = model.locationAddr;
			// An empty address hides the field with INVISIBLE, so the row keeps its space.
			if (address != null && !"".equals(address)) {
				holder.publish_address.setText(address);
				holder.publish_address.setVisibility(View.VISIBLE);
			} else {
				holder.publish_address.setVisibility(View.INVISIBLE);
			}

			List<ImageItem> imgs = model.imageUrls;
			// Only the first image is shown. With no images, displayImage(null) shows the grey
			// empty-URI placeholder; a null first ImageItem leaves the image view untouched.
			if (imgs != null && imgs.size() > 0) {
				ImageItem imageItem = imgs.get(0);
				if (imageItem != null) {
					String imgUrl = imageItem.middleImageUrl;
					imageLoader.displayImage(imgUrl, holder.img, options, animateFirstListener);
				}
			} else {
				imageLoader.displayImage(null, holder.img, options, animateFirstListener);
			}
			holder.content.setText(model.text);
			// Appending "" turns the count into text, because setText(int) would read the number
			// as a string resource id.
			holder.comment_number.setText(model.commentCount + "");
			if (model.isLiked) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_home_guanzhui_icon_zan_pressed);
				holder.zan_number.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.bi_android_hanfan_huati_icon_zan_normal);
				holder.zan_number.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			holder.zan_number.setText(model.likeCount + "");
			String customField = model.customField;
			// customField is JSON whose "labels" value holds tags separated by "&": "a&b&c&d"
			// shows a, b and c and drops d, while "a" shows a and hides the other two. If loadJSON
			// returns null, the three label views keep their earlier state.
			if (customField != null && !"".equals(customField)) {
				holder.layout_tuijian.setVisibility(View.VISIBLE);
				JSONObject messageContents_obj = JsonHelper.loadJSON(customField);
				if (messageContents_obj != null) {
					String labels = JsonHelper.getString(messageContents_obj, "labels");
					String[] labs = labels.split("&");
					if (labs.length > 0) {
						holder.txt_tuijian_1.setVisibility(View.VISIBLE);
						holder.txt_tuijian_1.setText(labs[0]);
						if (labs.length > 1) {
							holder.txt_tuijian_2.setVisibility(View.VISIBLE);
							holder.txt_tuijian_2.setText(labs[1]);
							if (labs.length > 2) {
								holder.txt_tuijian_3.setVisibility(View.VISIBLE);
								holder.txt_tuijian_3.setText(labs[2]);
							} else {
								holder.txt_tuijian_3.setVisibility(View.GONE);
							}
						} else {
							holder.txt_tuijian_2.setVisibility(View.GONE);
							holder.txt_tuijian_3.setVisibility(View.GONE);
						}
					} else {
						holder.txt_tuijian_1.setVisibility(View.GONE);
						holder.txt_tuijian_2.setVisibility(View.GONE);
						holder.txt_tuijian_3.setVisibility(View.GONE);
					}
				}
			} else {
				holder.layout_tuijian.setVisibility(View.GONE);
			}

			// 分享
			holder.lauout_shared.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedUtil.share(mContext, model, 2, 0);
				}
			});
			// Listeners are set again on every bind so they close over this row's model and user;
			// otherwise a recycled view would act on the post it showed before.
			holder.comment_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickLinster.toFeedComment(model);
				}
			});
			holder.user_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For a post without a creator, avatar and name taps do nothing.
					if (user != null) {
						onItemClickLinster.toUserInfo(user);
					}
				}
			});
			holder.user_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (user != null) {
						onItemClickLinster.toUserInfo(user);
					}
				}
			});
			holder.layout_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickLinster.like(model);
				}
			});
			holder.followuser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickLinster.fllow(user);
				}
			});

			// 若是精选话题才显示
			if (mIsShowTag) {
				if (model.isRecommended == true) {
					holder.jiangxuanTagFrameLayout.setVisibility(View.VISIBLE);
				} else {
					holder.jiangxuanTagFrameLayout.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	/**
	 * Child views of one row, looked up once in getView and kept in the row's tag so recycled rows
	 * skip findViewById.
	 */
	protected static class ViewHolder {
		MetaoRoundImageView user_img;
		TextView user_name;
		TextView publish_time;
		TopicJingXuanImg img;
		TextView content;
		TextView comment_number;
		TextView zan_number;
		TextView share;
		TextView followuser;
		LinearLayout layout_tuijian, lauout_shared, layout_like, comment_layout;
		TextView txt_tuijian_1, txt_tuijian_2, txt_tuijian_3;
		TextView publish_address;
		FrameLayout jiangxuanTagFrameLayout;
	}

	/**
	 * 实现动画
	 * 
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every instance of this listener shares one record of URIs already faded in.
		 * Nothing in this class removes entries, the synchronized wrapper guards calls from
		 * different threads, and contains scans the list linearly.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a loaded bitmap counts. The first time a URI appears it fades in over 500 ms
			// and is recorded; later displays of it, such as when scrolling back, show at once.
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
	 * Each adapter gets its own listener, but the record of shown URIs is the static list above.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 清除数据
	 */
	public void clearData() {
		// Notifies only when something was actually removed.
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Matches by id rather than by object identity and removes only the first match, then notifies
	 * and returns; no match leaves the list and view unchanged.
	 */
	public void removeData(FeedItem data){
		if (data == null || mList == null || mList.size() <= 0) return;
		for (int i = 0; i < mList.size(); i++) {
			if (data.id.equals(mList.get(i).id)) {
				mList.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
		
	}
}
