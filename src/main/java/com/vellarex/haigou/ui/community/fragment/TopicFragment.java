/*
 * Builds the community home screen: a pull-to-refresh feed list whose header holds a looping
 * banner gallery, paired operation tiles, a paged strip of recommended topics and up to three
 * recommended users. onCreate makes the presenter and SDK handle, onCreateView inflates the
 * layout, and onViewCreated wires views and starts the first load. When the network is up,
 * loadAllDataFromService starts four loads at once: operation JSON through requestHandler, feeds
 * through RecommendFeedPresenter, and topics and users through the community SDK. Offline, cached
 * feeds, cached topics and a cached operation file are used instead, and fetchSqlComplete decides
 * whether to show the error view. A broadcast receiver keeps loaded feeds in step with posts,
 * deletions, counter updates and profile edits made elsewhere.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.HomeBundleView;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.community.adapter.CommunityFragmentPagerAdapter;
import com.vellarex.haigou.ui.community.adapter.FeedAdapter;
import com.vellarex.haigou.ui.community.presenter.RecommendFeedPresenter;
import com.vellarex.haigou.ui.community.ui.view.DepthPageTransformer;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundAngleImageView;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundImageView;
import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.vellarex.haigou.ui.community.ui.view.MvpFeedView;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.vellarex.haigou.ui.community.util.Util;
import com.vellarex.haigou.ui.createfeed.SelectImgActivity;
import com.vellarex.haigou.ui.homeview.MyGallery;
import com.vellarex.haigou.ui.searchview.ImageBean;
import com.vellarex.haigou.ui.searchview.PLA_AbsListView;
import com.vellarex.haigou.ui.searchview.PLA_AbsListView.OnScrollListener;
import com.vellarex.haigou.ui.searchview.PullWallListView;
import com.vellarex.haigou.ui.searchview.PullWallListView.MyListViewListener;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.listeners.Listeners.SimpleFetchListener;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the presenter's view and as the pull list's listener: the list calls onRefresh and
 * onLoadMore here, and one onClick handles the post, back-to-top, reload and more-users buttons.
 */
