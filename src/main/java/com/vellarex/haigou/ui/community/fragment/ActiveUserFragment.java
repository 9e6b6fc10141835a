/*
 * Displays a pull-to-refresh list of community users, each with a follow toggle, in a screen where
 * both title bar buttons close the hosting activity. The static factory stores a Topic in the
 * fragment arguments, and createPresenters reads it back to build the presenter, with this
 * fragment as the presenter's view. The presenter reaches the adapter's list through
 * getBindDataSource and can ask the fragment to redraw the list or show a toast. Follow toggles in
 * each row go through mListener to the presenter.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.community.adapter.ActiveUserAdapter;
import com.vellarex.haigou.ui.community.presenter.ActiveUserFgPresenter;
import com.vellarex.haigou.ui.community.ui.view.MvpActiveUserFgView;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.ui.adapters.RecommendTopicAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActiveUserFragment extends BaseFragment<List<CommUser>, ActiveUserFgPresenter> implements MvpActiveUserFgView,MyListView.MyListViewListener {

	protected MyListView mFallowedFeedsListView;

	protected ActiveUserAdapter mAdapter;

	private TitleBar mTitleBar;

	@Override
	public View inflateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.talent_list_comm_feeds_frgm_layout, container, false);
	}

	@Override
	protected void initWidgets() {
		titleBar();
		mFallowedFeedsListView = (MyListView) mRootView.findViewById(R.id.talent_umeng_comm_feed_listview);

		LinearLayout load_more_view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.load_more_view, null);
		// Load-more is turned off even though a footer view is attached, so pull refresh is the
		// only gesture enabled on the list.
		mFallowedFeedsListView.setCanLoadMore(false);
		mFallowedFeedsListView.setLoadMoreView(load_more_view);
		mFallowedFeedsListView.setPullRefreshEnable(true);
		mFallowedFeedsListView.setListViewListener(this);
		// The adapter starts with an empty list, and getBindDataSource hands that same list out.
		mAdapter = new ActiveUserAdapter(getActivity(), new ArrayList<CommUser>());
		mFallowedFeedsListView.setAdapter(mAdapter);
		// mListener is a field initializer, so it is already set by the time initWidgets runs.
		mAdapter.setFollowListener(mListener);
	}
	private void titleBar() {
		mTitleBar = (TitleBar) mRootView.findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("达人推荐", 0);

		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_FINISH);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				// Both buttons finish the activity, and any other title child is ignored.
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					ActiveUserFragment.this.getActivity().finish();
					break;
				case CHILD_RIGHT_BUTTON:
					ActiveUserFragment.this.getActivity().finish();
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * 将Topic包装到Bundle中，从而通过Bundle传入该ActiveUserFragment中
	 */
	public static ActiveUserFragment newActiveUserFragment(Topic topic) {
		ActiveUserFragment feedsFragment = new ActiveUserFragment();

		Bundle args = new Bundle();
		// The key "topic" must match the one read back in createPresenters.
		args.putParcelable("topic", topic);
		feedsFragment.setArguments(args);
		return feedsFragment;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 创建Presenter，presenter得根据具体的业务逻辑创建特定Presenter
	 */
	@Override
	protected ActiveUserFgPresenter createPresenters() {
		Bundle bundle = getArguments();
		Topic topic;
		// An empty Topic is used only when there are no arguments at all. If a bundle exists but
		// lacks the key, getParcelable returns null and that null goes to the presenter.
		if (bundle != null) {
			topic = bundle.getParcelable("topic");
		} else {
			topic = new Topic();
		}
		// This is stored in mPresenter as well as returned, because the follow listener calls
		// mPresenter directly.
		mPresenter = new ActiveUserFgPresenter(this, topic);
		return mPresenter;
	}

	@Override
	public List<CommUser> getBindDataSource() {
		return mAdapter.getDataSource();
	}

	/**
	 * 响应用户的关注或取消关注动作
	 */
	private RecommendTopicAdapter.FollowListener<CommUser> mListener = new RecommendTopicAdapter.FollowListener<CommUser>() {

		@Override
		public void onFollowOrUnFollow(CommUser user, ToggleButton followBtn, boolean isFollow) {
			// isFollow is the requested new state. True calls followUser and false calls
			// cancelFollowUser, and both pass the toggle button along.
			if (isFollow) {
				mPresenter.followUser(user, followBtn);
			} else {
				mPresenter.cancelFollowUser(user, followBtn);
			}
		}
	};

	@Override
	public void onRefreshStart() {

	}

	@Override
	public void onRefreshEnd() {

	}

	@Override
	public void hideEmptyView() {

	}

	@Override
	public void showEmptyView() {

	}

	@Override
	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateFollowedStatus(CommUser user, boolean isFollowed) {

	}

	@Override
	public void showToast(String resName) {
		// The string is shown exactly as given and is not looked up as a resource name.
		Toast.makeText(getActivity(), resName, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSelectedFragment(boolean isSelected) {

	}

	@Override
	public void onBeforeChangeHeight() {

	}

}
