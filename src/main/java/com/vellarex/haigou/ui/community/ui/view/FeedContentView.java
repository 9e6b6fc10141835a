/*
 * Shows one feed item as a topic card: first image, text, an optional recommended badge, and like
 * and comment counters. setFeedItem stores the item, hands it to the content presenter and binds
 * the views. The click handlers are set once during inflation and read mFeedItem at click time.
 * Comment and like taps first get the login status from CommonUtils.checkLoginAndFireCallback,
 * then open the feed page, post a like or unlike through LikePresenter, or start LoginActivity;
 * setTag must be called before setFeedItem for the badge to be updated.
 */
package com.vellarex.haigou.ui.community.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TopicSecondImageView;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.community.presenter.FeedContentPresenter;
import com.vellarex.haigou.ui.community.presenter.LikePresenter;
import com.vellarex.haigou.ui.topic.FeedActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * 描述：　专题的详情页
 */
public class FeedContentView extends RelativeLayout implements MvpLikeView {

    /**
     * 获赞数
     */
    public TextView mLikeCountTextView;

    /**
     * 评论按钮
     */
    public TextView mCommentCountTextView;

    /**
     * 消息image容器
     */
    private TopicSecondImageView mScaleImageView;

    /**
     * 显示FeedItem的resource
     */
    protected FeedItem mFeedItem;

    Listeners.OnItemViewClickListener<FeedItem> mItemViewClickListener;

    FeedContentPresenter mPresenter;

    LikePresenter mLikePresenter;

    private Context mContext;

    private ImgDisplayOption mDisplayOption;

    /**
     * False by default, and while false, binding leaves the badge's visibility untouched.
     */
    private boolean mIsShowTag;

    /**
     * 消息文字内容
     */
    public TextView mFeedTextTv;

    private FrameLayout mIsRecommandTagView;

    /**
     * Chains to the three-argument constructor, where all setup happens.
     */
    public FeedContentView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public FeedContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public FeedContentView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mDisplayOption = ImgDisplayOption.getCommonDisplayOption();
        mDisplayOption.setLoadingResId(getResources().getColor(R.color.community_loading_color));

        mPresenter = new FeedContentPresenter();
        mPresenter.attach(context);

        mLikePresenter = new LikePresenter(this);
        mLikePresenter.attach(getContext());
        // mFeedItem is still null at this point; the like handler sets it again before each
        // request.
        mLikePresenter.setFeedItem(mFeedItem);