public class TopicFragment extends com.vellarex.haigou.ui.home.BaseFragment implements MvpActiveUserFgView,
		MyListViewListener, OnClickListener, MvpFeedView {
	/**
	 * Static, so these lists are shared by every instance; initData clears and refills them on
	 * each parse instead of replacing them.
	 */
	private static ArrayList<ImageBean> mTopOperationList;
	private static ArrayList<ImageBean> mBottomOperationList;
	private View mMainView;
	private LinearLayout mLinearLayoutContainer;
	private View mHeaderView;
	private TextView moreDarenButton;
	private static MyGallery gallery = null;
	private LinearLayout mBottomOperationLinearLayout;
	private LinearLayout mTopOperationLinearLayout;
	private RelativeLayout mDarenLayout;
	private RecommendFeedPresenter mRecommendFeedPresenter;
	private LinearLayout mDarenViewLayout;
	private LayoutInflater mInflater;
	private LinearLayout mBannerIndicatorContainerLayout = null;
	/**
	 * Id of the indicator dot now lit; the dots use their banner index as view id, so findViewById
	 * with this value finds the previous dot.
	 */
	private int mPreSelImgIndex = 0;
	private CommunityFragmentPagerAdapter mFragmentPageAdapter;
	private ViewPager mViewPager;
	private HomeBundleView mHomeBundleView;
	/**
	 * Banner entries (position 0 in the operation JSON); ImageAdapter and the gallery listeners
	 * read them by gallery position modulo size.
	 */
	private ArrayList<ImageBean> mBannerOperation;
	protected CommunitySDK mCommunitySDK;
	protected PullWallListView mFeedsListView;
	protected FeedAdapter mFeedLvAdapter;

	/** 帖子列表状态,包含认证用户,添加关注布局 **/
	protected ToggleButton mFollowToggleButton;
	protected ViewStub mNetWorkErroViewStub;
	protected Button mReloadButton;
	protected View mLinearLayoutView;

	protected RelativeLayout mToggleButtonLayout;
	protected RelativeLayout mRelativeLayout;
	protected ImageView mPostBtn;
	protected ImageView mTopBtn;
	/**
	 * Guards the one-time ViewStub.inflate, because a ViewStub can be inflated only once and then
	 * leaves the hierarchy.
	 */
	private boolean isFirstInitStub;
	/**
	 * Set by the cached-topic load and the cached-file load; fetchSqlComplete reads both to decide
	 * whether the offline screen has anything to show.
	 */
	private boolean isHasTopicCache;
	private boolean isHasOperationCache;
	/**
	 * Running counter that gives each top and bottom tile a sequential report position; starting
	 * at -1 makes the first tile 0, and onRefresh resets it. For example, two top tiles then two
	 * bottom tiles get 0, 1, 2, 3.
	 */
	private int resPosition = -1;

	/**
	 * Pauses Glide image requests while the list is moving and resumes them once the scroll state
	 * returns to 0, so images are not fetched for rows that are only flying past.
	 */
	private OnScrollListener mGlideScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			if (scrollState == 0) {
				Glide.with(TopicFragment.this.getActivity()).resumeRequests();
			} else {
				Glide.with(TopicFragment.this.getActivity()).pauseRequests();
			}
		}

		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * The presenter and SDK handle are made here, before any view exists, because initAdapter and
	 * the load methods use them as soon as the view is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecommendFeedPresenter = new RecommendFeedPresenter(this,
				getActivity());
		mCommunitySDK = CommunityFactory.getCommSDK(getActivity());
	}

	/**
	 * Needs mMainView from onCreateView; finds the list and buttons, attaches the load-more footer
	 * and registers this fragment as list, scroll and click listener.
	 */
	protected void initViews() {
		mPostBtn = (ImageView) mMainView
				.findViewById(R.id.umeng_comm_new_post_btn);
		mToggleButtonLayout = (RelativeLayout) mMainView
				.findViewById(R.id.user_info_toggle_layout);
		mFollowToggleButton = (ToggleButton) mMainView
				.findViewById(R.id.umeng_comm_user_follow);
		mTopBtn = (ImageView) mMainView.findViewById(R.id.toTop);
		mNetWorkErroViewStub = (ViewStub) mMainView
				.findViewById(R.id.allfeeds_network_erro);
		mRelativeLayout = (RelativeLayout) mMainView
				.findViewById(R.id.topic_main_view);
		mFeedsListView = (PullWallListView) mMainView
				.findViewById(R.id.umeng_comm_feed_listview);
		// The footer is inflated with no parent, so the list decides its layout parameters.
		LinearLayout load_more_view = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.load_more_view, null);
		mFeedsListView.setCanLoadMore(true);
		mFeedsListView.setLoadMoreView(load_more_view);
		mFeedsListView.setPullRefreshEnable(true);
		mFeedsListView.setListViewListener(this);
		mFeedsListView.setOnScrollListener(mGlideScrollListener);
		mPostBtn.setOnClickListener(this);
		mTopBtn.setOnClickListener(this);
	}

	/**
	 * Order matters: initViews finds mFeedsListView, initHeaderView builds mHeaderView, and
	 * initAdapter needs both to add the header and start loading.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews();
		initHeaderView();
		initAdapter();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.umeng_comm_feeds_frgm_layout,
				null);
		return mMainView;
	}

	/**
	 * Inflates the list header and sets up the topic pager: up to three offscreen pages, a 22 dp
	 * page margin and a depth transformer.
	 */
	private void initHeaderView() {

		mInflater = LayoutInflater.from(getActivity());
		mHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.umeng_comm_search_header_view, null);
		mTopOperationLinearLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.top_operation_layout);
		mBottomOperationLinearLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.bottom_operation_layout);
		moreDarenButton = (TextView) mHeaderView
				.findViewById(R.id.more_daren_button);
		mHomeBundleView = (HomeBundleView) mHeaderView
				.findViewById(R.id.image_wall_gallery_area);
		moreDarenButton.setOnClickListener(this);
		mViewPager = (ViewPager) mHeaderView.findViewById(R.id.view_pager_help);

		mDarenViewLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.daren_layout_view);
		mDarenLayout = (RelativeLayout) mHeaderView
				.findViewById(R.id.daren_layout);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageMargin(Util.dpToPx(getResources(), 22));
		DepthPageTransformer de = new DepthPageTransformer();
		mViewPager.setPageTransformer(true, de);
		mLinearLayoutContainer = (LinearLayout) mHeaderView
				.findViewById(R.id.container);

		// Forwards every touch on the surrounding container to the pager and returns its result,
		// so a swipe anywhere in the container pages the topics, not only a swipe on the pager
		// itself.
		mLinearLayoutContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mViewPager.dispatchTouchEvent(event);
			}
		});

	}

	/**
	 * Registers the broadcast receiver, adds the header and adapter, hands the adapter to the
	 * presenter, then starts the first load with the database fallback on.
	 */
	private void initAdapter() {
		registerBroadcast();
		mFeedsListView.addHeaderView(mHeaderView);
		// The adapter is kept across repeated calls, so feed items already loaded are not thrown
		// away.
		if (mFeedLvAdapter == null) {
			mFeedLvAdapter = new FeedAdapter(getActivity(),
					new ArrayList<FeedItem>(), false);
		}
		mFeedsListView.setAdapter(mFeedLvAdapter);
		mRecommendFeedPresenter.setFeedListViewAdapter(mFeedLvAdapter);
		loadAllDataFromService(true, false);
	}

	/**
	 * isLoadDB is true only on the first load, so only that one falls back to the database when
	 * offline; refresh and reload show a network toast instead. isFromRefresh stops the pull and
	 * load-more indicators right away when offline, since no response will arrive to stop them.
	 */
	private void loadAllDataFromService(boolean isLoadDB, boolean isFromRefresh) {
		if (DeviceUtils.isNetworkAvailable(getActivity())) {
			setMainViewShow(View.VISIBLE);
			setNetWorkErroViewGone();
			try {
				// The JSONException is caught here so the feed, topic and user loads below still
				// start.
				loadDataFromServer();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mRecommendFeedPresenter.loadDataFromServer();
			loadRecommendTopicsFromServer();
			loadRecommendUserFromServer();
		} else {
			if (isLoadDB) {
				mRecommendFeedPresenter.loadDataFromDB();
			} else {
				showToast(getActivity().getResources().getString(
						R.string.login_net_error));
			}
			if (isFromRefresh) {
				mFeedsListView.stopRefresh();
				mFeedsListView.stopLoadMore();
			}
		}
	}

	/**
	 * Rebuilds the layout as rows of two tiles. Only even j with a following item makes a row, so
	 * a list of five gives rows (0,1) and (2,3), and item 4 gets no tile. Each tile loads its
	 * image with Glide and, on click, opens its target and reports the click.
	 */
	private void addTopOperation(LinearLayout linearLayout,
			ArrayList<ImageBean> operationList) {
		if (linearLayout != null) {
			linearLayout.removeAllViews();
		}
		for (int j = 0; j + 1 < operationList.size(); j++) {
			ImageBean beanleft = null;
			ImageBean beanRight = null;
			if (j % 2 == 0) {
				beanleft = operationList.get(j);
				beanRight = operationList.get(j + 1);
			}
			if (beanleft != null && beanRight != null) {
				LinearLayout layoutPromotion = (LinearLayout) mInflater
						.inflate(R.layout.community_operation_unit, null);
				MetaoRoundAngleImageView left = (MetaoRoundAngleImageView) layoutPromotion
						.findViewById(R.id.oeration_iamgeview_left);
				MetaoRoundAngleImageView right = (MetaoRoundAngleImageView) layoutPromotion
						.findViewById(R.id.oeration_iamgeview_right);
				Glide.with(getActivity()).load(beanleft.getPhoto())
						.placeholder(R.color.community_loading_color)
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(left);
				Glide.with(getActivity()).load(beanRight.getPhoto())
						.placeholder(R.color.community_loading_color)
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(right);
				// Copied into final locals so the click listeners keep this row's values after the
				// loop moves on.
				final String lefttarget = beanleft.getTarget();
				final String righttarget = beanRight.getTarget();
				final String leftPosition = beanleft.getPosition() + "";
				final String rightPosition = beanRight.getPosition() + "";
				left.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A tile with an empty target does nothing on click.
						if (!TextUtils.isEmpty(lefttarget)) {

							ActivityUtil.GoToOtherView(getActivity(),
									lefttarget);
							// The report is sent after navigation starts, with the tile's position
							// string in two slots, then the browse record for the community index
							// is closed.
							ReportDataUtil.updataOperateResource(
									getActivity(), "community", "operation",
									leftPosition, "", leftPosition, "0",
									"resource_click", lefttarget);
							ReportDataUtil.updataBrowse(getActivity(), "end",
									"/community/index");
						}
					}
				});
				right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(righttarget)) {

							ActivityUtil.GoToOtherView(getActivity(),
									righttarget);
							ReportDataUtil.updataOperateResource(
									getActivity(), "community", "operation",
									rightPosition, "", rightPosition, "0",
									"resource_click", righttarget);
							ReportDataUtil.updataBrowse(getActivity(), "end",
									"/community/index");
						}
					}
				});
				linearLayout.addView(layoutPromotion);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Adds one dot per banner entry, each 24 by 24 pixels with 4 pixels of padding and starting in
	 * the off image; the dot's id is its index, which the gallery's selection listener depends on.
	 */
	private void InitFocusIndicatorContainer() {
		for (int i = 0; i < mBannerOperation.size(); i++) {
			ImageView localImageView = new ImageView(getActivity()
					.getApplicationContext());
			localImageView.setId(i);
			ImageView.ScaleType localScaleType = ImageView.ScaleType.CENTER_INSIDE;
			localImageView.setScaleType(localScaleType);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(4, 4, 4, 4);

			localImageView.setImageResource(R.drawable.bl_home_page_off);
			mBannerIndicatorContainerLayout.addView(localImageView);
		}
	}

	/**
	 * Called by initData only when there are banner entries; clearing the dots first keeps a
	 * second parse from doubling them.
	 */
	private void initBannerViewData() {
		mBannerIndicatorContainerLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.ll_focus_indicator_container);
		mBannerIndicatorContainerLayout.removeAllViews();
		InitFocusIndicatorContainer();
		gallery = (MyGallery) mHeaderView.findViewById(R.id.banner_gallery);
		// The adapter reports a very large count so the gallery appears to loop; both listeners
		// below fold the gallery position back into the banner list.
		gallery.setAdapter(new ImageAdapter(getActivity()
				.getApplicationContext()));
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selIndex, long arg3) {
				if (getActivity() != null
						&& mBannerOperation != null
						&& mBannerOperation.size() > 0) {
					// For example, with 3 banners a gallery position of 7 lights dot 1 and turns
					// off the dot lit before.
					int i = selIndex % mBannerOperation.size();
					ImageView pre_sel_img = (ImageView) mBannerIndicatorContainerLayout
							.findViewById(mPreSelImgIndex);
					if (pre_sel_img != null) {
						pre_sel_img.setImageDrawable(getActivity()
								.getResources().getDrawable(
										R.drawable.bl_home_page_off));
					}
					ImageView cur_sel_img = (ImageView) mBannerIndicatorContainerLayout
							.findViewById(i);
					cur_sel_img.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.bl_home_page_on));
					mPreSelImgIndex = i;

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (getActivity() != null
						&& mBannerOperation != null
						&& mBannerOperation.size() > 0) {
					// Same modulo mapping as above, so a click on any repeat of a banner opens
					// that banner's target.
					int index = arg2 % mBannerOperation.size();
					String targetUrl = mBannerOperation.get(index).getTarget();
					// Refreshes the shared UrlUtil.isConnected flag before navigation; when
					// offline a toast is shown and nothing is opened.
					UrlUtil.isConnected = NetUtil
							.isNetworkConnected(getActivity());
					if (UrlUtil.isConnected) {
						if (!TextUtils.isEmpty(targetUrl)) {
							ReportDataUtil.updataOperateResource(
									getActivity(), "community", "banner", index
											+ "", "0", "resource_click",
									targetUrl);
							ReportDataUtil.updataBrowse(getActivity(), "end",
									"/community/index");
							ActivityUtil.GoToOtherView(getActivity(),
									targetUrl);
						}
					} else {
						showToast("加载失败，请检查网络再试...");
					}
				}

			}
		});
	}

	/**
	 * Rebuilds the user row from scratch. Each item gets width 0 and weight 1, so users share the
	 * row equally. A missing icon URL shows a default head, and the description shows the "label"
	 * field of the user's customField JSON only when it is present and parses.
	 */
	private void addDaRen(final List<CommUser> users) {
		mDarenViewLayout.removeAllViews();
		for (int i = 0; i < users.size(); i++) {
			// A fresh local per iteration lets the click listener open the user at this index and
			// not at the loop's final value.
			int currentpostion = i;
			RelativeLayout layoutPromotion = (RelativeLayout) mInflater.inflate(
					R.layout.daren_item_layout, null);
			MetaoRoundImageView icon = (MetaoRoundImageView) layoutPromotion
					.findViewById(R.id.daren_image);
			TextView name = (TextView) layoutPromotion
					.findViewById(R.id.daren_name);
			TextView desc = (TextView) layoutPromotion
					.findViewById(R.id.daren_dec);
			name.setText(users.get(i).name);
			if (!TextUtils.isEmpty(users.get(i).iconUrl)) {
				Glide.with(getActivity()).load(users.get(i).iconUrl)
						.into(icon);
			} else {
				icon.setImageDrawable(getResources().getDrawable(
						R.drawable.bl_sppl_head));
			}
			try {
				String label = jsonlabel(users.get(i).customField);
				if (!TextUtils.isEmpty(label)) {
					desc.setText(label);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			layoutPromotion.setLayoutParams(params);
			icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					ComponentName componentName = new ComponentName(
							getActivity(), UserInfoActivity.class);
					intent.setComponent(componentName);
					// The user is passed to UserInfoActivity as a Parcelable extra under the key
					// "user".
					intent.putExtra("user", (Parcelable) users.get(currentpostion));
					getActivity().startActivity(intent);
				}
			});
			mDarenViewLayout.addView(layoutPromotion);
		}
	}

	/**
	 * Parses the given string as JSON and returns its "label" value.
	 */
	private String jsonlabel(String name) throws JSONException {
		String label = JsonHelper.getString(JsonHelper.loadJSON(name), "label");
		return label;
	}

	/**
	 * Fetches recommended users and sends the result to dealRecomUsersResult as a refresh.
	 */
	public void loadRecommendUserFromServer() {
		mCommunitySDK
				.fetchRecommendedUsers(new FetchListener<UsersResponse>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(UsersResponse response) {
						dealRecomUsersResult(response, true);
					}

				});
	}

	/**
	 * An empty list hides the whole user section; otherwise it is shown and filled with at most
	 * three users.
	 */
	void dealRecomUsersResult(FansResponse response, boolean fromRefresh) {
		List<CommUser> users = (List<CommUser>) response.result;
		if (users.isEmpty()) {
			mDarenLayout.setVisibility(View.GONE);
		} else {
			mDarenLayout.setVisibility(View.VISIBLE);
			addDaRen(randomUser(users));
		}
	}

	/**
	 * Lists of three or fewer come back unchanged. Larger lists are cut to three users at the
	 * indices Util.randomArray picks from 0 to size minus 1; if it does not give exactly three,
	 * the empty list is returned and no users are shown.
	 */
	private List<CommUser> randomUser(List<CommUser> userList) {
		if (userList.size() > 3) {
			List<CommUser> threeList = new ArrayList<CommUser>();
			int[] count = Util.randomArray(0, userList.size() - 1, 3);
			if (count.length == 3) {
				threeList.add(userList.get(count[0]));
				threeList.add(userList.get(count[1]));
				threeList.add(userList.get(count[2]));
			}
			userList = threeList;
		}
		return userList;
	}

	/**
	 * Renders the fetched topics, then replaces the topic table with them, so the offline path in
	 * loadRecommendTopicsFromDB shows the most recent online set.
	 */
	public void loadRecommendTopicsFromServer() {
		mCommunitySDK.fetchRecommendedTopics(
				new FetchListener<TopicResponse>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(TopicResponse response) {
						List<Topic> results = (List<Topic>) response.result;
						dealRecomTopicResult(response, true, null);
						DatabaseAPI.getInstance().getTopicDBAPI()
								.deleteAllTopics();
						DatabaseAPI.getInstance().getTopicDBAPI()
								.saveTopicsToDB(results);
					}
				});
	}

	/**
	 * Shows cached topics if any exist and records in isHasTopicCache whether there were any.
	 */
	public void loadRecommendTopicsFromDB() {
		DatabaseAPI.getInstance().getTopicDBAPI()
				.loadTopicsFromDB(new SimpleFetchListener<List<Topic>>() {
					@Override
					public void onComplete(List<Topic> response) {
						if (response != null && response.size() > 0) {
							dealRecomTopicResult(null, true, response);
							isHasTopicCache = true;
						} else {
							isHasTopicCache = false;
						}
					}
				});
	}

	/**
	 * A non-null response takes priority over list. A fresh pager adapter is built each time; with
	 * no topics the container is hidden.
	 */
	void dealRecomTopicResult(TopicResponse response, boolean fromRefresh,
			List<Topic> list) {
		List<Topic> results = null;
		if (response == null) {
			results = list;
		} else {
			results = (List<Topic>) response.result;
		}
		if (results != null && results.size() != 0) {
			mLinearLayoutContainer.setVisibility(View.VISIBLE);
			mFragmentPageAdapter = new CommunityFragmentPagerAdapter(
					getActivity().getSupportFragmentManager(), results);
			mViewPager.setAdapter(mFragmentPageAdapter);
			// With two or more topics the pager opens on the second one, leaving the first to its
			// left.
			if (results.size() >= 2) {
				mViewPager.setCurrentItem(1);
			}
		} else {
			mLinearLayoutContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Registered in initAdapter and unregistered in onDestroy; it applies changes made on other
	 * screens to the feeds loaded here.
	 */
	protected BroadcastUtils.DefalutReceiver mReceiver = new BroadcastUtils.DefalutReceiver() {
		public void onReceiveUser(Intent intent) {
			BroadcastUtils.BROADCAST_TYPE type = getType(intent);
			CommUser user = getUser(intent);
			if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_UPDATE) {
				updatedUserInfo(user);
			} else if (type == BroadcastUtils.BROADCAST_TYPE.TYPE_USER_CANCEL_FOLLOW) {
				onCancelFollowUser(user);
			}
		};

		public void onReceiveFeed(Intent intent) {
			FeedItem feedItem = getFeed(intent);
			if (feedItem != null) {
				BroadcastUtils.BROADCAST_TYPE type = getType(intent);
				// isMyFeedList returns true here, so every post broadcast is added to the top of
				// this list; subclasses can override it.
				if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type && isMyFeedList()) {
					postFeedComplete(feedItem);
				} else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_DELETE == type) {
					deleteFeedComplete(feedItem);
				}
				mFeedsListView.invalidate();
			}
		};

		// Copies like, comment and forward data from the broadcast feed onto the first loaded feed
		// with the same id; if none matches, nothing changes, but the adapter is still notified.
		public void onReceiveUpdateFeed(Intent intent) {
			FeedItem item = getFeed(intent);
			List<FeedItem> items = mFeedLvAdapter.getDataSource();
			loop: for (FeedItem feed : items) {
				if (feed.id.equals(item.id)) {
					feed.isLiked = item.isLiked;
					feed.likeCount = item.likeCount;
					feed.likes = item.likes;
					feed.commentCount = item.commentCount;
					feed.comments = item.comments;
					feed.forwardCount = item.forwardCount;
					break loop;
				}
			}
			mFeedLvAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * Unregisters the receiver that initAdapter registered.
	 */
	@Override
	public void onDestroy() {
		BroadcastUtils.unRegisterBroadcast(getActivity(), mReceiver);
		super.onDestroy();
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
		// Ends the load-more footer once the presenter finishes a page.
		mFeedsListView.stopLoadMore();
	}

	@Override
	public void onSelectedFragment(boolean state) {
	}

	@Override
	public void onRefreshEnd() {
	}

	@Override
	public void showToast(String resName) {
		Toast.makeText(getActivity(), resName, Toast.LENGTH_SHORT).show();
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
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefreshStart() {
	}

	@Override
	public void clearListView() {
	}

	@Override
	public void updateFollowedStatus(CommUser user, boolean isFollowed) {
	}

	/**
	 * Replaces the list contents with the fetched feeds and ends the pull-refresh indicator.
	 */
	@Override
	public void fetchDataComplete(List<FeedItem> feedItems) {
		mFeedLvAdapter.updateListViewData(feedItems);
		mFeedsListView.stopRefresh();
	}

	/**
	 * Offline result from the database. With cached feeds the main view is shown. With none, the
	 * cached topics and operation file are loaded, and the error view replaces the main view only
	 * if neither cache had data.
	 */
	@Override
	public void fetchSqlComplete(List<FeedItem> feedItems) {
		if (feedItems != null && feedItems.size() > 0) {
			mFeedLvAdapter.updateListViewData(feedItems);
			mFeedsListView.stopRefresh();
			loadRecommendTopicsFromDB();
			loadLocalResource();
			setNetWorkErroViewGone();
			setMainViewShow(View.VISIBLE);
		} else {
			loadRecommendTopicsFromDB();
			loadLocalResource();
			if (!isHasOperationCache && !isHasTopicCache) {
				setNetWorkErroViewVisable();
				setMainViewShow(View.GONE);
			} else {
				setNetWorkErroViewGone();
				setMainViewShow(View.VISIBLE);
			}
		}
	}

	/**
	 * Resets the tile counter so positions restart at 0 for the new operation data, and reloads
	 * without the database fallback.
	 */
	@Override
	public void onRefresh() {
		resPosition = -1;
		loadAllDataFromService(false, true);
	}

	/**
	 * Asks the presenter for the next page when online; offline it shows a toast and stops both
	 * indicators, because no response will arrive.
	 */
	protected void loadMoreFeed() {
		if (mRecommendFeedPresenter != null) {
			if (DeviceUtils.isNetworkAvailable(getActivity())) {
				mRecommendFeedPresenter.fetchNextPageData();
			} else {
				showToast(getActivity().getResources().getString(
						R.string.login_net_error));
				mFeedsListView.stopRefresh();
				mFeedsListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onLoadMore() {
		loadMoreFeed();
	}

	/**
	 * The response string arrives as a Message on requestHandler.
	 */
	private void loadDataFromServer() throws JSONException {
		String url = UrlUtil.Endpoint + "community/index_photo";
		NetUtil.downloadString(url, null, requestHandler);
	}

	/**
	 * Reads the whole cache file in 2048-byte chunks, decodes it with the platform default
	 * charset, trims it and parses it through initData. A missing file clears isHasOperationCache;
	 * a successful parse sets it; an open or parse failure leaves it as it was.
	 */
	private void loadLocalResource() {
		InputStream instreamChannelInfo;
		try {
			File files = new File(FileUtil.FILE_DATA_PATH,
					"commmunity_temp_file");
			if (!files.exists()) {
				isHasOperationCache = false;
				return;
			}
			instreamChannelInfo = new FileInputStream(FileUtil.FILE_DATA_PATH
					+ "/" + "commmunity_temp_file");
		} catch (Exception e) {
			return;
		}
		try {
			byte[] buffer = new byte[2048];
			int readBytes = 0;
			StringBuilder stringBuilder = new StringBuilder();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
				bytes.write(buffer, 0, readBytes);
			}
			stringBuilder.append(bytes.toString());
			initData(stringBuilder.toString().trim());
			isHasOperationCache = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Expects an object with a "data" array whose entries hold a "position" string and a "content"
	 * array of imgURL and targetURL pairs. Position 0 fills the banner, 1 the top tiles and 2 the
	 * bottom tiles; entries with an empty position or any other number are skipped.
	 */
	public void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj;
		JSONArray dataList;
		messageContents_obj = JsonHelper.loadJSON(jsonString);
		dataList = JsonHelper.getJSONArray(messageContents_obj, "data");
		if (mBannerOperation == null) {
			mBannerOperation = new ArrayList<ImageBean>();
		} else {
			mBannerOperation.clear();
		}
		if (mTopOperationList == null) {
			mTopOperationList = new ArrayList<ImageBean>();
		} else {
			mTopOperationList.clear();
		}
		if (mBottomOperationList == null) {
			mBottomOperationList = new ArrayList<ImageBean>();
		} else {
			mBottomOperationList.clear();
		}
		for (int i = 0; i < dataList.length(); i++) {
			JSONObject obj = JsonHelper.getJSONObject(dataList, i);
			String position = JsonHelper.getString(obj, "position");
			if (!TextUtils.isEmpty(position)) {
				int postionTab = Integer.valueOf(position);
				JSONArray operationList = JsonHelper.getJSONArray(obj,
						"content");
				for (int j = 0; j < operationList.length(); j++) {
					JSONObject opeationObj = JsonHelper.getJSONObject(
							operationList, j);
					ImageBean imagebean = new ImageBean();
					imagebean.setPhoto(JsonHelper.getString(opeationObj,
							"imgURL"));
					imagebean.setTarget(JsonHelper.getString(opeationObj,
							"targetURL"));
					switch (postionTab) {
					case 0:
						mBannerOperation.add(imagebean);
						break;
					case 1:
						// The counter is shared by top and bottom tiles, so bottom positions
						// continue where top positions stopped.
						resPosition = resPosition + 1;
						imagebean.setPosition(resPosition);
						mTopOperationList.add(imagebean);
						break;
					case 2:
						resPosition = resPosition + 1;
						imagebean.setPosition(resPosition);
						mBottomOperationList.add(imagebean);
						break;
					}
				}
			}
		}
		// The banner area and gallery are only set up when at least one banner entry exists.
		if (mBannerOperation.size() > 0) {
			mHomeBundleView.setVisibility(View.VISIBLE);
			initBannerViewData();
		}
		// Both tile layouts are rebuilt on every parse, including with empty lists, which clears
		// them.
		addTopOperation(mTopOperationLinearLayout, mTopOperationList);
		addTopOperation(mBottomOperationLinearLayout, mBottomOperationList);
	}

	// Caches the downloaded operation data and falls back to the cached copy on failure
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String jsonString = null;
			JSONObject messageContents_obj = null;
			// Stays 0 when the response has no readable "code", so such a response is not cached
			// and the cached file is used.
			int SyncFlag = 0;
			// Codes 0, 200 and 201 are treated as a delivered response string. Only code 200 is
			// written to the same file that loadLocalResource reads and parsed directly; any other
			// code falls back to reading the file.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				jsonString = (String) msg.obj;
				// A null string ends handling with no action; JSON that fails to load returns
				// before the base handler runs.
				if (jsonString != null) {
					messageContents_obj = JsonHelper.loadJSON(jsonString);
					if (messageContents_obj != null) {
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (SyncFlag == 200) {
							try {
								FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH,
										"commmunity_temp_file");
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							try {
								initData(jsonString);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Leaves the switch so a fresh, cached response is not replaced by
							// reading the file again.
							break;
						}
						loadLocalResource();
					} else {
						return;
					}
				}
				break;
			// Message code 2046 skips msg.obj and reads the cached file; any what value not listed
			// here does nothing.
			case 2046:
				loadLocalResource();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public boolean handleResponse(AbsResponse<?> response) {
		return false;
	}

	/**
	 * Inflates the error layout and wires its reload button only on the first call; later calls do
	 * nothing.
	 */
	private void setNetWorkErroViewVisable() {
		if (mNetWorkErroViewStub != null && !isFirstInitStub) {
			isFirstInitStub = true;
			mLinearLayoutView = mNetWorkErroViewStub.inflate();
			mReloadButton = (Button) mLinearLayoutView
					.findViewById(R.id.reload_btn);
			mReloadButton.setOnClickListener(this);
		}
	}

	/**
	 * Does nothing until the error layout has been inflated and is visible.
	 */
	private void setNetWorkErroViewGone() {
		if (mLinearLayoutView != null
				&& mLinearLayoutView.getVisibility() == View.VISIBLE) {
			mLinearLayoutView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the main layout; does nothing before initViews has found it.
	 */
	private void setMainViewShow(int code) {
		if (mRelativeLayout != null) {
			mRelativeLayout.setVisibility(code);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Goes back to the top by setting the same adapter on the list again instead of scrolling.
		case R.id.toTop:
			if (mFeedsListView != null && mFeedLvAdapter != null) {
				mFeedsListView.setAdapter(mFeedLvAdapter);
			}
			break;
		case R.id.umeng_comm_new_post_btn:
			// Runs the check and callback through the community SDK. An errCode of 0 opens the
			// image picker for a new post; 1200 opens LoginActivity with community_from set to 5;
			// any other code does nothing.
			CommonUtils.checkLoginAndFireCallback(getActivity(),
					new SimpleFetchListener<LoginResponse>() {
						@Override
						public void onComplete(LoginResponse response) {
							if (response.errCode == 0) {
								SelectImgActivity.onStar(TopicFragment.this
										.getActivity(), null, false);
							} else if (response.errCode == 1200) {
								Intent intent = new Intent(
										TopicFragment.this.getActivity(),
										LoginActivity.class);
								intent.putExtra("community_from", 5);
								TopicFragment.this.getActivity().startActivity(intent);
							}
						}

					});
			break;
		// Reload from the error view does not fall back to the database, so offline it only shows
		// the toast.
		case R.id.reload_btn:
			loadAllDataFromService(false, false);
			break;
		case R.id.more_daren_button:
			Intent intent = new Intent();
			intent.setClass(getActivity(), TalentListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only logs; cancelling a follow does not change the list.
	 */
	protected void onCancelFollowUser(CommUser user) {
		Log.d(getTag(), "### cancel follow user");
	}

	/**
	 * Adds the new feed at the top and selects the first row so it is in view.
	 */
	protected void postFeedComplete(FeedItem feedItem) {
		mFeedLvAdapter.addToFirst(feedItem);
		mFeedsListView.setSelection(0);
	}

	/**
	 * List.remove relies on equals, so the broadcast feed must compare equal to the loaded one to
	 * be removed.
	 */
	protected void deleteFeedComplete(FeedItem feedItem) {
		mFeedLvAdapter.getDataSource().remove(feedItem);
		mFeedLvAdapter.notifyDataSetChanged();
	}

	protected void registerBroadcast() {
		BroadcastUtils.registerUserBroadcast(getActivity(), mReceiver);
		BroadcastUtils.registerFeedBroadcast(getActivity(), mReceiver);
		BroadcastUtils.registerFeedUpdateBroadcast(getActivity(), mReceiver);
	}

	protected boolean isMyFeedList() {
		return true;
	}

	/**
	 * True only when a user is logged in with a non-empty id that matches the feed creator's id.
	 */
	protected boolean isMyFeed(FeedItem feedItem) {
		CommUser user = CommConfig.getConfig().loginedUser;
		if (user != null && !TextUtils.isEmpty(user.id)) {
			return feedItem.creator.id.equals(user.id);
		}
		return false;
	}

	/**
	 * Applies an edited profile to every loaded feed and then redraws the list once.
	 */
	public void updatedUserInfo(CommUser user) {
		List<FeedItem> feedItems = mFeedLvAdapter.getDataSource();
		for (FeedItem feed : feedItems) {
			updateFeedContent(feed, user);
		}
		mFeedLvAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the creator of the user's own feeds and of their likes and comments, then repeats
	 * the same steps on sourceFeed until one has no sourceFeed.
	 */
	private void updateFeedContent(FeedItem feed, CommUser user) {

		if (isMyFeed(feed)) {
			feed.creator = user;
		}
		updateLikeCreator(feed.likes, user);
		updateCommentCreator(feed.comments, user);
		updateAtFriendCreator(feed.atFriends, user);
		if (feed.sourceFeed != null) {
			updateFeedContent(feed.sourceFeed, user);
		}
	}

	/**
	 * Matches by id and swaps in the new user object, so the row shows the updated profile.
	 */
	private void updateLikeCreator(List<Like> likes, CommUser user) {
		for (Like likeItem : likes) {
			if (likeItem.creator.id.equals(user.id)) {
				likeItem.creator = user;
			}
		}
	}

	private void updateCommentCreator(List<Comment> comments, CommUser user) {
		for (Comment commentItem : comments) {
			if (commentItem.creator.id.equals(user.id)) {
				commentItem.creator = user;
			}
		}
	}

	private void updateAtFriendCreator(List<CommUser> friends, CommUser user) {
		for (CommUser item : friends) {
			if (item.id.equals(user.id)) {
			}
		}
	}

	/**
	 * Feeds the banner gallery. Unless there is exactly one banner, the count is
	 * Integer.MAX_VALUE, so the gallery can keep scrolling; each position maps to a banner by
	 * modulo.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context _context;

		public ImageAdapter(Context context) {
			_context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A single banner gives a count of 1, so it does not repeat; a null list still reports
			// Integer.MAX_VALUE.
			return (mBannerOperation == null || mBannerOperation.size() != 1) ? Integer.MAX_VALUE
					: 1;
		}

		/**
		 * The position itself is the item; callers map it to a banner with modulo.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.community_banner_item,
						null);
				viewHolder.imageView = (MetaoRoundAngleImageView) convertView
						.findViewById(R.id.banner_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			DisplayMetrics dm = new DisplayMetrics();
			dm = _context.getApplicationContext().getResources()
					.getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			ViewGroup.LayoutParams laParams = viewHolder.imageView.getLayoutParams();
			// Keeps a 720 by 200 aspect across the full screen width: a 1080-pixel screen gives a
			// 300-pixel banner and a 720-pixel screen gives 200.
			laParams.height = screenWidth * 200 / 720;
			laParams.width = screenWidth;
			viewHolder.imageView.setLayoutParams(laParams);
			// Avoids modulo by zero while the list is empty.
			if (mBannerOperation.size() > 0) {
				Glide.with(getActivity())
						.load(mBannerOperation.get(
								position % mBannerOperation.size()).getPhoto())
						.placeholder(R.color.community_loading_color)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(viewHolder.imageView);
			}
			return convertView;
		}
	}

	/**
	 * Holds the banner image view so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		MetaoRoundAngleImageView imageView;
	}
}
