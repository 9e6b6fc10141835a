/*
 * Loads the specials list from the server into a TmHomeAdapter on a MyListView and pages through
 * more of it. loadDataFromServer sends the first page to requestHandler, which clears and refills
 * the list. onLoadMore asks for the items after the last shown cursor and sends them to
 * loadMoreHandler, which appends them. loadNetWork swaps the list and the reload view. mList is
 * assigned in onActivityCreated, and the handlers and list callbacks all use it, so nothing may
 * call them before then.
 */
package com.vellarex.haigou.ui.special;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.TmHomeListBean;
import com.vellarex.haigou.logic.homeview.TmHomeAdapter;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab 0 when the server's tab bar makes it the flash-sale tab: the specials on sale now,
 * with pull to refresh and paging; a special opens its set or detail page.
 */
public class SpecialCategoryActivity extends BaseFragment implements MyListView.MyListViewListener {

	private View view;
	/** The list on show; the old main screen's to-top button scrolls it. */
	public static MyListView mList;
	private LinearLayout mNetWorkErroView;
	private TmHomeAdapter mAdapter;
	/**
	 * The beans on show. Its last cursor drives paging, and whether it is empty decides if a
	 * failure shows the reload view.
	 */
	private ArrayList<TmHomeListBean> mSpecials = new ArrayList<TmHomeListBean>();

