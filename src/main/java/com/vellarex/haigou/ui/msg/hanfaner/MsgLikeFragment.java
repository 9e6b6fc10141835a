/*
 * A fragment that lists the likes received by the logged-in user, using a pull-to-refresh and
 * load-more MyListView. Setup runs in order: onCreateView inflates the layout, onViewCreated gets
 * the community SDK and builds the list and adapter, and onActivityCreated starts a refresh. A
 * refresh fetches the first page, replaces the adapter's rows and remembers nextPageUrl.
 * onLoadMore follows that URL and appends the next page. Without a network, the list is swapped
 * for a reload view whose button retries the first page.
 */
package com.vellarex.haigou.ui.msg.hanfaner;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.msg.MsgActivity;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LikeMeResponse;

import java.util.List;

public class MsgLikeFragment extends BaseFragment implements MyListView.MyListViewListener {
	private MyListView mList;
	private MsgLikeAdapter adapter;
	/**
	 * An empty or null value means there is no further page, so load-more just stops its
	 * indicator.
	 */
	private String mNextPageUrl = "";
	private View view;
	private ImageView toTop;
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	private CommunitySDK mSdkImpl = null;
	/**
	 * False while a first-page request is in flight; onRefresh ignores pulls until the callback
	 * sets it back to true.
	 */
	private boolean flag = true;
	/**
	 * Set once the fragment has been selected, and not reset by this code. Only after that does an
	 * empty result show the "no new messages" toast.
	 */
	private boolean isSelect = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.msg_comment_fragment, null);
		toTop = (ImageView) view.findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mList.setSelection(0);
			}
		});
		return view;
	}

	private void initListView() {
		mList = (MyListView) view.findViewById(R.id.list);
		mList.setListViewListener(this);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Two footers: list_foot_view is a plain list footer, and load_more_view is handed to
		// MyListView as its load-more indicator.
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		adapter = new MsgLikeAdapter(getActivity(), imageLoader);
		mList.setAdapter(adapter);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSdkImpl = CommunityFactory.getCommSDK(getActivity());
		// Uses the view field saved in onCreateView, so it must run after inflation.
		initListView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mList exists here because onViewCreated runs before onActivityCreated in the fragment
		// lifecycle.
		mList.startRefresh(true);
	}
	
	private void loadDataFromServer() {
		// Also updates the static UrlUtil.isConnected, which other code may read.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			loadNetWork(true);
			flag = false;
			CommUser user = CommConfig.getConfig().loginedUser;
			// A user who is not logged in is sent as an empty id.
			String userid = "";
			if(user!=null) {
				userid = user.id;
			}
			mSdkImpl.fetchLikedRecords(userid, new Listeners.SimpleFetchListener<LikeMeResponse>() {
				@Override
				public void onComplete(LikeMeResponse response) {
					dismissWaitingDialog();
					mList.stopRefresh();
					flag = true;
					if (response != null) {
						if (response.errCode == 0) {
							// Old rows are cleared only after a successful response, so a failed
							// refresh keeps the previous list.
							if (adapter.getCount() > 0) {
								adapter.clear();
							}
							List<Like> list = response.likeArrayList;
							if (list != null && list.size() > 0) {
								adapter.addDataToFooter(list);
								// nextPageUrl changes only when the page has rows; an empty first
								// page leaves the earlier value in place.
								mNextPageUrl = response.nextPageUrl;
							}else {
								if(isSelect) {
									showToast("暂无新消息");
								}
							}
						} else {
							showToast("连接超时");
						}
					}
					
				}
			});
		} else {
			dismissWaitingDialog();
			mList.stopRefresh();
			loadNetWork(false);
			showToast("请检查网络后重试...");
		}
	}

	private void loadMoreDataFromServer() {
		if(mNextPageUrl!=null&&!"".equals(mNextPageUrl)) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if(UrlUtil.isConnected) {
				mSdkImpl.fetchNextPageData(mNextPageUrl, 
						LikeMeResponse.class,
						new Listeners.SimpleFetchListener<LikeMeResponse>() {
					@Override
					public void onComplete(LikeMeResponse response) {
						mList.stopLoadMore();
						if (response != null) {
							if (response.errCode == 0) {
								List<Like> list = response.likeArrayList;
								// A null or empty page is passed through too; addDataToFooter then
								// only notifies.
								adapter.addDataToFooter(list);
								mNextPageUrl = response.nextPageUrl;
							} else {
								showToast("连接超时");
							}
						}
					}
				});
			}else {
				showToast("加载数据失败，请检查网络再试...");
				mList.stopLoadMore();
			}
		}else {
			// No next page: end the load-more state at once without a request.
			mList.stopLoadMore();
		}
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		if(flag) {
			loadDataFromServer();
		}
	}

	@Override
	public void onLoadMore() {
		loadMoreDataFromServer();
	}
	
	@Override
	public void onSelectedFragment(boolean state) {
		if(state) {//已被选中
			// Sets a static flag on MsgActivity marking likes as read once this tab is shown.
			MsgActivity.reciveLikeRead = true;
			isSelect = state;
		}
	}
	
	/**
	 * 服务器错误反复加载页面
	 * 
	 * @param flag
	 */
	private void loadNetWork(boolean flag) {
		// The error view is looked up once and reused.
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) view.findViewById(R.id.reload_view);
		}
		if (flag) {
			mList.setVisibility(View.VISIBLE);
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			mList.setVisibility(View.GONE);
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null) {
				mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
			}
			// The retry calls loadDataFromServer directly, so it does not check the in-flight flag
			// that onRefresh uses.
			mReloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					loadDataFromServer();
				}
			});
		}
	}
}