        // Inflation also attaches every click handler.
        inflateFromXML(attrs);

    }


    /**
     * With no images the background color is set and any image loaded earlier into this view is
     * cleared.
     */
    private void setupImageGridView() {
        if (mFeedItem.getImages() != null && mFeedItem.getImages().size() > 0) {
            showImageGridView();
        } else {
            hideImageGridView();
        }
    }

    /**
     * Clears the Glide request so a pending load cannot land on the emptied view, then shows the
     * loading color as a plain background.
     */
    private void hideImageGridView() {
        Glide.clear(mScaleImageView);
        mScaleImageView.setImageDrawable(null);
        mScaleImageView.setBackgroundColor(getResources().getColor(R.color.community_loading_color));
    }

    /**
     * Loads the first image's middle-size URL, caching on disk, with the loading color as
     * placeholder. The item must have at least one image, because get(0) throws on an empty list.
     */
    public void showImageGridView() {
        Glide.with(mContext).load(mFeedItem.getImages().get(0).middleImageUrl)
                .placeholder(R.color.community_loading_color)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mScaleImageView);
    }


    /**
     * Inflates into this view and sets each click handler once; because handlers read mFeedItem
     * when tapped, they follow later setFeedItem calls.
     */
    private void inflateFromXML(AttributeSet attrs) {
        int commentLayoutId = R.layout.umeng_comm_feed_content_layout;
        View v = LayoutInflater.from(getContext()).inflate(commentLayoutId, this);

        mScaleImageView = (TopicSecondImageView) v.findViewById(R.id.sItemIcon);
        mScaleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Image and text taps do nothing before an item is bound.
                if (mFeedItem != null) {
                    FeedActivity.onStar(mContext, mFeedItem, false);
                }
            }

        });

        mIsRecommandTagView = (FrameLayout) v.findViewById(R.id.jingxuan_topic_tag_img_ss);
        mFeedTextTv = (TextView) v.findViewById(R.id.metao_comm_msg_text);

        mFeedTextTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mFeedItem != null) {
                    FeedActivity.onStar(mContext, mFeedItem, false);
                }
            }

        });

        mCommentCountTextView = (TextView) v.findViewById(R.id.umeng_comm_comment_tv);
        mCommentCountTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback branches on errCode: 0 opens FeedActivity with true, 1200 starts
                // LoginActivity with the feed item and a community_from value of 4, and any other
                // code does nothing.
                CommonUtils.checkLoginAndFireCallback(mContext, new Listeners.SimpleFetchListener<LoginResponse>() {

                    @Override
                    public void onComplete(LoginResponse response) {
                        int errCode = response.errCode;
                        switch (errCode) {
                            // 已登录
                            case 0:
                                FeedActivity.onStar(
                                        mContext, mFeedItem, true);

                                break;
                            // 未登录
                            case 1200:
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.putExtra("community_from", 4);
                                intent.putExtra("community_feed", mFeedItem);
                                mContext.startActivity(intent);
                                break;
                            default:

                                break;
                        }
                    }

                });
            }
        });
        mLikeCountTextView = (TextView) v.findViewById(R.id.umeng_comm_like_tv);

        mLikeCountTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same login check as the comment counter: code 0 re-sets the presenter's item and
                // toggles the like, 1200 opens LoginActivity without extras, and other codes are
                // ignored. With code 0, a tap before setFeedItem dereferences a null mFeedItem.
                CommonUtils.checkLoginAndFireCallback(mContext, new Listeners.SimpleFetchListener<LoginResponse>() {

                    @Override
                    public void onComplete(LoginResponse response) {
                        int errCode = response.errCode;
                        switch (errCode) {
                            // 已登录
                            case 0:
                                mLikePresenter.setFeedItem(mFeedItem);
                                if (mFeedItem.isLiked) {
                                    mLikePresenter.postUnlike(mFeedItem.id);
                                } else {
                                    mLikePresenter.postLike(mFeedItem.id);
                                }

                                break;
                            // 未登录
                            case 1200:
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                break;
                            default:

                                break;
                        }
                    }

                });
            }
        });

    }

    /**
     * Skips null or id-less items, leaving earlier content in place. Unlike like(), this sets the
     * like count text, so a like toggled later redraws only the icon.
     */
    protected void bindFeedItemData(
            FeedItem feedItem) {
        if (feedItem == null || TextUtils.isEmpty(feedItem.id)) {
            return;
        }

        setBaseFeeditemInfo(feedItem);
        setupImageGridView();

        mLikeCountTextView.setText("" + mFeedItem.likeCount);
        mCommentCountTextView.setText("" + mFeedItem.commentCount);
        like(mFeedItem.isLiked);
    }

    /**
     * 删除无效的feed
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
        // Prepends "@name: " unless the text already contains it, adding the creator to atFriends
        // once; with creator Bo and text ok, the result is "@Bo: ok".
        String contextText = feedItem.text;
        String atPrefix = "@" + feedItem.creator.name + ": ";
        if (!contextText.contains(atPrefix)) {
            feedItem.text = atPrefix + contextText;
            feedItem.atFriends.add(feedItem.creator);
        }
    }

    /**
     * The text view is shown only for non-empty text. The badge is updated only after
     * setTag(true); otherwise its visibility is left as it is.
     */
    private void setBaseFeeditemInfo(FeedItem feedItem) {
        if (TextUtils.isEmpty(feedItem.text)) {
            mFeedTextTv.setVisibility(View.GONE);
        } else {
            mFeedTextTv.setVisibility(View.VISIBLE);
            mFeedTextTv.setText(feedItem.text);
        }

        if (mIsShowTag) {
            if (mFeedItem.isRecommended) {
                mIsRecommandTagView.setVisibility(View.VISIBLE);
            } else {
                mIsRecommandTagView.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 设置当前实体
     *
     * @param item
     */
    public void setFeedItem(FeedItem item) {
        // Assigns mFeedItem first because binding and the handlers read it.
        mFeedItem = item;
        mPresenter.setFeedItem(item);
        bindFeedItemData(item);
    }

    /**
     * Overloads View.setTag(Object); a boolean argument selects this method, which only sets the
     * badge flag and leaves the view's tag alone.
     */
    public void setTag(boolean isShowTag) {
        this.mIsShowTag = isShowTag;
    }

    public FeedItem getFeedItem() {
        return mFeedItem;
    }

    /** 隐藏所有的点赞、评论等View */
    public void hideActionButtons() {
        // Binding never makes these counters visible again.
        mLikeCountTextView.setVisibility(GONE);
        mCommentCountTextView.setVisibility(GONE);
    }

    @Override
    public void updateLikeView(String nextUrl) {
        // do nothing
    }

    public void setOnUpdateListener(Listeners.OnResultListener listener) {
        mLikePresenter.setResultListener(listener);
    }

    public void setActivity(Activity mActivity) {

    }

    /**
     * Stores the state on the item and swaps the icon; the count text stays as bindFeedItemData
     * wrote it.
     */
    @Override
    public void like(boolean isLiked) {
        mFeedItem.isLiked = isLiked;

        if (isLiked) {
            mLikeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bi_android_hanfan_home_guanzhui_icon_zan_pressed, 0, 0, 0);
        } else {
            mLikeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bi_android_hanfan_home_guanzhu_icon_zan_normal, 0, 0, 0);
        }
    }

}
