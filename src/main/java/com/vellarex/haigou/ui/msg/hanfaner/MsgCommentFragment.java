/*
 * Shows the user's received comments in a pull-to-refresh list backed by the community SDK. The
 * views are inflated in onCreateView, the SDK handle and list are set up in onViewCreated, and
 * onActivityCreated starts a refresh, so these lifecycle steps must run in that order. A refresh
 * fetches the first page, replaces the adapter contents and remembers the next-page URL; load-more
 * then pages with that URL and appends. The flag field keeps a second refresh from starting while
 * one is pending, and a network check switches between the list and a reload view.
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
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedCommentResponse;

import java.util.List;

public class MsgCommentFragment extends BaseFragment implements MyListView.MyListViewListener{
	private MyListView mList;
	private View view;
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	private ImageView toTop;
	private CommunitySDK mSdkImpl = null;
	/**
	 * Next-page URL from the last successful response; empty or null means there is nothing more
	 * to load.
	 */
	private String mNextPageUrl = "";
	private MsgCommentAdapter adapter = null;
	/**
	 * True when no first-page fetch is pending; cleared before fetchReceivedComments and set again
	 * in its callback whatever the response holds.
	 */
	private boolean flag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.msg_comment_fragment, null);
		toTop = (ImageView) view.findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mList is assigned later in onViewCreated, which runs before any click can
                // arrive.
                mList.setSelection(0);
            }
        });
		return view;
	}

	/**
	 * 初始化列表控件的方法
	 */
	private void initListView() {
		mList = (MyListView) view.findViewById(R.id.list);
		mList.setListViewListener(this);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
				R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout) inflater.inflate(
				R.layout.load_more_view, null);
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		mList.setCanLoadMore(true); 
		mList.setLoadMoreView(load_more_view);
		adapter =new MsgCommentAdapter(getActivity(),imageLoader);
		mList.setAdapter(adapter);
	}

	@Override
	public void onViewCreated( View view,Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSdkImpl = CommunityFactory.getCommSDK(getActivity());
		initListView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList.startRefresh(true);
	}

	/**
	 * 网络请求评论消息的方法
	 */
	private void loadDataFromServer() {
		// The result is written to the shared static UrlUtil.isConnected, so other code reading it
		// sees this check.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			loadNetWork(true);
			flag = false;
			// Page index 0 asks for the first page; when the callback runs it ends the refresh
			// animation and releases flag before looking at the response.
			mSdkImpl.fetchReceivedComments(0,new Listeners.SimpleFetchListener<com.umeng.comm.core.nets.responses.FeedCommentResponse>() {

						@Override
						public void onComplete(FeedCommentResponse response) {
							dismissWaitingDialog();
							mList.stopRefresh();
							flag = true;
							if (response != null) {
								List<FeedItem> result = (List<FeedItem>) response.result;
								if (response.errCode == 0) {
									//清空管理类中的未读消息的条数
									if(MsgHanFanErActivity.mBarBottom!=null){
										MsgHanFanErActivity.mBarBottom.setCommentCumber(0);
									}
									//清空适配器中集合的数据
									if(adapter.getCount()>0){
										adapter.clear();
									}
									List<Comment> list = response.commentArrayList;
									if(list!=null&&list.size()>0){
										adapter.addDataToFooter(list);
										// The next-page URL is updated only when comments came
										// back; an empty first page keeps whatever URL was stored
										// before.
										mNextPageUrl = response.nextPageUrl;
									}else{
										showToast("暂无新消息");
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
	
	/**
	 * 加载更多的方法
	 */
	private void loadMoreDataFromServer() {
		// With no next-page URL the footer spinner is simply stopped, so load-more ends without a
		// request.
		if (mNextPageUrl != null && !"".equals(mNextPageUrl)) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
			if (UrlUtil.isConnected) {
				mSdkImpl.fetchNextPageData(mNextPageUrl,
						FeedCommentResponse.class,
						new Listeners.SimpleFetchListener<FeedCommentResponse>() {
							@Override
							public void onComplete(FeedCommentResponse response) {
								mList.stopLoadMore();
								if (response != null) {
									if (response.errCode == 0) {
										List<Comment> list = response.commentArrayList;
										// Results are appended after what is already shown, so
										// page two follows page one in order.
										adapter.addDataToFooter(list);
										mNextPageUrl = response.nextPageUrl;
									} else {
										showToast("连接超时");
									}
								}
							}
						});
			} else {
				showToast("加载数据失败，请检查网络再试...");
				mList.stopLoadMore();
			}
		} else {
			mList.stopLoadMore();
		}
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	@Override
	public void onRefresh() {
		// Ignores a refresh while a first-page request is still pending, which keeps two responses
		// from both clearing and filling the adapter.
		if(flag){
		  loadDataFromServer();
		}
	}

	@Override
	public void onLoadMore() {
		loadMoreDataFromServer();

	}

	@Override
	public void onSelectedFragment(boolean paramBoolean) {
	}
	
	
    /**
	 * 根据网络状态切换列表与重新加载视图
	 * @param did    true:表示有网络  false:表示无网络
	 */
	private void loadNetWork(boolean did){
		// The reload view and its button are looked up once and cached on first need.
		if(mNetWorkErroView==null){
			mNetWorkErroView=(LinearLayout) view.findViewById(R.id.reload_view);
		}
		if(did){
			mList.setVisibility(View.VISIBLE);
			mNetWorkErroView.setVisibility(View.GONE);
		}else{
			mList.setVisibility(View.GONE);
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if(mReloadButton==null){
				mReloadButton=(Button) mNetWorkErroView.findViewById(R.id.reload_btn);
			}
			
			// A new listener replaces the old one each time the offline state is shown; tapping it
			// runs the full first-page fetch again, including the network check.
			mReloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadDataFromServer();
				}
			});
		}
	}
}
