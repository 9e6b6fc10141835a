/*
 * Shows a community user's profile and feeds on one screen. onCreate reads the user from the
 * intent, adds a header row to the MyListView and starts two loads: the presenter fetches the
 * profile and answers through the MvpUserInfoView methods, while loadFeeds fetches the first feed
 * page straight from the community service. The list's callbacks drive paging: onRefresh repeats
 * both loads, and onLoadMore follows mNextPageUrl and appends only feeds not already shown. Every
 * refresh and load-more path ends with stopRefresh or stopLoadMore, which the list needs before it
 * starts another.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.community.adapter.FeedAdapter;
import com.vellarex.haigou.ui.community.presenter.UserInfoPresenter;
import com.vellarex.haigou.ui.community.ui.view.MvpUserInfoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A community user's page (extra "user"): name and avatar, the numbers of feeds, followed users
 * and fans (the last two open those lists), a follow button for other users, and the user's feeds
 * with pull to refresh and paging.
 */
public class UserInfoActivity extends BaseActivity implements MvpUserInfoView, MyListView.MyListViewListener {

	/**
	 * Set from the intent and replaced by setupUserInfo when the profile arrives; follow,
	 * openUserList and loadFeeds read whichever one is current.
	 */
	private CommUser mUser;
	private CommunitySDK mCommunitySDK;
	private UserInfoPresenter mPresenter;
	private FeedAdapter mFeedAdapter;
	private MyListView mList;
	/**
	 * Next feed page from the last successful load; null or empty means there are no more pages.
	 */
	private String mNextPageUrl;

