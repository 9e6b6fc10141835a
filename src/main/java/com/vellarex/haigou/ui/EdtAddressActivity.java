/*
 * Screen for editing one saved shipping address. onCreate copies
 * AddressListManagerActivity.EdtUserAddressItem into the text boxes and into province, city and
 * district, then fills three chained spinners from HomeFragment.cityDB. Saving reads the boxes,
 * validates them in InfoRight and sends them with NetUtil.putData. requestHandler1 handles the
 * reply: it closes the screen on code 200 and otherwise shows the server's error. A 401 reply is
 * kept in currentCode, so onResume calls reInitData, which finishes the screen or resends the save
 * depending on MyApplication.currentLoginNumber.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.UserAddress;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EdtAddressActivity extends BaseActivity implements
		ControlJumpUtil {

	private TitleBar mTitleBar;

	/**
	 * Static, so other screens can read the last submitted address; it is set only in
	 * saveNewAddress, just before the request is sent.
	 */
	public static UserAddress User_editAddressitem;

	private EditText address_ed;
	private EditText zip_code_ed;
	private EditText person_name_ed;
	private EditText phone_num_ed;
	public String Str_card_num_ed;
	private EditText card_num_ed;

	private String Str_id;
	private String Str_address_ed;
	private String Str_zip_code_ed;
	private String Str_person_name_ed;
	private String Str_phone_num_ed;

	/**
	 * Updated by the text watchers, but InfoRight recomputes all three lengths from the strings
	 * before using them.
	 */
	private int address_Length;
	private int zipcode_Length;
	private int phone_Length;
	private Activity mActivity;

	private Spinner spinner1 = null;
	private Spinner spinner2 = null;
	private Spinner spinner3 = null;
	private String province = null; // 省(直辖市)
	private String city = null; // 市(地级市)
	private String district = null; // 区(县)
	/**
	 * Starts at 0 and becomes 1 once a save request has been sent; reInitData resends only when it
	 * is 1.
	 */
	private int statue = 0;
	/**
	 * Key passed to AddressUtil.addressJson when the city database is not loaded yet.
	 */
	private final String PREFERENCES_ADDRESS = "home_address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address_view);
		mActivity = this;

		address_ed = (EditText) findViewById(R.id.edt_address_ed);
		zip_code_ed = (EditText) findViewById(R.id.edt_zip_code_ed);
		person_name_ed = (EditText) findViewById(R.id.edt_person_name_ed);
		phone_num_ed = (EditText) findViewById(R.id.edt_phone_num_ed);
		card_num_ed = (EditText) findViewById(R.id.edt_card_num_ed);

		// EdtUserAddressItem must be set before this screen starts, since each of its getters is
		// called directly.
		Str_id = AddressListManagerActivity.EdtUserAddressItem.getId();
		Str_address_ed = AddressListManagerActivity.EdtUserAddressItem
				.getAddress();
		Str_zip_code_ed = AddressListManagerActivity.EdtUserAddressItem
				.getZipcode();
		Str_person_name_ed = AddressListManagerActivity.EdtUserAddressItem
				.getConsignee();
		Str_phone_num_ed = AddressListManagerActivity.EdtUserAddressItem
				.getPhone();
		Str_card_num_ed = AddressListManagerActivity.EdtUserAddressItem
				.getCardId();
		// These three names choose the initial selection of each spinner.
		province = AddressListManagerActivity.EdtUserAddressItem.getProvince();
		city = AddressListManagerActivity.EdtUserAddressItem.getCity();
		district = AddressListManagerActivity.EdtUserAddressItem.getDistrict();

		address_ed.setText(Str_address_ed);
		zip_code_ed.setText(Str_zip_code_ed);
		person_name_ed.setText(Str_person_name_ed);
		phone_num_ed.setText(Str_phone_num_ed);
		card_num_ed.setText(Str_card_num_ed);
		// The watchers are attached after setText, so the loaded text does not trigger them.
		setEditListener();
		spinner1 = (Spinner) findViewById(R.id.edt_spinner1);
		spinner2 = (Spinner) findViewById(R.id.edt_spinner2);
		spinner3 = (Spinner) findViewById(R.id.edt_spinner3);
		spinner1.setPrompt("选择省份");
		spinner2.setPrompt("选择城市");
		spinner3.setPrompt("选择地区");
		// Must run after the spinner fields are assigned just above.
		initSpinner1();
		titleBar();

	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("编辑地址", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					// 左按键跳转
					finish();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a 401 reply, reInitData runs when the user returns to this screen.
		if (currentCode == 401) {
			reInitData();
		}
	}

	private void setEditListener() {
		// Each watcher only records the trimmed length of its box.
		address_ed.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				address_Length = s.toString().trim().length();

			}
		});

		zip_code_ed.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				zipcode_Length = s.toString().trim().length();

			}
		});

		phone_num_ed.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				phone_Length = s.toString().trim().length();

			}
		});
	}

	/**
	 * Save button handler; the View argument is not used.
	 */
	public void SaveEdtAddress(View v) {
		saveNewAddress();
	}

	/**
	 * Handles NetUtil.putData's reply. msg.what 0, 200 or 201 means msg.obj holds JSON text. For
	 * example, {"code":200} closes the screen, while {"code":401} stores 401 in currentCode and
	 * calls UrlUtil.ConvertErrorInfo with this activity. Any other code shows a toast with the
	 * converted "data" text.
	 */
	private Handler requestHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitingDialog();
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String isChange = (String) msg.obj;
				if (isChange != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(isChange);
					// If "code" is missing, SyncFlag stays 0, so the else branch runs and tries to
					// read "data".
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						finish();
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(EdtAddressActivity.this);
								// Leaves the switch directly, so no toast is shown for 401.
								break;
							}
							String dataString = messageContents_obj
									.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
				break;
			default:
				// Any other msg.what only shows a generic toast.
				showToast("请核实数据");
				break;
			}
			// Calling dismiss again does nothing, because the first call set the dialog field to
			// null.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * 保存修改后的地址
	 */
	private void saveNewAddress() {
		// Reads the boxes first, so validation and the request use the current text, not the
		// values loaded in onCreate.
		getLoginInfo();

		if (InfoRight()) {
			// Without a network connection the method returns without a request or a message.
			UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
			if (UrlUtil.isConnected) {
				// 如果网络有效，保存服务器
				showWaitingDialog("正在更新地址...");
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// Marks that a save was sent, so reInitData can resend it after a 401.
				statue = 1;

				User_editAddressitem = new UserAddress();
				User_editAddressitem.setAddress(Str_address_ed);
				User_editAddressitem.setCardId(Str_card_num_ed);
				User_editAddressitem.setCity(city.trim());
				User_editAddressitem.setConsignee(Str_person_name_ed);
				User_editAddressitem.setDistrict(district.trim());
				User_editAddressitem.setPhone(Str_phone_num_ed);
				User_editAddressitem.setProvince(province.trim());
				User_editAddressitem.setZipcode(Str_zip_code_ed);
				User_editAddressitem.setId(Str_id);

				params.add(new BasicNameValuePair("consignee",
						Str_person_name_ed));
				params.add(new BasicNameValuePair("province", province.trim()));
				params.add(new BasicNameValuePair("city", city.trim()));
				params.add(new BasicNameValuePair("district", district.trim()));
				params.add(new BasicNameValuePair("address", Str_address_ed));
				params.add(new BasicNameValuePair("phone", Str_phone_num_ed));
				params.add(new BasicNameValuePair("zipcode", Str_zip_code_ed));
				params.add(new BasicNameValuePair("identification",
						Str_card_num_ed));
				// Sent as a PUT to UrlUtil.Endpoint + "user/addresses/" + the address id; an id of
				// "42" gives ".../user/addresses/42".
				NetUtil.putData(UrlUtil.Endpoint + "user/addresses/" + Str_id,
						params, requestHandler1);
			}
		}
	}

	/**
	 * 验证各项信息及邮政编码是否正确
	 */
	private Boolean InfoRight() {
		// Lengths are taken from the strings read by getLoginInfo, overwriting the watcher values.
		address_Length = Str_address_ed.trim().length();
		zipcode_Length = Str_zip_code_ed.trim().length();
		phone_Length = Str_phone_num_ed.trim().length();

		Boolean b;
		// The checks run in order and stop at the first failure, showing one toast. An address of
		// exactly 5 trimmed characters is rejected, and 6 passes.
		if (address_Length <= 5) {
			showToast("收货地址不能为空或小于5个字符");
			b = false;
		} else if (zipcode_Length != 6) {
			showToast("请正确填写6位邮政编码");
			b = false;
		} else if (phone_Length != 11) {
			showToast("请正确填写11位手机号码");
			b = false;
		} else if (Str_person_name_ed.trim().equalsIgnoreCase("")) {
			showToast("请正确填写收货人");
			b = false;
		} else if (Str_person_name_ed != null
				&& !Util.checkNameChese(Str_person_name_ed)) {
			showToast("请正确填写中文收货人姓名");
			b = false;
		} else if (Str_person_name_ed.trim().contains("先生")
				|| Str_person_name_ed.trim().contains("小姐")
				|| Str_person_name_ed.trim().contains("老师")
				|| Str_person_name_ed.trim().contains("女士")
				|| Str_person_name_ed.contains(" ")) {
			showToast("请务必填写真实姓名，不得含有先生，小姐，老师，女士，空格等");
			b = false;
		} else if (Str_card_num_ed.trim().length() == 15
				|| Str_card_num_ed.trim().length() == 18) {
			b = true;
		} else {
			showToast("请确保身份证号为15位或者18位");
			b = false;
		}
		return b;
	}

	/**
	 * 获取EditText中输入内容
	 */
	private void getLoginInfo() {
		Str_address_ed = address_ed.getText().toString();
		Str_zip_code_ed = zip_code_ed.getText().toString();
		Str_person_name_ed = person_name_ed.getText().toString();
		Str_phone_num_ed = phone_num_ed.getText().toString();
		Str_card_num_ed = card_num_ed.getText().toString();
	}

	public void initSpinner1() {

			// Loads the city database from preferences when it is missing; if it is still null
			// afterwards, all three spinners stay empty.
			if (HomeFragment.cityDB == null) {
				AddressUtil.addressJson(this, PREFERENCES_ADDRESS);
			}
			if (HomeFragment.cityDB != null) {
				int default_position = 0;
				ProvinceItem provice = null;
				List<ProvinceItem> list = HomeFragment.cityDB.getProvinces();
				// The loop stops at the province whose name matches the saved province; that
				// entry's lists seed the city and district spinners.
				for (int i = 0; i < list.size(); i++) {
					provice = list.get(i);
					if (list.get(i).getMyListItem().getName()
							.equals(this.province)) {
						default_position = i;
						break;
					}
				}

				MyProviceAdapter MyAdapter = new MyProviceAdapter(this, list);
				spinner1.setAdapter(MyAdapter);
				// The listener is attached before the selection is set, so selecting a province
				// can rebuild the city and district spinners for it.
				spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
				spinner1.setSelection(default_position);

				initSpinner2(provice.getCitys());
				initSpinner3(provice.getDistrict());
			}

	}

	/**
	 * The default index is the city that matches the saved city name, or 0 when there is no match.
	 */
	public void initSpinner2(List<CityItem> list) {
		int default_position = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getMyListItem().getName().equals(this.city)) {
				default_position = i;
				break;
			}
		}

		MyCityAdapter MyAdapter = new MyCityAdapter(this, list);
		spinner2.setAdapter(MyAdapter);
		spinner2.setSelection(default_position);
		spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());

	}

	/**
	 * Same matching as for cities, using the saved district name.
	 */
	public void initSpinner3(List<MyListItem> list) {
		int default_position = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(this.district)) {
				default_position = i;
				break;
			}
		}

		MyAdapter MyAdapter = new MyAdapter(this, list);
		spinner3.setAdapter(MyAdapter);
		spinner3.setSelection(default_position);
		spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());

	}

	/**
	 * 省份/直辖市
	 */
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
                                   int aPosition, long id) {
			ProvinceItem provice = (ProvinceItem) parent
					.getItemAtPosition(aPosition);
			if (provice != null) {
				// A new province rebuilds both lower spinners. A city name absent from the new
				// list falls back to the first entry.
				province = provice.getMyListItem().getName();
				initSpinner2(provice.getCitys());
				initSpinner3(provice.getDistrict());
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 市区(地级市)
	 */
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
                                   int aPosition, long id) {
			CityItem cityItem = (CityItem) parent.getItemAtPosition(aPosition);
			if (cityItem != null) {
				city = cityItem.getMyListItem().getName();
				// A new city rebuilds only the district list, from that city's districts.
				initSpinner3(cityItem.getDistrict());
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 区县
	 */
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
                                   int aPosition, long id) {
			MyListItem districtItem = (MyListItem) parent
					.getItemAtPosition(aPosition);
			if (districtItem != null) {
				// This value is what saveNewAddress sends as "district".
				district = districtItem.getName();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	@Override
	public void reInitData() {
		boolean isChangeToLogin = false;
		// Codes 100001 and 100002 close the screen. Code 100003 resends the pending save when one
		// was sent, and keeps currentCode so the check in onResume can fire again.
		switch (MyApplication.currentLoginNumber) {
		case 100001:
		case 100002:
			finish();
			break;
		case 100003:
			isChangeToLogin = true;
			if (statue == 1) {
				saveNewAddress();
			}
			break;
		default:
			break;
		}

		// For every case except 100003, currentCode is cleared, so onResume will not call
		// reInitData again.
		if (!isChangeToLogin) {
			currentCode = 0;
		}

	}

}
