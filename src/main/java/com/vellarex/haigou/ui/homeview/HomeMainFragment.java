/*
 * Adds exchange-rate loading to HomeOtherFragment. When the activity is created and on each
 * refresh, a POST asks the homepage endpoint for rates if the network is up. The answer comes back
 * to ratesHandler, which replaces the static rate list and update time only when the body's code
 * is 200. These statics are shared by every instance and also handed to MyApplication, so the last
 * answer from any instance wins.
 */
package com.vellarex.haigou.ui.homeview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home page's main template tab: HomeOtherFragment's template list for its tab id, and the
 * exchange rates (with their update time) that price screens read from here.
 */
public class HomeMainFragment extends HomeOtherFragment {

	/** Rates of the foreign currencies; null until the first answer. */
	public static List<CurrencyBean> mCurrencyBeans;
	/** When the rates were last updated, as the server gives it. */
	public static String updateTime;
	/** The main tab lists items on sale now, so their reminder buttons stay hidden. */
	public static boolean isSelling = true;

	/**
	 * Only a body whose own code is 200 changes the rates; any other answer keeps the last ones.
	 */
	private Handler ratesHandler = new Handler() {
		// The Handler's no-argument constructor binds it to the Looper of the thread that builds
		// the fragment, and handleMessage runs on that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the what values 0, 200 and 201 are parsed as a JSON body; any other value
			// leaves the rates untouched.
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				if (messageContents_obj != null) {
					try {
						// A missing or non-numeric code, or a missing data field later, throws
						// JSONException, which is printed and leaves the rates as they were.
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request needs getActivity for the connectivity check, so it starts once the activity
		// exists.
		loadRatesFromServer();
	}

	@Override
	public void onRefresh() {
		loadRatesFromServer();
		super.onRefresh();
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
		// Also updates the shared UrlUtil.isConnected flag; when offline nothing is sent and the
		// old rates stay.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(getActivity());
		if (UrlUtil.isConnected) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("rates", new HashMap<String, Object>());
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("data", data);
			// With only these fixed keys the body is {"data":{"rates":{}}}, so removing
			// backslashes leaves it unchanged.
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
			// The currencies array is read before the list is cleared, so a missing array throws
			// while the old rates are still intact.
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
			// After the first answer both statics hold the same list object, which later answers
			// refill in place.
			MyApplication.mCurrencyBeans = mCurrencyBeans;
		}
	}
}
