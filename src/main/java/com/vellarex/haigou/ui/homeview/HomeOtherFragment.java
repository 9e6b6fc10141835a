/*
 * Shows one home-page tab as a pull-to-refresh list for the template id passed in its arguments.
 * onCreate stores that id, onCreateView inflates the layout, and onActivityCreated wires the list,
 * a header container, the adapter and a HomeHeader that receives the id, list, container and
 * netWorkhandler. Messages on that handler switch between the list and a reload view, and
 * pull-to-refresh and the reload button both call HomeHeader.refresh. The list, the header and the
 * click handlers all depend on onCreateView having run before onActivityCreated.
 */
package com.vellarex.haigou.ui.homeview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.TmHomeListBean;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeOtherFragment extends BaseFragment  implements
        MyListView.MyListViewListener {
    private View view;
    private HomeHeader homeheader;
    private MyListView mList;
    private LinearLayout layouts;
    private LinearLayout mNetWorkErroView;
    /**
     * Set by onSelectedFragment and read in onResume, so the 401 check only runs while this tab is
     * marked selected.
     */
    private boolean isSelectFragment = false;

    /**
     * Compared against 401 in onResume; reInitData puts it back to 0.
     */
    private int currentCode = 0;
    /**
     * Holds the "id" argument, or "" when there are no arguments; it forms the "/template/<id>"
     * report paths and is passed to HomeHeader.
     */
    private String currentId;
    private ImageView toTop;

    public ArrayList<TmHomeListBean> mLoadMoreDatas;

    private Button mReloadButton;

    /**
     * Bound to the looper of the thread that constructs the fragment, so loadNetWork's view
     * changes run there; what 0 shows the reload view, what 1 shows the list, and any other code
     * is ignored.
     */
    private Handler netWorkhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadNetWork(false);
                    break;
                case 1:
                    loadNetWork(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate so currentId is already set when onActivityCreated passes it
        // to HomeHeader.
        Bundle arg = getArguments();
        if (arg != null) {
            currentId = arg.getString("id");
        } else {
            currentId = "";
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout_ attributes are not applied
        // against the container.
        view = inflater.inflate(R.layout.homeview_otherview, null);
        toTop = (ImageView) view.findViewById(R.id.toTop);
        toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mList is only assigned in onActivityCreated, so this click assumes that step has
                // run.
                mList.setSelection(0);
                // 统计回到顶部点击
                ReportDataUtil.updataClick(getActivity(), "click_to_top",
                        "/template/" + currentId, null, null);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the view kept from onCreateView, which is why onCreateView must run first.
        mList = (MyListView) view.findViewById(R.id.list);
        mList.setListViewListener(this);
        // Vertical container added as the list header and handed to HomeHeader together with the
        // list.
        layouts = new LinearLayout(getActivity());
        layouts.setOrientation(LinearLayout.VERTICAL);
        layouts.setBackgroundColor(getResources().getColor(R.color.home_line));

        // The header is added before setAdapter; older ListView versions refuse addHeaderView once
        // an adapter is set.
        mList.addHeaderView(layouts);
        mList.setHeaderDividersEnabled(false);
        mList.setFooterDividersEnabled(false);

        HomeAdapter mAdapter = new HomeAdapter(getActivity(), imageLoader, mList);
        mList.setAdapter(mAdapter);
        // Passing true, true pauses the inherited imageLoader both while the list is dragged and
        // while it flings.
        mList.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        homeheader = new HomeHeader(currentId, getActivity(), 1, mList,
                layouts, netWorkhandler);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        if (isSelectFragment) {
            System.out
                    .println("isSelectFragmentisSelectFragmentisSelectFragment  other==="
                            + isSelectFragment);
            // The reset only happens when both conditions hold: the tab is selected and
            // currentCode is 401.
            if (currentCode == 401) {
                reInitData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    public void reInitData() {
        // The switch has only a default branch, so currentCode becomes 0 whatever
        // currentLoginNumber holds.
        switch (MyApplication.currentLoginNumber) {
            default:
                currentCode = 0;
                break;
        }
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {
        isSelectFragment = isSelected;
    }

    @Override
    public void onRefresh() {
        ReportDataUtil.statsRefreshAction(getActivity(), "/template/" + currentId, "pull_refresh");
        // Before onActivityCreated has created the header, nothing would end the pull, so the
        // list's refresh state is stopped directly.
        if (homeheader != null) {
            homeheader.refresh();
        } else {
            mList.stopRefresh();
        }

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBeforeChangeHeight() {
        // Refreshes the "last updated" text from the header's timestamp just before the refresh
        // header changes height; it is skipped while no header exists.
        if (homeheader != null) {
            long mUpdateDateTime = homeheader.getLastUpdateDateTime();
            TimeUtils.updateTextTime(getActivity(), mUpdateDateTime, mList);
        }
    }

    /**
     * Stores both "id" and "name" in the arguments, but onCreate reads only "id".
     */
    public static HomeOtherFragment newInstance(String id, String tittle) {
        HomeOtherFragment articleFragment = new HomeOtherFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("name", tittle);
        articleFragment.setArguments(args);
        return articleFragment;
    }

    /**
     * The reload view and button are looked up once and cached. false hides the list and shows the
     * reload view, and true does the reverse.
     */
    private void loadNetWork(boolean isvisibility) {
        if (mNetWorkErroView == null) {
            mNetWorkErroView = (LinearLayout) view
                    .findViewById(R.id.reload_view);
        }
        if (isvisibility) {
            mList.setVisibility(View.VISIBLE);
            mNetWorkErroView.setVisibility(View.GONE);
        } else {
            mList.setVisibility(View.GONE);
            mNetWorkErroView.setVisibility(View.VISIBLE);
            if (mReloadButton == null) {
                mReloadButton = (Button) mNetWorkErroView
                        .findViewById(R.id.reload_btn);
            }
            // Runs every time the error view is shown and replaces the previous listener, so only
            // one refresh runs per click.
            mReloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    homeheader.refresh();
                }

            });
        }
    }


}
