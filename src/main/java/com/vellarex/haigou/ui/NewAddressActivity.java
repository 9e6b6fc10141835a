/*
 * Builds a cascading province, city and district picker from HomeFragment.cityDB, checks the typed
 * fields in infoRight, and posts the whole address as form fields. requestHandler handles the
 * reply on the main thread. The inherited currentCode carries a 401 reply into onResume, where
 * reInitData decides after the login whether to close or send again. The three region strings are
 * the only link between the spinner listeners and the save.
 */
package com.vellarex.haigou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.vellarex.haigou.R;
import com.vellarex.haigou.logic.city.MyAdapter;
import com.vellarex.haigou.logic.city.MyCityAdapter;
import com.vellarex.haigou.logic.city.MyListItem;
import com.vellarex.haigou.logic.city.MyProviceAdapter;
import com.vellarex.haigou.ui.homeview.HomeFragment;
import com.vellarex.haigou.ui.homeview.citydb.CityItem;
import com.vellarex.haigou.ui.homeview.citydb.ProvinceItem;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New address: consignee, phone, province/city/district (from the region data in the
 * "home_address" file), street address, zip code and ID number, checked as the edit screen does
 * and saved with POST user/addresses/.
 */
public class NewAddressActivity extends BaseActivity implements ControlJumpUtil {

	/**
	 * Name passed to AddressUtil.addressJson when the region data has to be loaded here.
	 */
	private static final String PREFERENCES_ADDRESS = "home_address";

	private EditText person_name_ed;
	private EditText phone_num_ed;
	private EditText address_ed;
	private EditText zip_code_ed;
	private EditText card_num_ed;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;