	private ImageView mUserIcon;
	private TextView mUserName;
	private ToggleButton mFollowButton;
	private TextView mFeedCount;
	private TextView mFollowCount;
	private TextView mFansCount;
	private TitleBar mTitleBar;
	private DisplayImageOptions mIconOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = getIntent().getParcelableExtra("user");
		// A missing user or one without an id ends the screen before any view is set, since every
		// fetch here needs mUser.id.
		if (mUser == null || TextUtils.isEmpty(mUser.id)) {
			finish();
			return;
		}
		setContentView(R.layout.umeng_comm_user_info_layout);
		mCommunitySDK = CommunityFactory.getCommSDK(this);
		mIconOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bl_login_head)
				.showImageOnFail(R.drawable.bl_login_head).showImageOnLoading(R.drawable.bl_login_head)
				.cacheInMemory(true).cacheOnDisk(true).build();
		titleBar();

		// Inflated with no parent; the list gives it header row params when it is added below.
		View header = LayoutInflater.from(this).inflate(R.layout.umeng_comm_user_info_headview, null);
		mUserIcon = (ImageView) header.findViewById(R.id.umeng_comm_user_icon);
		mUserName = (TextView) header.findViewById(R.id.umeng_comm_user_name);
		mFollowButton = (ToggleButton) header.findViewById(R.id.umeng_comm_user_follow);
		mFeedCount = (TextView) header.findViewById(R.id.umeng_comm_posted_count_tv);
		mFollowCount = (TextView) header.findViewById(R.id.umeng_comm_follow_user_count_tv);
		mFansCount = (TextView) header.findViewById(R.id.umeng_comm_funs_count);
		header.findViewById(R.id.followuser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserList(0);
			}
		});
		header.findViewById(R.id.umeng_comm_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUserList(1);
			}
		});
		// Own page: the follow button is hidden and gets no listener.
		if (CommonUtils.isMyself(mUser)) {
			mFollowButton.setVisibility(View.GONE);
		} else {
			mFollowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle has already flipped when onClick runs, so isChecked is the state
					// the user asked for; follow() turns it back on failure.
					follow(mFollowButton.isChecked());
				}
			});
		}

		mList = (MyListView) findViewById(R.id.umeng_posted_feed_listview);
		// Added after MyListView's own header, so it is header row 1.
		mList.addHeaderView(header);
		mList.setHeaderDividersEnabled(false);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView((LinearLayout) LayoutInflater.from(this).inflate(R.layout.load_more_view, null));
		mList.setPullRefreshEnable(true);
		mList.setListViewListener(this);
		// Starts empty; loadFeeds fills it.
		mFeedAdapter = new FeedAdapter(this, new ArrayList<FeedItem>(), false);
		mList.setAdapter(mFeedAdapter);

		// Shows the intent's name and avatar at once, before the presenter's fetch replaces them.
		setupUserInfo(mUser);
		mPresenter = new UserInfoPresenter(this, this);
		mPresenter.setCurrentUser(mUser);
		mPresenter.fetchUserProfile();
		loadFeeds();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("个人主页", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (flag == TitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON) {
					finish();
				}
			}
		});
	}

	@Override
	protected void reInitData() {
	}

	/** type 0: the users this user follows; 1: this user's fans. */
	private void openUserList(int type) {
		Intent intent = new Intent(this, UserInfoFollowedCountActivity.class);
		intent.putExtra("user", mUser);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/** Logged out, the button goes back and the app's login opens. */
	private void follow(final boolean follow) {
		// Disabled until an answer arrives so a second tap sends no second request; each path
		// below enables it again.
		mFollowButton.setClickable(false);
		CommonUtils.checkLoginAndFireCallback(this, new Listeners.SimpleFetchListener<LoginResponse>() {
			@Override
			public void onComplete(LoginResponse response) {
				// Not logged in: the toggle is undone and login opens; nothing retries the follow
				// afterwards.
				if (response.errCode != 0) {
					mFollowButton.setClickable(true);
					mFollowButton.setChecked(!follow);
					startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
					return;
				}
				Listeners.SimpleFetchListener<Response> listener = new Listeners.SimpleFetchListener<Response>() {
					@Override
					public void onComplete(Response result) {
						mFollowButton.setClickable(true);
						if (result.errCode != 0) {
							mFollowButton.setChecked(!follow);
							showToast(TextUtils.isEmpty(result.errMsg) ? "操作失败" : result.errMsg);
							return;
						}
						// Sets the asked-for state, then fetches the profile again so the counts
						// and button follow the server.
						mFollowButton.setChecked(follow);
						mPresenter.fetchUserProfile();
					}
				};
				// follow true sends a follow, false a cancel, both to the same listener.
				if (follow) {
					mCommunitySDK.followUser(mUser, listener);
				} else {
					mCommunitySDK.cancelFollowUser(mUser, listener);
				}
			}
		});
	}

	private void loadFeeds() {
		mCommunitySDK.fetchUserFeeds(mUser.id, new Listeners.SimpleFetchListener<FeedsResponse>() {
			@Override
			public void onComplete(FeedsResponse response) {
				// Called first on every answer, so the header closes on errors as well as on
				// success, and also on the first load when no refresh was showing.
				mList.stopRefresh();
				if (response.errCode != 0) {
					handlerResponse(response);
					return;
				}
				// A refresh resets paging to the first page's next URL and replaces the whole
				// list.
				mNextPageUrl = response.nextPageUrl;
				mFeedAdapter.updateListViewData(response.result);
			}
		});
	}

	@Override
	public void onRefresh() {
		mPresenter.fetchUserProfile();
		loadFeeds();
	}

	@Override
	public void onLoadMore() {
		// No next page: stopLoadMore is still needed, because the list keeps mLoadingMore set
		// until it is called.
		if (TextUtils.isEmpty(mNextPageUrl)) {
			mList.stopLoadMore();
			return;
		}
		mCommunitySDK.fetchNextPageData(mNextPageUrl, FeedsResponse.class,
				new Listeners.SimpleFetchListener<FeedsResponse>() {
					@Override
					public void onComplete(FeedsResponse response) {
						// Ends the load before checking for errors, so the footer hides and the
						// list can ask again on the next scroll to the end.
						mList.stopLoadMore();
						if (response.errCode != 0) {
							handlerResponse(response);
							return;
						}
						// Updated before the null check, so an empty answer still moves paging on.
						mNextPageUrl = response.nextPageUrl;
						if (response.result != null) {
							List<FeedItem> shown = mFeedAdapter.getDataSource();
							for (FeedItem feed : response.result) {
								// Skips feeds already shown, compared with FeedItem's equals; new
								// ones go to the end in page order.
								if (!shown.contains(feed)) {
									shown.add(feed);
								}
							}
							// The list was changed in place, so the adapter needs this call to
							// redraw.
							mFeedAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public boolean handlerResponse(AbsResponse<?> response) {
		if (response.errCode != 0) {
			showToast(TextUtils.isEmpty(response.errMsg) ? "加载失败" : response.errMsg);
			return true;
		}
		return false;
	}

	@Override
	public void cleanAndUpdateTopicView(List<Topic> topics) {
	}

	@Override
	public void setupUserInfo(CommUser user) {
		// Keeps the fetched user, so later follow, user-list and feed actions use its data.
		mUser = user;
		mUserName.setText(user.name);
		mTitleBar.setPageTitle(TextUtils.isEmpty(user.name) ? "个人主页" : user.name, 0);
		// An empty URL becomes null so the loader shows the options' empty-URI image.
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(user.iconUrl) ? null : user.iconUrl, mUserIcon,
				mIconOptions);
	}

	@Override
	public void updateFollowTextView(int followNum) {
		mFollowCount.setText(String.valueOf(followNum));
	}

	@Override
	public void updateFeedTextView(int feedNum) {
		mFeedCount.setText(String.valueOf(feedNum));
	}

	@Override
	public void updateFansTextView(int fansNum) {
		mFansCount.setText(String.valueOf(fansNum));
	}

	@Override
	public void setToggleButtonStatus(boolean isFollowed) {
		// setChecked fires no click listener, so updating the button sends no follow request.
		mFollowButton.setChecked(isFollowed);
	}

	@Override
	public void isNofeedAndNoFollow(int feeds) {
	}
}
