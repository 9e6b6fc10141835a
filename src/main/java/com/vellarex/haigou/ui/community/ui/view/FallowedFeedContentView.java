/*
 * Shows one community feed item as a row in a followed-feed list: creator avatar and name,
 * relative publish time, optional location, text, first image, a recommended badge, label tags
 * parsed from the item's custom JSON field, and like, comment and share counters. Callers pass an
 * item to setFeedItem, which stores it, hands it to the content presenter and binds every child
 * view. Most click handlers read the stored mFeedItem at click time, so they act on whichever item
 * is currently bound. Liking goes through LikePresenter, and like() repaints the like counter and
 * its icon. The MvpActiveUserFgView callbacks do nothing here, and getBindDataSource returns null.
 */
package com.vellarex.haigou.ui.community.ui.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TopicJingXuanImg;
import com.vellarex.haigou.customui.XCFlowLayout;
import com.vellarex.haigou.ui.community.fragment.UserInfoActivity;
import com.vellarex.haigou.ui.community.presenter.FeedContentPresenter;
import com.vellarex.haigou.ui.community.presenter.LikePresenter;
import com.vellarex.haigou.ui.community.util.Util;
import com.vellarex.haigou.ui.topic.FeedActivity;
import com.vellarex.haigou.ui.topic.SharedUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的内容显示主题
 *
 */