	/**
	 * First page: data.specials. A failed request shows the reload view when nothing is shown yet.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Refresh stops first whatever the answer, so the pull header never stays busy.
			mList.stopRefresh();
			switch (msg.what) {
			// Only these codes carry a body to parse; any other code is handled as a failed
			// request.
			case 0:
			case 200:
			case 201:
				JSONObject messageContents_obj = JsonHelper.loadJSON((String) msg.obj);
				// An unparseable body changes nothing, and the current list stays as it was.
				if (messageContents_obj == null) {
					break;
				}
				try {
					// Only a body code of 200 replaces the list; any other code leaves the shown
					// specials untouched.
					if (messageContents_obj.getInt("code") == 200) {
						JSONArray specials = JsonHelper.getJSONArray(
								JsonHelper.loadJSON(messageContents_obj.getString("data")), "specials");
						// Both are cleared because addSpecials adds to each separately; clearing
						// only one would duplicate entries on refresh.
						mSpecials.clear();
						mAdapter.clean();
						if (specials != null) {
							addSpecials(specials);
						}
						// Any 200 hides the reload view, even when specials was missing and the
						// list is now empty.
						loadNetWork(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				// A failure keeps whatever is shown; the reload view replaces the list only when
				// there is nothing to show.
				if (mSpecials.isEmpty()) {
					loadNetWork(false);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** Next page: data is the array of specials after the cursor. */
	private Handler loadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Load-more stops first whatever the answer, so the footer never stays loading.
			mList.stopLoadMore();
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				JSONObject messageContents_obj = JsonHelper.loadJSON((String) msg.obj);
				if (messageContents_obj == null) {
					break;
				}
				try {
					// Here data is read directly as an array, unlike the first page, where the
					// specials sit inside a data object. A missing data key adds nothing.
					if (messageContents_obj.getInt("code") == 200 && messageContents_obj.has("data")) {
						addSpecials(messageContents_obj.getJSONArray("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				// A failed page keeps the items already shown and only reports the failure.
				showToast("网络不给力，加载失败");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.homeview_otherview, null);
		ImageView toTop = (ImageView) view.findViewById(R.id.toTop);
		toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting position 0 jumps the list straight back to its first row.
				mList.setSelection(0);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = (MyListView) view.findViewById(R.id.list);
		mList.setListViewListener(this);
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		mList.setCanLoadMore(true);
		mList.setLoadMoreView((LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.load_more_view, null));
		mAdapter = new TmHomeAdapter(getActivity(), mSpecials, imageLoader);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Header and footer rows give something other than a TmHomeListBean, or null, so
				// the instanceof check skips them.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof TmHomeListBean) {
					openSpecial((TmHomeListBean) item);
				}
			}
		});
		// The first load starts only once the list and adapter exist, since its handler uses both.
		loadDataFromServer();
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
	public void onSelectedFragment(boolean aSelected) {
	}

	@Override
	public void onRefresh() {
		loadDataFromServer();
	}

	@Override
	public void onLoadMore() {
		// Connectivity is checked again before each request and stored in the shared
		// UrlUtil.isConnected flag.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		// Paging needs a last item for its cursor. With no network or an empty list the footer
		// stops at once, so it does not stay loading.
		if (UrlUtil.isConnected && !mSpecials.isEmpty()) {
			// If the last special's cursor is 1200, the request asks for
			// specials/upcoming/?cursor=1200.
			long cursor = mSpecials.get(mSpecials.size() - 1).getCursor();
			NetUtil.downloadString(UrlUtil.Endpoint + "specials/upcoming/?cursor=" + cursor, null, loadMoreHandler);
		} else {
			mList.stopLoadMore();
		}
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	private void loadDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "specials/", null, requestHandler);
		} else {
			// When offline, the refresh stops immediately. The reload view appears only if nothing
			// is shown, and a toast reports the lost connection.
			mList.stopRefresh();
			if (mSpecials.isEmpty()) {
				loadNetWork(false);
			}
			showToast("网络不可用...");
		}
	}

	private void addSpecials(JSONArray specials_list) {
		// Each entry becomes a bean in mSpecials, and the same fields go to the adapter through
		// addProduct. One notifyDataSetChanged follows the whole batch, so an empty array still
		// triggers a redraw.
		for (int i = 0; i < specials_list.length(); i++) {
			JSONObject obj = JsonHelper.getJSONObject(specials_list, i);
			TmHomeListBean bean = new TmHomeListBean();
			bean.setPhoto(JsonHelper.getString(obj, "photo"));
			bean.setName(JsonHelper.getString(obj, "name"));
			bean.setId(JsonHelper.getString(obj, "id"));
			bean.setType(JsonHelper.getString(obj, "type"));
			bean.setPromotion(JsonHelper.getString(obj, "promotion"));
			bean.setLogo(JsonHelper.getString(obj, "logo"));
			bean.setDescription(JsonHelper.getString(obj, "description"));
			bean.setBeginTime(JsonHelper.getString(obj, "beginTime"));
			bean.setEndTime(JsonHelper.getString(obj, "endTime"));
			// This cursor is what onLoadMore sends to fetch the next page.
			bean.setCursor(JsonHelper.getLong(obj, "cursor"));
			// Every special loaded here is shown without its time.
			bean.setNeedShowTime(false);
			mSpecials.add(bean);
			mAdapter.addProduct(bean.getId(), bean.getName(), bean.getType(), bean.getPromotion(),
					bean.getDescription(), bean.getLogo(), bean.getPhoto(), bean.getBeginTime(),
					bean.getEndTime(), bean.getCursor(), bean.getNeedShowTime());
		}
		mAdapter.notifyDataSetChanged();
	}

	/** A "SPECIALSET" special opens the set page, any other the special's own page. */
	private void openSpecial(TmHomeListBean special) {
		Intent it;
		// The match ignores case, so specialset also opens the set page; a null type opens the
		// details page.
		if ("SPECIALSET".equalsIgnoreCase(special.getType())) {
			it = new Intent(getActivity(), SpecialSetActivity.class);
		} else {
			it = new Intent(getActivity(), SpecialDetails.class);
		}
		it.putExtra("id", special.getId());
		startActivity(it);
	}

	private void loadNetWork(boolean isvisibility) {
		// The reload view and its button listener are set up once, on first use, and reused
		// afterwards.
		if (mNetWorkErroView == null) {
			mNetWorkErroView = (LinearLayout) view.findViewById(R.id.reload_view);
			Button reload = (Button) mNetWorkErroView.findViewById(R.id.reload_btn);
			reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadDataFromServer();
				}
			});
		}
		// The list and the reload view always take opposite visibility, so exactly one of them
		// shows.
		mList.setVisibility(isvisibility ? View.VISIBLE : View.GONE);
		mNetWorkErroView.setVisibility(isvisibility ? View.GONE : View.VISIBLE);
	}
}