	private String province = "";
	private String city = "";
	/**
	 * Region names picked so far. Each is cleared when a higher level changes, and an empty
	 * province or city blocks saving.
	 */
	private String district = "";
	/** 1 once a save was sent, so a new login (100003) sends it again. */
	private int statue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address_view);

		person_name_ed = (EditText) findViewById(R.id.person_name_ed);
		phone_num_ed = (EditText) findViewById(R.id.phone_num_ed);
		address_ed = (EditText) findViewById(R.id.address_ed);
		zip_code_ed = (EditText) findViewById(R.id.zip_code_ed);
		card_num_ed = (EditText) findViewById(R.id.card_num_ed);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner1.setPrompt("选择省份");
		spinner2.setPrompt("选择城市");
		spinner3.setPrompt("选择地区");
		findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNewAddress();
			}
		});
		// The pickers are built only after all views are found, because their selection listeners
		// write the fields that the save reads.
		initSpinner1();
		titleBar();
	}

	private void titleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.layout_title);
		titleBar.setPageTitle("新建地址", 0);
		titleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (flag == TitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON) {
					finish();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// requestHandler sets currentCode to 401 when the server asks for a login. Returning to
		// this screen afterwards runs reInitData once, and reInitData resets the code.
		if (currentCode == 401) {
			reInitData();
		}
	}

	/** The region data is read from the downloaded file when the home page has not loaded it. */
	private void initSpinner1() {
		// Loading is tried only when nothing is cached. If there are still no provinces
		// afterwards, no adapter is set, province stays empty and infoRight refuses every save.
		if (HomeFragment.cityDB == null) {
			AddressUtil.addressJson(this, PREFERENCES_ADDRESS);
		}
		if (HomeFragment.cityDB != null && HomeFragment.cityDB.getProvinces().size() > 0) {
			spinner1.setAdapter(new MyProviceAdapter(this, HomeFragment.cityDB.getProvinces()));
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// A spinner reports position 0 once it gets an adapter, so the first province
					// fills the city list at once and, through it, the districts.
					ProvinceItem item = (ProvinceItem) parent.getItemAtPosition(position);
					province = item.getMyListItem().getName();
					initSpinner2(item.getCitys());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	private void initSpinner2(List<CityItem> cities) {
		// Cleared before the new list is set, so a city or district of the previous province is
		// never saved; with an empty city list no selection fires and city stays empty.
		city = "";
		district = "";
		spinner2.setAdapter(new MyCityAdapter(this, cities));
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CityItem item = (CityItem) parent.getItemAtPosition(position);
				city = item.getMyListItem().getName();
				initSpinner3(item.getDistrict());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initSpinner3(List<MyListItem> districts) {
		// District may stay empty, because infoRight checks only province and city.
		district = "";
		spinner3.setAdapter(new MyAdapter(this, districts));
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				district = ((MyListItem) parent.getItemAtPosition(position)).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void saveNewAddress() {
		String name = person_name_ed.getText().toString();
		String phone = phone_num_ed.getText().toString();
		String address = address_ed.getText().toString();
		String zipcode = zip_code_ed.getText().toString();
		String cardId = card_num_ed.getText().toString();
		if (!infoRight(name, phone, address, zipcode, cardId)) {
			return;
		}
		// The connection state is stored in the shared UrlUtil.isConnected before it is tested.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (!UrlUtil.isConnected) {
			showToast("网络不可用...");
			return;
		}
		// Marked before sending, so a 401 reply followed by a login can repeat this call.
		statue = 1;
		showWaitingDialog("正在新建地址...");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consignee", name);
		// Region names are trimmed, while the typed fields are sent as entered.
		map.put("province", province.trim());
		map.put("city", city.trim());
		map.put("district", district.trim());
		map.put("address", address);
		map.put("phone", phone);
		map.put("zipcode", zipcode);
		map.put("identification", cardId);
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user/addresses/", map, requestHandler);
	}

	/**
	 * The rules of the address forms, checked in order; the first failure is shown.
	 */
	private boolean infoRight(String name, String phone, String address, String zipcode, String cardId) {
		// Example: the address "12345" trims to 5 characters and fails. The zip code must have
		// exactly 6 characters, the phone exactly 11 and the ID 15 or 18, all counted after
		// trimming. A space anywhere in the raw name fails, and so does a trimmed name containing
		// one of the four listed titles.
		if (province.length() == 0 || city.length() == 0) {
			showToast("请选择省份和城市");
			return false;
		} else if (address.trim().length() <= 5) {
			showToast("收货地址不能为空或小于5个字符");
			return false;
		} else if (zipcode.trim().length() != 6) {
			showToast("请正确填写6位邮政编码");
			return false;
		} else if (phone.trim().length() != 11) {
			showToast("请正确填写11位手机号码");
			return false;
		} else if (name.trim().equalsIgnoreCase("")) {
			showToast("请正确填写收货人");
			return false;
		} else if (!Util.checkNameChese(name)) {
			showToast("请正确填写中文收货人姓名");
			return false;
		} else if (name.trim().contains("先生") || name.trim().contains("小姐") || name.trim().contains("老师")
				|| name.trim().contains("女士") || name.contains(" ")) {
			showToast("请务必填写真实姓名，不得含有先生，小姐，老师，女士，空格等");
			return false;
		} else if (cardId.trim().length() != 15 && cardId.trim().length() != 18) {
			showToast("请确保身份证号为15位或者18位");
			return false;
		}
		return true;
	}

	/**
	 * A body whose code is 200 closes the screen (the address list reloads when it shows again);
	 * 401 sends the user to log in; other codes show the server's message.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The wait dialog closes for every reply, including a body that JsonHelper cannot turn
			// into an object, which then shows nothing.
			dismissWaitingDialog();
			switch (msg.what) {
			// Transport codes 0, 200 and 201 all carry a body, and the code field inside it
			// decides the outcome.
			case 0:
			case 200:
			case 201:
				JSONObject messageContents_obj = JsonHelper.loadJSON((String) msg.obj);
				if (messageContents_obj == null) {
					break;
				}
				try {
					int SyncFlag = messageContents_obj.getInt("code");
					// Stored for every answer so that onResume can tell a 401 from the rest.
					currentCode = SyncFlag;
					if (SyncFlag == 200) {
						showToast("地址已保存");
						finish();
					} else if (SyncFlag == 401) {
						UrlUtil.ConvertErrorInfo(NewAddressActivity.this);
					} else {
						showToast(UrlUtil.ConvertErrorInfo(messageContents_obj.getString("data")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 500 and any other transport code show a fixed message without reading the body.
			case 500:
				showToast("保存失败");
				break;
			default:
				showToast("请核实数据");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * After a login: 100001 and 100002 close the screen, 100003 sends the save again.
	 */
	@Override
	protected void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case NO_LOGIN:
		case CHANGE_ACCOUNT_LOGIN:
			finish();
			break;
		case ACCOUNT_LOGIN:
			if (statue == 1) {
				saveNewAddress();
			}
			break;
		default:
			break;
		}
		// Reset so that the next onResume does not run this again after a single login.
		currentCode = 0;
	}
}