public class FallowedFeedContentView extends RelativeLayout implements
        MvpLikeView, MvpActiveUserFgView {

    /**
     * 消息文字内容
     */
    public TextView mFeedTextTv;

    /**
     * 获赞数
     */
    public TextView mLikeCountTextView;

    /**
     * 评论按钮
     */
    public TextView mCommentCountTextView;

    /**
     * 分享按钮
     */
    public TextView mShareBtn;

    /**
     * 消息image容器
     */
    public TopicJingXuanImg mTopFeedImageView;

    /**
     * 用户头像
     */
    public MetaoRoundImageView mProfileImgView;

    /**
     * 用户名
     */
    public TextView mUserNameTv;

    /**
     * 创建时间
     */
    public TextView mTimeTv;

    /**
     * 地理位置图标
     */
    public ImageView mLocationImgView;

    /**
     * 地理位置显示
     */
    public TextView mLocationTv;

    /**
     * 显示FeedItem的resource
     */
    protected FeedItem mFeedItem;

    Listeners.OnItemViewClickListener<FeedItem> mItemViewClickListener;

    /**
     * Receives each item passed to setFeedItem; created in the constructor.
     */
    FeedContentPresenter mPresenter;

    /**
     * Sends like and unlike requests; the like click handler sets its feed item again before each
     * request because none is bound when the constructor runs.
     */
    LikePresenter mLikePresenter;

    private Activity mActivity;

    private Context mContext;

    /**
     * Flow layout with one TextView per label from the item's customField; it is cleared and
     * refilled on each bind that has labels.
     */
    private XCFlowLayout mTagLayout;

    /**
     * Divider that is shown and hidden together with the text view.
     */
    private View mFeedLine;

    /**
     * Recommended badge, visible only while the bound item is recommended.
     */
    private FrameLayout mTagMsgFrameLayout;

    /**
     * Delegates to the two-argument constructor, which delegates to the three-argument one where
     * all setup happens; the repeated mContext assignment stores the same value.
     */
    public FallowedFeedContentView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public FallowedFeedContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public FallowedFeedContentView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // In a layout editor preview the view stays empty: no presenters are created and no layout
        // is inflated.
        if (isInEditMode())
            return;

        mPresenter = new FeedContentPresenter();
        mPresenter.attach(context);

        mLikePresenter = new LikePresenter(this);
        mLikePresenter.attach(getContext());
        // mFeedItem is still null at this point; initEventHandle's like handler sets the item
        // again before posting.
        mLikePresenter.setFeedItem(mFeedItem);

        // Inflation must come before initEventHandle, which attaches a listener to the like
        // counter found during inflation.
        inflateFromXML(attrs);
        initEventHandle();
    }

    /**
     * Shows the item's first image at middle size, or clears the image so a reused view keeps no
     * picture from an earlier item. Tapping the image opens FeedActivity for the item with false
     * as the third argument; the comment counter passes true instead.
     */
    private void setupImageGridView(final FeedItem item) {
        if (item.getImages() != null && item.getImages().size() > 0) {
            // Loads from mFeedItem while the check above reads item; setFeedItem assigns the same
            // object to both before binding.
            Glide.with(mContext).load(mFeedItem.getImages().get(0).middleImageUrl)
                    .placeholder(R.color.community_loading_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mTopFeedImageView);
        } else {
            // Clearing the Glide request first stops an earlier load from finishing into this view
            // after it has been emptied.
            Glide.clear(mTopFeedImageView);
            mTopFeedImageView.setImageDrawable(null);
        }

        mTopFeedImageView.setOnClickListener(new Listeners.LoginOnViewClickListener() {
            @Override
            protected void doAfterLogin(View v) {
                FeedActivity.onStar(mContext, item, false);
            }
        });

    }

    /**
     * Inflates the layout with this view as root, so v is this view and each lookup below finds
     * one of its children; attrs is not read.
     */
    private void inflateFromXML(AttributeSet attrs) {
        int commentLayoutId = R.layout.umeng_comm_feed_detail_content_layout;

        View v = LayoutInflater.from(getContext()).inflate(commentLayoutId, this);

        mFeedTextTv = (TextView) v.findViewById(R.id.fallowed_umeng_comm_msg_text);
        mTopFeedImageView = (TopicJingXuanImg) v.findViewById(R.id.fallowed_feed_top_first_image);

        mCommentCountTextView = (TextView) v.findViewById(R.id.fallowed_umeng_comm_comment_tv);
        mLikeCountTextView = (TextView) v.findViewById(R.id.fallowed_umeng_comm_like_tv);

        mProfileImgView = (MetaoRoundImageView) v.findViewById(R.id.fallowed_user_portrait_img_btn);
        mUserNameTv = (TextView) v.findViewById(R.id.fallowed_umeng_comm_msg_user_name);
        mTimeTv = (TextView) v.findViewById(R.id.fallowed_umeng_comm_msg_time_tv);
        mTagLayout = (XCFlowLayout) v.findViewById(R.id.tag_layout);
        mFeedLine = v.findViewById(R.id.feed_line);

        mLocationImgView = (ImageView) v.findViewById(R.id.fallowed_umeng_comm_msg_location);
        mLocationTv = (TextView) v.findViewById(R.id.fallowed_umeng_comm_msg_location_text);
        mShareBtn = (TextView) v.findViewById(R.id.fallowed_umeng_comm_share);


        mTagMsgFrameLayout = (FrameLayout) v.findViewById(R.id.jingxuan_tag_img);
    }

    /**
     * Toggles the like state by item id: a liked item gets postUnlike, any other gets postLike. A
     * tap before setFeedItem dereferences a null mFeedItem.
     */
    private void initEventHandle() {

        mLikeCountTextView.setOnClickListener(new Listeners.LoginOnViewClickListener() {
            @Override
            protected void doAfterLogin(View v) {
                mLikePresenter.setFeedItem(mFeedItem);
                if (mFeedItem.isLiked) {
                    mLikePresenter.postUnlike(mFeedItem.id);
                } else {
                    mLikePresenter.postLike(mFeedItem.id);
                }
            }
        });
    }

    /**
     * Rebuilds the tag row from scratch: old tags are removed, then each label becomes a
     * single-line, end-ellipsized red TextView on the label background, added at index i so the
     * order follows the list. Margins (12 px left and right, 6 px top and bottom) and padding (20
     * by 10 px) are raw pixels, while the text size of 14 is in sp.
     */
    private void addViewTolayout(ArrayList<String> hotkeysList) {
        mTagLayout.removeAllViews();
        for (int i = 0; i < hotkeysList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 12;
            params.leftMargin = 12;
            params.topMargin = 6;
            params.bottomMargin = 6;

            final String name = hotkeysList.get(i);
            TextView columnTextView = new TextView(mContext);
            columnTextView.setText(name);
            columnTextView.setTextColor(getResources().getColor(R.color.price_red));
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bi_android_hanfan_huati_icon_label));
            columnTextView.setPadding(20, 10, 20, 10);
            columnTextView.setSingleLine();
            columnTextView.setEllipsize(TextUtils.TruncateAt.END);
            columnTextView.setTextSize(14);
            mTagLayout.addView(columnTextView, i, params);
        }
    }



    /**
     * Scales the view from 100% to 110% on both axes over 100 ms; this ScaleAnimation constructor
     * pivots at the top-left corner, and because fill-after is not set the view returns to normal
     * size when the animation ends.
     */
    private void clickAnima(View targetView) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
        scaleAnimation.setDuration(100);

        targetView.startAnimation(scaleAnimation);
    }

    /**
     * 设置分享按钮的点击事件
     *
     * @param context
     */
    public void setShareActivity(final Context context) {
        // The listener uses mContext rather than the context parameter and reads mFeedItem at
        // click time, so it shares whichever item is bound when tapped.
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedUtil.share(
                        mContext, mFeedItem, 2, 0);
            }
        });
    }

    /**
     * Binds only items with a non-empty id; a null or id-less item leaves the views showing what
     * was bound before. Counts are read from mFeedItem, which setFeedItem has already set to this
     * item.
     */
    protected void bindFeedItemData(
            FeedItem feedItem) {
        if (feedItem == null || TextUtils.isEmpty(feedItem.id)) {
            return;
        }

        setBaseFeeditemInfo(feedItem);
        setupImageGridView(feedItem);

        mCommentCountTextView.setText("" + mFeedItem.commentCount);
        // like() also writes the like count text and chooses the pressed or normal icon.
        like(mFeedItem.isLiked);
    }

    /**
     * 删除无效的feed
     *
     * @param feedItem
     */
    protected void deleteInvalidateFeed(FeedItem feedItem) {
        DatabaseAPI.getInstance().getFeedDBAPI().deleteFeedFromDB(
                feedItem.id);
    }

    /**
     * 在原始的Feed内容中添加Creator的信息
     */
    protected void atOriginFeedCreator(FeedItem feedItem) {
        // Prepends "@name: " once: for creator name Ann and text hi, the text becomes "@Ann: hi"
        // and the creator is appended to atFriends; a second call finds the prefix and changes
        // nothing. Text and creator must be non-null.
        String contextText = feedItem.text;
        String atPrefix = "@" + feedItem.creator.name + ": ";
        if (!contextText.contains(atPrefix)) {
            feedItem.text = atPrefix + contextText;
            feedItem.atFriends.add(feedItem.creator);
        }
    }

    /**
     * An item without a publish time counts as deleted.
     */
    private boolean isDeleted(FeedItem item) {
        return TextUtils.isEmpty(item.publishTime);
    }

    /**
     * Fills the header, location, text, badge and tags. creator must be non-null: setupUserIcon
     * returns early on null, but the name line below dereferences it.
     */
    private void setBaseFeeditemInfo(final FeedItem feedItem) {

        setupUserIcon(feedItem.creator);
        mUserNameTv.setText(feedItem.creator.name);
        mTimeTv.setText(TimeUtils.showTime(feedItem.publishTime));
        // Location text and its icon are shown or hidden together, and are shown only when an
        // address exists.
        if (TextUtils.isEmpty(feedItem.locationAddr)) {
            mLocationTv.setVisibility(View.GONE);
            mLocationImgView.setVisibility(View.GONE);
        } else {
            Log.e("", "### feed 内容 : " + feedItem.text
                    + ", 地址 : " + feedItem.locationAddr);
            mLocationTv.setVisibility(View.VISIBLE);
            mLocationImgView.setVisibility(View.VISIBLE);
            mLocationTv.setText(feedItem.locationAddr);
        }

        // Empty text also hides the divider.
        if (TextUtils.isEmpty(feedItem.text)) {
            mFeedTextTv.setVisibility(View.GONE);
            mFeedLine.setVisibility(View.GONE);
        } else {
            mFeedLine.setVisibility(View.VISIBLE);
            mFeedTextTv.setText(feedItem.text);
            mFeedTextTv.setVisibility(View.VISIBLE);
        }

        // Reads mFeedItem rather than feedItem; both hold the same object when called from
        // setFeedItem.
        if (mFeedItem.isRecommended) {
            mTagMsgFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mTagMsgFrameLayout.setVisibility(View.GONE);
        }

        mFeedTextTv.setOnClickListener(new Listeners.LoginOnViewClickListener() {
            @Override
            protected void doAfterLogin(View v) {
                FeedActivity.onStar(mContext, feedItem, false);
            }
        });

        String customfield = feedItem.customField;

        // The tag row is hidden only when customField is empty; if parsing throws, the stack trace
        // is printed and the row's visibility is left as it was.
        if (!TextUtils.isEmpty(customfield)) {
            try {
                jsonImageUrl(customfield);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mTagLayout.setVisibility(View.GONE);
        }
        // Re-attaches the share listener on every bind.
        setShareActivity(mContext);
    }

    /**
     * Reads the "labels" string and splits it on "&": "sale&new" yields two tags, sale and new,
     * and since String.split drops trailing empty strings, "sale&" yields only sale. When labels
     * is null nothing changes, including the row's visibility.
     */
    private void jsonImageUrl(String name) throws JSONException {

        ArrayList<String> list = new ArrayList<String>();

        JSONObject jsonObject = JsonHelper.loadJSON(name);

        String labels = JsonHelper.getString(jsonObject, "labels");

        if (labels != null) {
            mTagLayout.setVisibility(View.VISIBLE);
            String[] sourceStrArray = labels.split("&");
            Collections.addAll(list, sourceStrArray);
            if (list != null && list.size() > 0) {
                addViewTolayout(list);
            }
        }
    }

    /**
     * Picks the default avatar or a Glide load of iconUrl, then wires clicks. If user or the
     * avatar view is null it returns before any listener is set, so the avatar, the name and the
     * comment counter keep their earlier listeners, or have none.
     */
    private void setupUserIcon(final CommUser user) {
        if (user == null || mProfileImgView == null) {
            return;
        }
        // 设置头像
        if (TextUtils.isEmpty(user.iconUrl) || "{}".equals(user.iconUrl) || Util.countToken(user.iconUrl, "http") > 1) {
            // The default avatar is used when iconUrl is empty, is the literal "{}", or
            // Util.countToken finds "http" more than once in it.
            mProfileImgView.setImageDrawable(getResources().getDrawable(R.drawable.bl_sppl_head));
        } else {
            Glide.with(mContext).load(user.iconUrl).into(mProfileImgView);
        }

        // 设置点击事件
        mProfileImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens UserInfoActivity with the creator under the "user" extra; tapping the name
                // label below does the same.
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(mContext, UserInfoActivity.class);
                intent.setComponent(componentName);
                intent.putExtra("user", user);
                mContext.startActivity(intent);
            }
        });
        mUserNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(mContext, UserInfoActivity.class);
                intent.setComponent(componentName);
                intent.putExtra("user", user);
                mContext.startActivity(intent);
            }
        });

        // Opens FeedActivity for the bound item with true, where the image and text taps pass
        // false.
        mCommentCountTextView.setOnClickListener(new Listeners.LoginOnViewClickListener() {
            @Override
            protected void doAfterLogin(View v) {
                FeedActivity.onStar(
                        mContext, mFeedItem, true);
            }
        });
    }

    /**
     * 设置当前实体
     *
     * @param item
     */
    public void setFeedItem(FeedItem item) {
        // mFeedItem must be set before binding because the bind helpers read it rather than only
        // their argument.
        mFeedItem = item;
        mPresenter.setFeedItem(item);
        bindFeedItemData(item);
    }

    public FeedItem getFeedItem() {
        return mFeedItem;
    }

    public void setOnUpdateListener(Listeners.OnResultListener listener) {
        mLikePresenter.setResultListener(listener);
    }

    @Override
    public void updateLikeView(String nextUrl) {
        // do nothing
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Records the new state on the item, redraws the counter from likeCount, and shows the pressed
     * icon when liked or the normal icon otherwise; the count itself is not changed here.
     */
    @Override
    public void like(boolean isLiked) {
        mFeedItem.isLiked = isLiked;
        mLikeCountTextView.setText("" + mFeedItem.likeCount);

        if (isLiked) {
            mLikeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bi_android_hanfan_home_guanzhui_icon_zan_pressed, 0, 0, 0);
        } else {
            mLikeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bi_android_hanfan_home_guanzhu_icon_zan_normal, 0, 0, 0);
        }
    }

    /**
     * This view shows one item, so the list callbacks below do nothing and getBindDataSource
     * returns null.
     */
    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void showToast(String resName) {

    }

    @Override
    public List<CommUser> getBindDataSource() {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    public void hideEmptyView() {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void updateFollowedStatus(CommUser user, boolean isFollowed) {

    }

}
