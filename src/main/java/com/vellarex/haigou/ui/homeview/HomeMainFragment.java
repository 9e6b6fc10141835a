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
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home page's main template tab: the template list for its tab id, drawn by HomeHeader like
 * the other tabs, and the exchange rates (with their update time) that price screens read from
 * here.
 */
public class HomeMainFragment extends BaseFragment implements MyListView.MyListViewListener {

	/** Rates of the foreign currencies; null until the first answer. */
	public static List<CurrencyBean> mCurrencyBeans;
	/** When the rates were last updated, as the server gives it. */
	public static String updateTime;
	/** The main tab lists items on sale now, so their reminder buttons stay hidden. */
	public static boolean isSelling = true;

	private View view;
	private HomeHeader homeheader;
	private MyListView mList;
	private LinearLayout mNetWorkErroView;
	private Button mReloadButton;
	private String currentId;

	/**
	 * what 0 hides the list and shows the reload view, what 1 does the reverse.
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

	/**
	 * Only a body whose own code is 200 changes the rates; any other answer keeps the last ones.
	 */
	private Handler ratesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				if (messageContents_obj != null) {
					try {
						if (messageContents_obj.getInt("code") == 200) {
							initRatesData(jsonString);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle arg = getArguments();
		currentId = arg != null ? arg.getString("id") : "0";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.homeview_otherview, null);
		ImageView toTop = (ImageView) view.findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.setSelection(0);
				ReportDataUtil.updataClick(getActivity(), "click_to_top", "/template/" + currentId, null, null);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = (MyListView) view.findViewById(R.id.list);
		mList.setListViewListener(this);
		LinearLayout layouts = new LinearLayout(getActivity());
		layouts.setOrientation(LinearLayout.VERTICAL);
		layouts.setBackgroundColor(getResources().getColor(R.color.home_line));
		mList.addHeaderView(layouts);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		mList.setAdapter(new HomeAdapter(getActivity(), imageLoader, mList));
		mList.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		loadRatesFromServer();
		homeheader = new HomeHeader(currentId, getActivity(), 1, mList, layouts, netWorkhandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onSelectedFragment(boolean isSelected) {
	}

	@Override
	public void onRefresh() {
		ReportDataUtil.statsRefreshAction(getActivity(), "/template/" + currentId, "pull_refresh");
		loadRatesFromServer();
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
		if (homeheader != null) {
			TimeUtils.updateTextTime(getActivity(), homeheader.getLastUpdateDateTime(), mList);
		}
	}

	public static HomeMainFragment newInstance(String id, String name) {
		HomeMainFragment fragment = new HomeMainFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}

	private void loadRatesFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("rates", new HashMap<String, Object>());
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("data", data);
			String data_str = new Gson().toJson(uploadjson).replace("\\", "");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/002/homepage/0", data_str, ratesHandler);
		}
	}

	/**
	 * Reads data.rates: "updated" and the "currencies" list. The list is filled in place, so
	 * readers holding it see the new rates.
	 */
	private void initRatesData(String jsonString) throws JSONException {
		JSONObject dataString_obj = JsonHelper.loadJSON(JsonHelper.loadJSON(jsonString).getString("data"));
		if (dataString_obj != null && dataString_obj.has("rates")) {
			JSONObject ratesString_obj = JsonHelper.loadJSON(dataString_obj.getString("rates"));
			JSONArray currency_list = ratesString_obj.getJSONArray("currencies");
			if (mCurrencyBeans == null) {
				mCurrencyBeans = new ArrayList<CurrencyBean>();
			} else {
				mCurrencyBeans.clear();
			}
			updateTime = JsonHelper.getString(ratesString_obj, "updated");
			for (int i = 0; i < currency_list.length(); i++) {
				JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
				CurrencyBean mCurrencyItem = new CurrencyBean();
				mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
				mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
				mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
				mCurrencyItem.setSymbol(JsonHelper.getString(obj, "symbol"));
				mCurrencyBeans.add(mCurrencyItem);
			}
			MyApplication.mCurrencyBeans = mCurrencyBeans;
		}
	}

	private void loadNetWork(boolean isvisibility) {
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) view.findViewById(R.id.reload_view);
		}
		if (isvisibility) {
			mList.setVisibility(View.VISIBLE);
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			mList.setVisibility(View.GONE);
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null) {
				mReloadButton = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
				mReloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						homeheader.refresh();
					}
				});
			}
		}
	}
}
