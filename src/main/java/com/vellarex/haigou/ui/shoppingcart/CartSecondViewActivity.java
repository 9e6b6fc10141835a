/*
 * Shows the checkout confirmation screen for a cart: it turns the checkout JSON passed in by
 * onStar into CartSecondViewBean and CartSecondProductsBean objects and renders one card per item
 * group, with product rows, promotions and the grand totals. In parallel it downloads the user's
 * first saved address and shows either a read-only summary or an edit form that must be saved
 * before ordering. Choosing coupons or red packets opens SelectCouponNewActivity; its result is
 * posted to the promotions endpoint, and the reply is fed back through initData, which rebuilds
 * every bean and view. Submitting posts checkoutId and the static AddressId to the order endpoint,
 * hands the returned order ids to ToPayActivity, refreshes the cart badge count and then finishes
 * the activity.
 */
package com.vellarex.haigou.ui.shoppingcart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CartSecondProductImg;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.data.beans.PromotionBean;
import com.vellarex.haigou.data.beans.UserAddress;
import com.vellarex.haigou.data.beans.YouHuiBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.city.MyAdapter;
import com.vellarex.haigou.logic.city.MyCityAdapter;
import com.vellarex.haigou.logic.city.MyListItem;
import com.vellarex.haigou.logic.city.MyProviceAdapter;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.AddressListManagerActivity;
import com.vellarex.haigou.ui.AddressUtil;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeFragment;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.homeview.citydb.CityItem;
import com.vellarex.haigou.ui.homeview.citydb.ProvinceItem;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.ui.topay.ToPayActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartSecondViewActivity extends BaseActivity implements ControlJumpUtil{

	/**
	 * Static, so the double-click window is shared by every instance of this activity and survives
	 * between screens.
	 */
	private static long lastClickTime;
	/**图片加载第一次显示监听器**/
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public static final String SELECT_ADDRESS_MODEL = "select_address_model";
	/**
	 * Request code passed with the coupon picker launch; onActivityResult matches it to read back
	 * the edited coupon and red packet lists.
	 */
	public static final int SELECT_COUPON = 2;
	/**
	 * Request code used by OnChangeAddress when opening the address list for a result.
	 */
	public static final int SELECT_ADDRESS= 3;
	/**
	 * Extras keys under which the coupon picker result carries the serialized coupon and red
	 * packet lists.
	 */
	public static final String SELECT_COUPON_LIST = "select_coupon_List";
	public static final String SELECT_RED_PACKET_LIST = "select_redback_List";

	private DisplayImageOptions options;

	private TitleBar mTitleBar;
	private LinearLayout item;
	private Context mContext;
	public static final String JSONSTRING = "json_str";
	private String jsonString;
	public static final String TO_JIESUAN = "to_jiesuan";
	private final String PREFERENCES_ADDRESS = "home_address";
	private RelativeLayout default_address_area;
	private LinearLayout new_address_area;
	private View addressView;
	private EditText address_ed, zip_code_ed, person_name_ed, phone_num_ed, card_num_ed;
	/**
	 * Static so the summary views can be reached as class members; initNewAddressArea assigns them
	 * each time the activity is created, so they point at the newest instance's views.
	 */
	public static TextView address_tv, person_name_tv, phone_num_tv;
	private Spinner spinner1 = null;
	private Spinner spinner2 = null;
	private Spinner spinner3 = null;
	private String province = null;
	private String city = null;
	private String district = null;

	private TextView total_org_price;// 订单总额
	private TextView total_tariff;// 订单总税额
	private TextView  total_freight;// 订单总运费
	private TextView total_youhui;// 优惠
	private TextView  total_price;// 总代缴金额

	private Button click_button;// 提交按钮

	private CartSecondViewBean csvBean;
	private List<CartSecondProductsBean> mspBeans;
	private List<ProductsBean> productDetailsBeans;
	private List<CouponBean> redPacketList,couponList;
	private List<YouHuiBean> promotionsList;

	public UserAddress mUserAddressItem = null;
	private PromotionBean mPromotionItem;
	/**
	 * Static id of the address the order will use; set from the downloaded address, from a saved
	 * form or from the address picker, and parsed as an int when the order is sent.
	 */
	public static String AddressId;
	
	/**
	 * Only initAddressUi changes this, and only to true, when the stored address has no card id;
	 * SaveNewAddress then creates a new address instead of updating AddressId.
	 */
	private Boolean AddCardId = false;
	/**
	 * Trimmed lengths kept up to date by the TextWatchers in setEditListener and checked by
	 * InfoRight.
	 */
	private int address_Length, zipcode_Length, phone_Length;//收货地址，邮政编码，手机号的输入长度
	public String Str_address_ed, Str_zip_code_ed, Str_person_name_ed, Str_phone_num_ed, Str_card_num_ed;
	/**
	 * Counts of checked coupons and red packets for the group last passed through selectNumber.
	 */
	private int cSize = 0, rSize = 0;
	/**
	 * Ids of the checked coupons and red packets, rebuilt by selectNumber and copied into a
	 * group's select lists by initData and loadDataSelectFromServer.
	 */
	private List<String> selectedcouponIds;
	private List<String> selectedRedpacketIds;
	
	/**
	 * Taken from the checkout JSON in initData and sent back with both the promotions request and
	 * the order request.
	 */
	private String checkoutId = "";//后台返回的结算id
	private List<CartSecondProductsBean> mList;
	/**
	 * Index in mList of the group whose coupon area was tapped last; -1 until a tap, and set
	 * together with clickBean.
	 */
	private int position = -1;
	private CartSecondProductsBean clickBean;

	//商品、数量列表
	public static List<Integer> offerList,quantityList;
	
	/**
	 * Builds the views and starts the address download before reading the intent, so the address
	 * views exist when the reply arrives; a missing, empty or unparsable checkout JSON shows a
	 * toast and closes the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cart_second_view_new);

		mContext = getBaseContext();
		// init must run before initData, because initUi writes into item and the total TextViews
		// found here.
		init();
		loadAddressDataFromServer();

		titleBar();
		Intent intent = getIntent();
		if(intent != null){
			jsonString = intent.getStringExtra(JSONSTRING);
			if(jsonString == null || "".equals(jsonString) ){
				showToast("数据异常,请稍后重试");
				this.finish();
				return;
			}
			try {
				showWaitingDialog("");
				// initData ends in initUi, which hides the waiting dialog once the groups are
				// drawn; the catch below hides it itself before finishing.
				initData(jsonString);
			} catch (JSONException e) {
				this.dismissWaitingDialog();
				showToast("数据异常,请稍后重试");
				this.finish();
				return;
			}

			// Image options are built only after the first initData call, so the rows drawn during
			// onCreate get the field's value as it stands at that point.
			options = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1)
					.showImageForEmptyUri(R.color.grey_color_1).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
					.cacheOnDisc(true).resetViewBeforeLoading(false).build();
		}else{
			showToast("数据异常,请稍后重试");
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the "end" report in onPause so the same page path brackets each visible
		// period.
		ReportDataUtil.updataBrowse(this, "begin", "/trade/checkout");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ReportDataUtil.updataBrowse(this, "end", "/trade/checkout");
	}
	
	@Override
	protected void reInitData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the parsed checkout data when the activity goes away.
		csvBean = null;
	}

	//从服务器获取用户地址
	private void loadAddressDataFromServer(){
		// Stores the connectivity result in the shared UrlUtil.isConnected flag before the GET;
		// the reply is handled by requestAddressHandler.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("正在加载...");
			NetUtil.downloadString(UrlUtil.Endpoint + "user", null, requestAddressHandler);
		} else {
			this.dismissWaitingDialog();
			showToast("网络不给力.");
		}
	}

	/**
	 * Parses the user reply, where data is itself a JSON string holding an addresses array, and
	 * copies only the first address into mUserAddressItem. With an empty array the item is set to
	 * null, and AddressId keeps its earlier value because it is only assigned when an address
	 * exists.
	 */
	private void initAddressData(String resultStr) throws JSONException{
		JSONObject messageContents_obj = JsonHelper.loadJSON(resultStr);
		String dataString = messageContents_obj.getString("data");
		
		JSONArray address_list = JsonHelper.loadJSON(dataString).getJSONArray("addresses");
		int address_list_length = address_list.length();
		
		if(mUserAddressItem == null){
			mUserAddressItem = new UserAddress();
		}
		if(address_list_length>0){
			JSONObject addressObj = JsonHelper.getJSONObject(address_list, 0);
				mUserAddressItem.setConsignee(JsonHelper.getString(addressObj, "consignee"));
				mUserAddressItem.setId(JsonHelper.getString(addressObj, "id"));
				mUserAddressItem.setProvince(JsonHelper.getString(addressObj, "province"));
				mUserAddressItem.setCity(JsonHelper.getString(addressObj, "city"));
				mUserAddressItem.setDistrict(JsonHelper.getString(addressObj, "district"));
				mUserAddressItem.setAddress(JsonHelper.getString(addressObj, "address"));
				mUserAddressItem.setZipcode(JsonHelper.getString(addressObj, "zipcode"));
				mUserAddressItem.setPhone(JsonHelper.getString(addressObj, "phone"));
				mUserAddressItem.setCardId(JsonHelper.getString(addressObj, "identification"));
		}else{
			mUserAddressItem = null;
		}

		if(mUserAddressItem != null){
			AddressId = mUserAddressItem.getId();
		}

		initAddressUi();
	}
	
	/**
	 * Picks the address area by card id: a non-empty card id shows the summary with the number
	 * masked, anything else opens the edit form prefilled from the stored address and asks for the
	 * card number. Before the check a null item is replaced by a new UserAddress, so with no saved
	 * address that empty object decides the branch.
	 */
	private void initAddressUi(){
		if(mUserAddressItem == null){
			mUserAddressItem = new UserAddress();
		}
		
		if(mUserAddressItem != null){
			String DefaultCard = mUserAddressItem.getCardId();
			if(DefaultCard != null && !DefaultCard.equalsIgnoreCase("")){
				default_address_area.setVisibility(View.VISIBLE);
				new_address_area.setVisibility(View.GONE);
				//省市区域
				String DefaultAddress = 
						mUserAddressItem.getProvince()+mUserAddressItem.getCity()+mUserAddressItem.getDistrict()+mUserAddressItem.getAddress();
				//身份证号
				String CardId = mUserAddressItem.getCardId();
				if(CardId != null && !CardId.equalsIgnoreCase("")){
					// Masks the card number: 15 characters keep the first 6 and last 3, 18 keep
					// the first 6 and last 4; for example 123456789012345678 becomes
					// 123456********5678. Other lengths are shown unmasked, still inside the
					// parentheses.
					if(CardId.length() == 15){
						CardId = CardId.substring(0, 6) +"******"+ CardId.substring(12,15);
					}else if(CardId.length() == 18){
						CardId = CardId.substring(0, 6) +"********"+ CardId.substring(14,18);
					}
					CardId = "   ("+CardId+")";
				}else{
					CardId = "";
				}
				String DefaultConsignee = mUserAddressItem.getConsignee();
				//电话
				String DefaultPhone = mUserAddressItem.getPhone();
				
				address_tv.setText(DefaultAddress);
				person_name_tv.setText(DefaultConsignee+CardId);
				phone_num_tv.setText(DefaultPhone);

			}else{
				default_address_area.setVisibility(View.GONE);
				new_address_area.setVisibility(View.VISIBLE);
				
				// Makes SaveNewAddress send a POST that creates an address rather than a PUT that
				// updates AddressId.
				AddCardId = true;
		
				province = mUserAddressItem.getProvince();
				city = mUserAddressItem.getCity();
				district = mUserAddressItem.getDistrict();
				String DefaultConsignee = mUserAddressItem.getConsignee();
				String DefaultPhone = mUserAddressItem.getPhone();
				
				// setText fires the TextWatchers, so the prefilled values also update the lengths
				// that InfoRight checks.
				address_ed.setText(mUserAddressItem.getAddress());
				zip_code_ed.setText(mUserAddressItem.getZipcode());
				person_name_ed.setText(DefaultConsignee);
				phone_num_ed.setText(DefaultPhone);
				this.showConfirmDialog("清关所需，请补全您的身份证信息。");
			}

		}else{
			default_address_area.setVisibility(View.GONE);
			new_address_area.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Finds the group container, the total TextViews and the submit button, then sets up the
	 * address form and its spinners.
	 */
	private void init() {
		item = (LinearLayout) findViewById(R.id.item);
		total_org_price = (TextView) findViewById(R.id.total_org_price);// 订单总额
		total_tariff = (TextView)findViewById(R.id.total_tariff);// 订单总税额
	    total_freight = (TextView)findViewById(R.id.total_freight);// 订单总运费
	    total_youhui = (TextView) findViewById(R.id.total_youhui);
	    total_price = (TextView) findViewById(R.id.total_price);// 总代缴金额
		click_button = (Button) findViewById(R.id.click_button);
		
		initNewAddressArea();

	}

	/**
	 * Writes the five totals of csvBean as strings prefixed with the currency sign, the promotion
	 * total with a minus sign; called at the end of initUi, so it runs after every rebuild.
	 */
	private void setAllTotalPrice(){
		total_org_price.setText("￥"+csvBean.getTotalPrice());// 订单总额
		
		total_tariff.setText("￥"+csvBean.getTotalTariff());// 订单总税额
		
		total_freight.setText("￥"+csvBean.getTotalFreight());// 订单总运费
		
		total_youhui.setText("-￥"+csvBean.getTotalPromotions());// 优惠
		
		total_price.setText("￥"+csvBean.getTotaSalePrice());// 总代缴金额

	}

	/**
	 * Looks up every address view inside address_layout, assigns the static summary TextViews, and
	 * fills the province spinner before attaching the length watchers.
	 */
	private void initNewAddressArea(){

		addressView = findViewById(R.id.address_layout);
		default_address_area = (RelativeLayout)addressView.findViewById(R.id.default_address_area);
		new_address_area = (LinearLayout)addressView.findViewById(R.id.newAddressArea);
		
		address_ed = (EditText)addressView.findViewById(R.id.address_ed);
		zip_code_ed = (EditText)addressView.findViewById(R.id.zip_code_ed);
		person_name_ed = (EditText)addressView.findViewById(R.id.person_name_ed);
		phone_num_ed = (EditText)addressView.findViewById(R.id.phone_num_ed);
		card_num_ed = (EditText)addressView.findViewById(R.id.card_num_ed);
		
		address_tv = (TextView)addressView.findViewById(R.id.address_tv);
		person_name_tv = (TextView)addressView.findViewById(R.id.person_name_tv);
		phone_num_tv = (TextView)addressView.findViewById(R.id.phone_num_tv);
		
		spinner1 = (Spinner)addressView.findViewById(R.id.spinner1);
		spinner2 = (Spinner)addressView.findViewById(R.id.spinner2);
		spinner3 = (Spinner)addressView.findViewById(R.id.spinner3);
		spinner1.setPrompt("选择省份");
		spinner2.setPrompt("选择城市");
		spinner3.setPrompt("选择地区");
		initSpinner1();
		setEditListener();
	}
	
	/**
	 * Opens the address list for a result; the choice comes back in onActivityResult under
	 * SELECT_ADDRESS_MODEL.
	 */
	public void OnChangeAddress(View v){
		MobclickAgent.onEvent(this, "换地址");
		Intent it = new Intent(this, AddressListManagerActivity.class);
		startActivityForResult(it,SELECT_ADDRESS);
		ReportDataUtil.updataClick(this, "trade_change_address", null, null, null);
	}
	public void OnOrderButtonClick(View v){
		onOrder();
	}
	
	/**
	 * Returns true when the previous accepted click was less than 2000 ms ago; only accepted
	 * clicks move lastClickTime. Example: accepted at 10000, a tap at 11500 gives 1500 and is
	 * rejected, a tap at 12100 gives 2100 and is accepted. A difference of 0 or less also counts
	 * as accepted.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * The event is uploaded on every tap, even rejected ones. Ordering requires the edit form to
	 * be hidden, which only happens once an address with a card id is in place, plus network and a
	 * non-empty AddressId.
	 */
	private void onOrder()
	{
		DataStatistics.uploadEventStatus(this, "balance_order", "1");
		if(!isFastDoubleClick()){	
			if(new_address_area.isShown()){
				this.showToast("请完整填写地址信息");
			}else{
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					if(AddressId != null && !"".equals(AddressId)){
						// AddressId must be numeric text here, because Integer.parseInt throws on
						// anything else.
						map.put("addressId", Integer.parseInt(AddressId));
						map.put("checkoutId", checkoutId);
						
						Gson gson = new Gson();
						// Gson output has its backslashes stripped before posting, so the body is
						// sent without escape characters.
						String data_str = gson.toJson(map).replace("\\", "");
						Log.i("synchronize", data_str);
						showWaitingDialog("正在生成订单...");
						NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/create", data_str, requestHandler2);

					}else{
						showToast("地址信息有误");
					}
				} else {
					 this.dismissWaitingDialog();
						showToast("请检查网络后再试");
				}
			}

		}
	}
	
	/**
	 * Handles the order creation reply. A what of 0 is treated like 200 and 201. With code 200 the
	 * data array of order ids is passed to ToPayActivity and a cart count request follows; other
	 * codes report a failed order and show the server message, and 401 is handed to
	 * UrlUtil.ConvertErrorInfo with this activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler requestHandler2 = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:

			case 200:
			case 201:
				dismissWaitingDialog();
				String resultStr = (String)msg.obj;
				if(resultStr != null){
					//转为json
					JSONObject messageContents_obj = JsonHelper.loadJSON(resultStr);
					int codeStr = 0;
					try {
						codeStr = messageContents_obj.getInt("code");
						currentCode = codeStr;
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					if(codeStr == 200){
						try {
							String maidianString = "";
							JSONArray data_arr =messageContents_obj.getJSONArray("data");
							if(data_arr != null){
								int length = data_arr.length();
								if(length>0){
									String []arr = new String[length];
									for(int i =0;i<length;i++){
										arr[i] = data_arr.getString(i);
										// Builds a comma-led list and strips the first character
										// below; for ids A1 and B2 the text grows to ",A1,B2" and
										// becomes "A1,B2". A single one-character id gives ",7",
										// length 2, which is left as is.
										maidianString = maidianString+","+arr[i];
									}
									// Also set by the title bar's back button; it is cleared once
									// the order has been created.
									ShoppingCartActivity.flag = false;
									try {
										//点按统计
										if(maidianString != null && maidianString.length()>2){
											maidianString=maidianString.substring(1, maidianString.length());
										}
										ReportDataUtil.updataClick(CartSecondViewActivity.this, "trade_to_order", checkoutId, maidianString, null);
									} catch (Exception e) {
									}
									
									ToPayActivity.onStar(mContext, arr);
								}else{
									showToast("数据异常");
								}
							}else{
								showToast("数据异常");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						//更新购物车数量
						UrlUtil.isConnected = NetUtil.isNetworkConnected(CartSecondViewActivity.this);
						if (UrlUtil.isConnected) {
							// The reply goes to cartNumberHandler, which closes this activity when
							// it is done.
							NetUtil.downloadString(UrlUtil.NewEndpoint + "/cart/productInCart", null, cartNumberHandler);
						}
						
						// Leaves the switch; the waiting dialog is still dismissed after it.
						break;
					}else{
						//点按统计
						try {
							ReportDataUtil.updataClick(CartSecondViewActivity.this, "trade_to_order", checkoutId, "0", null);
						} catch (Exception e) {
						}
						try {
							// A 401 reply is handed to UrlUtil.ConvertErrorInfo with this activity
							// and skips the message toast.
							if (codeStr == 401) {
								UrlUtil.ConvertErrorInfo(CartSecondViewActivity.this);
								break;
							}
							String errorStr = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(errorStr));
							
						   } catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				break;

				case 403:
					showToast("服务器异常");
					break;
					
			case 500:
				showToast("服务器异常");
				break;
			case 600:
				showToast("服务器异常");
				break;
			case 2046:
				showToast("网络不给力，加载失败");
				break;
			default: 
				break;
			}

			dismissWaitingDialog();
			super.handleMessage(msg);
			
			
		}
	}; 
	
	/**
	 * Handles the cart count reply sent after an order: code 200 stores the count in
	 * ShoppingCartNewHelper.CartCount and shows it on the home bottom bar when that bar exists.
	 * Every message, success or not, ends with finish(), so this screen closes once the count
	 * request returns.
	 */
	@SuppressLint("HandlerLeak")
	private Handler cartNumberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

			case 200:
			case 201:
				dismissWaitingDialog();
				String resultStr = (String)msg.obj;
				if(resultStr != null){
					//转为json
					JSONObject messageContents_obj = JsonHelper.loadJSON(resultStr);

					int codeStr = 0;
					try {
						codeStr = messageContents_obj.getInt("code");
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					if(codeStr == 200){
						try {
							int number = messageContents_obj.getInt("data");
							ShoppingCartNewHelper.CartCount = number;
			        		if ( HomePageActivity.mBarBottom != null) {
			        			HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
						   }
						} catch (JSONException e) {
							
						}
						
						break;
					}else{
						try {
							String errorStr = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(errorStr));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				break;

			default: 
				break;
			}

			dismissWaitingDialog();
			finish();
			super.handleMessage(msg);
			
			
		}
	}; 
	 
	
	/**
	 * Fills the province spinner from HomeFragment.cityDB; when that is null,
	 * AddressUtil.addressJson is called and the check is repeated, and only a non-null database
	 * gets an adapter and a listener.
	 */
	public void initSpinner1(){
		if(HomeFragment.cityDB == null){
			
			AddressUtil.addressJson(this,"home_address");
		}
		if(HomeFragment.cityDB != null){
			
			MyProviceAdapter myAdapter = new MyProviceAdapter(this, HomeFragment.cityDB.getProvinces());

			spinner1.setAdapter(myAdapter);
			spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
		}
	}
	/**
	 * Province choice stores the province name and resets both lower spinners: cities from the
	 * province, districts from the province's own district list.
	 */
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			ProvinceItem provice = (ProvinceItem)adapterView.getItemAtPosition(position);

			if(provice != null){
				province =provice.getMyListItem().getName();
				
				// Setting a new adapter on the city spinner makes its listener run again, which
				// may replace the district list with that of the selected city.
				initSpinner2(provice.getCitys());
				initSpinner3(provice.getDistrict());
			}

		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	public void initSpinner2(List<CityItem> list){
		MyCityAdapter myAdapter = new MyCityAdapter(this, list);
		spinner2.setAdapter(myAdapter);
		spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}
	/**
	 * City choice stores the city name and reloads only the district spinner.
	 */
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			CityItem cityItem = (CityItem)adapterView.getItemAtPosition(position);
			
			if(cityItem != null){
			city = cityItem.getMyListItem().getName();
			
			initSpinner3(cityItem.getDistrict());
			}
			
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	public void initSpinner3(List<MyListItem> list){
		MyAdapter myAdapter = new MyAdapter(this, list);
		spinner3.setAdapter(myAdapter);
		spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}
	/**
	 * District choice stores only the district name; null items leave the previous value.
	 */
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			MyListItem districtItem = (MyListItem)adapterView.getItemAtPosition(position);
			if(districtItem != null){
				district = districtItem.getName();
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	
	/**
	 * Keeps address_Length, zipcode_Length and phone_Length equal to the trimmed text length of
	 * their fields after every change, including changes made with setText.
	 */
	private void setEditListener(){
		//判断地址字符
		address_ed.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本  

			@Override public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			} 
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {  
				temp=s;  
			}  

			@Override  public void afterTextChanged(Editable s) {  
				address_Length = s.toString().trim().length();
			}  
		});  
		//判断邮编字符
		zip_code_ed.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本  

			@Override  public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
			} 
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {  
				temp=s;  
			}  

			@Override  public void afterTextChanged(Editable s) {  
				zipcode_Length = s.toString().trim().length();
			}  
		}); 
		//判断联系电话字符
		phone_num_ed.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本  

			@Override  public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
			} 
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {  
				temp=s;  
			}  

			@Override  public void afterTextChanged(Editable s) {  
				phone_Length = s.toString().trim().length();
			}  
		}); 
	}
	
	/**
	 * Reads the form, validates it, and either updates the address at AddressId with a PUT or
	 * creates one with a POST, depending on AddCardId. Both replies go to requestHandler1. Without
	 * network nothing is sent and no message is shown.
	 */
	public void SaveNewAddress(View v){
		//输入信息判断是否正确
		getLoginInfo();
		if(InfoRight()){
			
			//判断网络是否正确
			if(!AddCardId){
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					
					showWaitingDialog("正在更新地址...");
					ArrayList<org.apache.http.message.BasicNameValuePair> params = new ArrayList<org.apache.http.message.BasicNameValuePair>();
					params.add(new BasicNameValuePair("consignee", Str_person_name_ed));
					// province, city and district are the names chosen in the spinners and must be
					// non-null, since trim is called on each.
					params.add(new BasicNameValuePair("province", province.trim()));
					params.add(new BasicNameValuePair("city", city.trim()));
					params.add(new BasicNameValuePair("district", district.trim()));
					params.add(new BasicNameValuePair("address", Str_address_ed));
					params.add(new BasicNameValuePair("phone", Str_phone_num_ed));
					params.add(new BasicNameValuePair("zipcode", Str_zip_code_ed));
					params.add(new BasicNameValuePair("identification", Str_card_num_ed));
					NetUtil.putData(UrlUtil.Endpoint + "user/addresses/" + AddressId, params, requestHandler1);
				}
			}else{
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					showWaitingDialog("正在新建地址...");

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("consignee", Str_person_name_ed);
					map.put("province", province.trim());
					map.put("city", city.trim());
					map.put("district", district.trim());
					map.put("address", Str_address_ed);
					map.put("phone", Str_phone_num_ed);
					map.put("zipcode", Str_zip_code_ed);
					map.put("identification", Str_card_num_ed);
					
					NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "user/addresses/", map, requestHandler1);
				}
			}
		}
	}
	
	/**
	 * Checks in order and shows a toast for the first failure: trimmed address longer than 5
	 * characters, zip code exactly 6, phone exactly 11, a non-empty name that passes
	 * Util.checkNameChese and contains none of the listed titles or any space, and a trimmed card
	 * number of 15 or 18 characters.
	 */
	private Boolean InfoRight(){
		// Needs at least 6 characters, because a length of exactly 5 is rejected.
		if(address_Length<=5){
			showToast("收货地址不能为空或小于5个字符");
			return false;
		}else if(zipcode_Length != 6){
			showToast("请正确填写6位邮政编码");
			return false;
		}else if(phone_Length != 11){
			showToast("请正确填写11位手机号码");
			return false;
		}else if(Str_person_name_ed.trim().equalsIgnoreCase("")){
			showToast("请正确填写收货人");
			return false;
		}else if(Str_person_name_ed != null && !Util.checkNameChese(Str_person_name_ed)){
			showToast("请正确填写中文收货人姓名");
			return false;
		}else if(Str_person_name_ed.trim().contains("先生") || Str_person_name_ed.trim().contains("小姐")
				|| Str_person_name_ed.trim().contains("老师")|| Str_person_name_ed.trim().contains("女士")
				|| Str_person_name_ed.contains(" ") ){
			showToast("请务必填写真实姓名，不得含有先生，小姐，老师，女士，空格等");
			return false;
		}else if(Str_card_num_ed.trim().length() != 15  && Str_card_num_ed.trim().length() != 18 ){
			showToast("请确保身份证号为15位或者18位");
			return false;
		}else{
		return true;
		}
	}
	
	//获取输入信息
	private void getLoginInfo(){
		// Copies the raw, untrimmed form text into the public Str_ fields that InfoRight and
		// requestHandler1 read.
		Str_address_ed = address_ed.getText().toString();
		Str_zip_code_ed = zip_code_ed.getText().toString();
		Str_person_name_ed = person_name_ed.getText().toString();
		Str_phone_num_ed = phone_num_ed.getText().toString();
		Str_card_num_ed = card_num_ed.getText().toString();
	}
	
	/**
	 * Handles the address download: with code 200 the whole reply goes to initAddressData. A what
	 * of 0 is treated like 200 and 201, and 401 goes to UrlUtil.ConvertErrorInfo with this
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler requestAddressHandler =  new Handler(){
		@Override public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:

			case 200:
			case 201:
				if(msg.obj != null){
					String resultStr = (String)msg.obj;
					//转为json
					JSONObject messageContents_obj = JsonHelper.loadJSON(resultStr);
					int codeStr = 0;
					try {
						codeStr = messageContents_obj.getInt("code");
						// currentCode is not declared in this class, so it comes from
						// BaseActivity.
						currentCode = codeStr;
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					if(codeStr == 200){
						try {
							initAddressData(resultStr);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						break;
					}else{
						try {
							if (codeStr == 401) {
								UrlUtil.ConvertErrorInfo(CartSecondViewActivity.this);
								break;
							}
							String errorStr = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(errorStr));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default: 
				break;
			}

			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles the save-address reply. On code 200 the new id becomes AddressId, the summary is
	 * rebuilt from the spinner names and the form fields with the card number masked by cardId(),
	 * and the form is hidden so onOrder will accept the order. 500 and any other unknown code show
	 * a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler requestHandler1 =  new Handler(){
		@Override public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:

			case 200:
			case 201:
				dismissWaitingDialog();
				if(msg.obj != null){
					String resultStr = (String)msg.obj;
					//转为json
					JSONObject messageContents_obj = JsonHelper.loadJSON(resultStr);
					// 获取code
					
					int codeStr = 0;
					JSONObject dataString_obj = null;
					try {
						codeStr = messageContents_obj.getInt("code");
						String dataString = messageContents_obj.getString("data");
						// 获取data数据
						dataString_obj = JsonHelper.loadJSON(dataString);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					// If code or data could not be read, codeStr stays 0 and the error branch
					// runs.
					if(codeStr == 200){
						try {
							//获取地址id
							AddressId = dataString_obj.getString("id");
						} catch (JSONException e) {
						}

						//刷新地址
						address_tv.setText(province.trim()+city.trim()+district.trim()+Str_address_ed);
						// Both the masked summary and the stored values come from the Str_ fields
						// captured before the request, not from the reply.
						String s=CartSecondViewActivity.this.Str_card_num_ed;
						String Str_card_num_ed_temp = cardId();

						person_name_tv.setText(Str_person_name_ed+Str_card_num_ed_temp);
						phone_num_tv.setText(Str_phone_num_ed);
						
						//关闭编辑区域，显示已填写地址
						new_address_area.setVisibility(View.GONE);
						// Swapping these two areas is what lets onOrder proceed, since it refuses
						// while new_address_area is shown.
						default_address_area.setVisibility(View.VISIBLE);
						break;
					}else{
						try {
							String errorStr = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(errorStr));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				break;

			case 500:
				showToast("服务器错误，保存失败");
				break;
			default:
				showToast("请核实数据");
				break;
			}

			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Handles the reply to the promotions request. On code 200 the reply is a full checkout
	 * payload and goes through initData, which rebuilds the beans, the checkoutId and every group
	 * view. 500 is ignored silently and unknown codes show a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler requestHandler =  new Handler(){
		@Override public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:

			case 200:
			case 201:
				dismissWaitingDialog();
				String resultStr = (String)msg.obj;
				if(resultStr != null){
					//转为json
					JSONObject messageContents_obj = JsonHelper.loadJSON(resultStr);
					// 获取code
					int codeStr = 0;
					JSONObject dataString_obj = null;

					try {
						codeStr = messageContents_obj.getInt("code");
						String dataString = messageContents_obj.getString("data");
						// 获取data数据
						dataString_obj = JsonHelper.loadJSON(dataString);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					if(codeStr == 200){
						try {
							initData(resultStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}else{
						try {
							String errorStr = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(errorStr));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case 500:
				break;
			default:
				showToast("请核实数据");
				break;
			}

			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	}; 
	
	/************* 获取数据 ****************/
	@SuppressLint("SimpleDateFormat")
	private void initData(String resultStr) throws JSONException {

		// Builds the whole screen model from a reply whose data field is itself a JSON string. The
		// shared lists productDetailsBeans, redPacketList, couponList and promotionsList are
		// reused as scratch space for each item, and their contents are copied into that item's
		// own lists with addAll. Without an items array the new csvBean is rendered without
		// groups.
		JSONObject messageContents_obj = JsonHelper.loadJSON(resultStr);
        String dataString = messageContents_obj.getString("data");
        JSONObject dataString_obj =JsonHelper.loadJSON(dataString);
        
        // A fresh bean is created on every call, so totals and the product list never keep values
        // from an earlier reply.
        csvBean = null;
        System.gc();
        if(csvBean == null){
        	csvBean = new CartSecondViewBean();
        }
        csvBean.setTotalFreight(JsonHelper.getString(dataString_obj, "totalFreight"));//订单总运费
        csvBean.setTotalPrice(JsonHelper.getString(dataString_obj, "totalPrice"));//订单总价格
        // Replaces the checkout id on every parse, so after applying promotions the id from that
        // reply is the one sent with the order.
        checkoutId = JsonHelper.getString(dataString_obj, "checkoutId");//checkout id
        csvBean.setTotalPromotions(JsonHelper.getString(dataString_obj, "totalPromotions"));//总优惠
        csvBean.setTotalTariff(JsonHelper.getString(dataString_obj, "totalTariff"));//订单总税额
        csvBean.setTotaSalePrice(JsonHelper.getString(dataString_obj, "totalSalePrice"));//总代缴费用
        

		
        if (dataString_obj.has("items")) {
			JSONArray item_list = dataString_obj.getJSONArray("items");
			int item_length = item_list.length();
	
			if(mspBeans == null){
				mspBeans = new ArrayList<CartSecondProductsBean>();
			}else{
				mspBeans.clear();
			}
			
			for (int i = 0; i < item_length; i++) {
				CartSecondProductsBean mspBean = new CartSecondProductsBean();
				JSONObject itemObj = JsonHelper.getJSONObject(item_list,i);
				mspBean.setType(JsonHelper.getInt(itemObj, "type"));
				mspBean.setTypeName(JsonHelper.getString(itemObj, "typeName"));
				mspBean.setMsg(JsonHelper.getString(itemObj, "msg"));
				mspBean.setShipper(JsonHelper.getString(itemObj, "shipper"));
				
				String rLimit = JsonHelper.getString(itemObj, "redPacketLimit");
				String cLimit = JsonHelper.getString(itemObj, "couponLimit");
				
				// Missing or empty limits become 0, because Integer.parseInt would throw on an
				// empty string; a non-numeric limit still throws and ends the parse.
				if(cLimit == null || "".equals(cLimit)){
					cLimit = "0";
				}
				if(rLimit == null || "".equals(rLimit)){
					rLimit = "0";
				}
				mspBean.setRedPacketLimit(Integer.parseInt(rLimit));
				mspBean.setCouponLimit(Integer.parseInt(cLimit));
				
				if (itemObj.has("data")) {
				JSONArray products_list = itemObj.getJSONArray("data");
				int products_list_length = products_list.length();
				
				// Cleared for each item so that one group's products are not copied into the next
				// group.
				if(productDetailsBeans == null){
					productDetailsBeans = new ArrayList<ProductsBean>();
				}else{
					productDetailsBeans.clear();
				}

				for (int j = 0; j < products_list_length; j++) {

					ProductsBean pdBean = new ProductsBean();
					JSONObject productObj = JsonHelper.getJSONObject(products_list, j);
					pdBean.setCurrencySymbol(JsonHelper.getString(productObj, "currencySymbol"));
					pdBean.setId(JsonHelper.getString(productObj, "id"));
					pdBean.setTotalWeight(JsonHelper.getString(productObj, "totalWeight"));
					pdBean.setOption1(JsonHelper.getString(productObj, "option1"));
					pdBean.setOption2(JsonHelper.getString(productObj, "option2"));
					pdBean.setOption1Value(JsonHelper.getString(productObj, "option1Value"));
					pdBean.setOption2Value(JsonHelper.getString(productObj, "option2Value"));
					pdBean.setName(JsonHelper.getString(productObj, "name"));
					pdBean.setQuantity(JsonHelper.getString(productObj, "quantity"));
					pdBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId"));
					pdBean.setTotalPrice(JsonHelper.getString(productObj, "totalPrice"));
					pdBean.setPhoto(JsonHelper.getString(productObj, "photo"));
					pdBean.setProductId(JsonHelper.getString(productObj, "productId"));
					pdBean.setSpecial(JsonHelper.getBoolean(productObj, "special"));
					pdBean.setSupplierImg(JsonHelper.getString(productObj, "supplierLogo"));
					
					productDetailsBeans.add(pdBean);
				
				}
				mspBean.getProductDetailsBeans().addAll(productDetailsBeans);
			  }
			
				//判断红包是否存在
				if(itemObj.has("redPackets")){
					JSONArray redPackets_list = itemObj.getJSONArray("redPackets");
					int redPackets_list_length = redPackets_list.length();
					
					if(redPacketList == null){
						redPacketList = new ArrayList<CouponBean>();
					}else{
						redPacketList.clear();
					}

					for (int m = 0; m < redPackets_list_length; m++) {
						CouponBean redPacketBean = new CouponBean();
						JSONObject redPacketObj = JsonHelper.getJSONObject(redPackets_list, m);
						redPacketBean.setId(JsonHelper.getInt(redPacketObj,"id"));
						redPacketBean.setName(JsonHelper.getString(redPacketObj,"name"));
						redPacketBean.setMax(JsonHelper.getString(redPacketObj,"max"));
						redPacketBean.setActual(JsonHelper.getString(redPacketObj,"actual"));
						redPacketBean.setTitle(JsonHelper.getString(redPacketObj,"title"));
						redPacketBean.setSubTitle(JsonHelper.getString(redPacketObj,"subTitle"));
						redPacketBean.setRules(JsonHelper.getString(redPacketObj,"rules"));
						redPacketBean.setType(JsonHelper.getInt(redPacketObj,"type"));
						redPacketBean.setBeginTime(JsonHelper.getString(redPacketObj,"beginTime"));
						redPacketBean.setEndTime(JsonHelper.getString(redPacketObj,"endTime"));
						redPacketBean.setLongTerm(JsonHelper.getString(redPacketObj,"longTerm"));
						redPacketBean.setClick(JsonHelper.getBoolean(redPacketObj,"checked"));
						redPacketBean.setCanSelect(JsonHelper.getBoolean(redPacketObj,"available"));
						
						redPacketList.add(redPacketBean);
					}
					
					// Copies the entries into the group's own list, so clearing the shared list
					// for the next item does not empty this one.
					mspBean.getRedPacketList().addAll(redPacketList);
				}else if(redPacketList != null){
					redPacketList.clear();
				}
				
				//判断优惠券是否存在
				if(itemObj.has("coupons")){
					JSONArray coupons_list = itemObj.getJSONArray("coupons");
					int coupons_list_length = coupons_list.length();
					
					if(couponList == null){
						couponList = new ArrayList<CouponBean>();
					}else{
						couponList.clear();
					}
					
					for (int n = 0; n < coupons_list_length; n++) {
						CouponBean couponBean = new CouponBean();
						JSONObject redPacketObj = JsonHelper.getJSONObject(coupons_list, n);
						couponBean.setId(JsonHelper.getInt(redPacketObj,"id"));
						couponBean.setName(JsonHelper.getString(redPacketObj,"name"));
						couponBean.setMax(JsonHelper.getString(redPacketObj,"max"));
						couponBean.setActual(JsonHelper.getString(redPacketObj,"actual"));
						couponBean.setTitle(JsonHelper.getString(redPacketObj,"title"));
						couponBean.setSubTitle(JsonHelper.getString(redPacketObj,"subTitle"));
						couponBean.setRules(JsonHelper.getString(redPacketObj,"rules"));
						couponBean.setType(JsonHelper.getInt(redPacketObj,"type"));
						couponBean.setBeginTime(JsonHelper.getString(redPacketObj,"beginTime"));
						couponBean.setEndTime(JsonHelper.getString(redPacketObj,"endTime"));
						couponBean.setLongTerm(JsonHelper.getString(redPacketObj,"longTerm"));
						couponBean.setClick(JsonHelper.getBoolean(redPacketObj,"checked"));
						couponBean.setCanSelect(JsonHelper.getBoolean(redPacketObj,"available"));
						
						couponList.add(couponBean);
					}
					
					mspBean.getCouponList().addAll(couponList);
				}else if(couponList != null){
					couponList.clear();
				}
				
				//判断优惠是否存在
				if(itemObj.has("promotions")){
					JSONArray promotions_list = itemObj.getJSONArray("promotions");
					int promotions_list_length = promotions_list.length();
					
					if(promotionsList == null){
						promotionsList = new ArrayList<YouHuiBean>();
					}else{
						promotionsList.clear();
					}
					
					for(int x=0; x<promotions_list_length; x++){
						YouHuiBean youHuiBean = new YouHuiBean();
						JSONObject youHuiObj = JsonHelper.getJSONObject(promotions_list, x);
			            youHuiBean.setName(JsonHelper.getString(youHuiObj, "name"));
			            youHuiBean.setId(JsonHelper.getString(youHuiObj, "id"));
			            youHuiBean.setValue(JsonHelper.getString(youHuiObj, "value"));
			            youHuiBean.setActual(JsonHelper.getString(youHuiObj, "amount"));
						
						promotionsList.add(youHuiBean);
					}
					
					mspBean.getPromotionsList().addAll(promotionsList);
				}
				
				// Counts the entries marked checked by the server in this item's coupons and red
				// packets and rebuilds the selected id lists, which are copied into the group
				// right after.
				this.selectNumber();
				
				mspBean.setSelectCouponNumber(cSize);
				mspBean.setSelectRedPacketNumber(rSize);
				mspBean.setSelectPrice(JsonHelper.getString(itemObj, "totalDiscount"));
				
				//修改数组
				if(mspBean.getCouponSelectList().size() > 0){
					mspBean.getCouponSelectList().clear();
				}
				if(mspBean.getRedPacketSelectList().size()>0){
					mspBean.getRedPacketSelectList().clear();
				}
				mspBean.getRedPacketSelectList().addAll(selectedRedpacketIds);
				mspBean.getCouponSelectList().addAll(selectedcouponIds);
				
				
				mspBeans.add(mspBean);
			 }
			
			csvBean.getProductList().addAll(mspBeans);// add product list
		   }

			initUi();
	}
	
	/**
	 * Resets cSize and rSize and rebuilds selectedcouponIds and selectedRedpacketIds from the
	 * current couponList and redPacketList, keeping the ids of the entries whose isClick is true.
	 * Example: coupons with ids 5, 8 and 9, where only 8 is checked, give cSize 1 and ids ["8"].
	 * It returns false on every path, and both callers ignore the result.
	 */
	private boolean selectNumber(){
		boolean flag = false;
		cSize = 0;rSize=0;
		
		if(selectedcouponIds == null){
			selectedcouponIds = new ArrayList<String>();
		}else{
			selectedcouponIds.clear();
		}
		
		if(selectedRedpacketIds == null){
			selectedRedpacketIds = new ArrayList<String>();
		}else{
			selectedRedpacketIds.clear();
		}
		
		if(couponList != null && couponList.size() >0){
			for(int i=0;i<couponList.size();i++){
				if(couponList.get(i).isClick()){
					cSize++;
					selectedcouponIds.add(couponList.get(i).getId()+"");
					continue;
				}
			}
		}
		
		if(redPacketList != null && redPacketList.size() >0){
			for(int j=0;j<redPacketList.size();j++){
				if(redPacketList.get(j).isClick()){
					rSize++;
					selectedRedpacketIds.add(redPacketList.get(j).getId()+"");
				}
			}
			return flag;
		}
		
		return flag;
	}
	
	/************** UI ********************/
	@SuppressLint("InflateParams")
	private void initUi() {
		// Removes the previous group views so a rebuild after the promotions reply does not add
		// duplicates.
		if(item != null && item.getChildCount() > 0){
			item.removeAllViews();
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);// 解析布局器
		// mList still refers to the previous bean's product list; it is emptied and then pointed
		// at the new bean's list.
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}
		mList = csvBean.getProductList();
		
		// 初始化 布局
		for (int j = 0; j < mList.size(); j++) {
			final CartSecondProductsBean bean = mList.get(j);
			// Captured for the click listener, which records the tapped group's index and bean in
			// position and clickBean for loadDataSelectFromServer.
			final int value = j;
			
			if(bean != null){
				RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.cart_second_view_layout, null);
				
				LinearLayout product_lay = (LinearLayout)layout.findViewById(R.id.product_lay);
				LinearLayout lin = (LinearLayout)layout.findViewById(R.id.youhui_layout);
				
				TextView explain = (TextView)layout.findViewById(R.id.explain);
				LinearLayout type_lay = (LinearLayout)layout.findViewById(R.id.type_lay);
				TextView type_txt = (TextView)layout.findViewById(R.id.type_txt);
				TextView send_address_txt = (TextView)layout.findViewById(R.id.send_address_txt);
				//优惠券
				RelativeLayout youhuiquan_lay = (RelativeLayout)layout.findViewById(R.id.youhuiquan_lay);
				TextView youhui_number = (TextView)layout.findViewById(R.id.youhui_number);
				TextView youhui_price = (TextView)layout.findViewById(R.id.youhui_price);
				ImageView txt_line = (ImageView)layout.findViewById(R.id.txt_line);
				TextView txt_other= (TextView)layout.findViewById(R.id.txt_other);
				LinearLayout lay_other= (LinearLayout)layout.findViewById(R.id.lay_other);
				lay_other.setVisibility(View.GONE);
				
				youhuiquan_lay.setVisibility(View.VISIBLE);
				explain.setVisibility(View.GONE);
				
				youhuiquan_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						List<CouponBean> couponList = bean.getCouponList();
						List<CouponBean> redpacketList = bean.getRedPacketList();
						
						clickBean = bean;
						position = value;
						
						int couponSize = 0;int redPacketSize = 0;
						if(couponList == null){
							couponSize = 0;
						}else{
							couponSize = couponList.size();
						}
						
						if(redpacketList == null){
							redPacketSize =0;
						}else{
							redPacketSize = redpacketList.size();
						}
						
						//点按统计
						ReportDataUtil.updataClick(CartSecondViewActivity.this, "trade_use_promo", null, null, null);
						
						// Hands the group's full coupon and red packet lists, their sizes and the
						// server limits to the picker; its result returns under SELECT_COUPON.
						SelectCouponNewActivity.onStar(CartSecondViewActivity.this, couponList, redpacketList, couponSize, bean.getCouponLimit(), redPacketSize, bean.getRedPacketLimit());
					}
				});
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				type_txt.setText(bean.getTypeName());
				
				String selectColor = "#0096e5";
				Drawable drawable = getResources().getDrawable(R.drawable.bl_order_type_blue);
				Drawable selectDrawable =getResources().getDrawable(R.drawable.bl_pay_button_2);
				int color = getResources().getColor(R.color.white);

				// Types 0 to 3 choose the accent color used in the coupon text and the drawables
				// for the type label and coupon area; types 0 and 1 also show the shipper. Any
				// other type hides the type label and line, shows lay_other with the type name,
				// adds a top margin of 23 and shows msg when it is not empty.
				if(bean.getType() == 0){
					selectColor = "#0096e5";
					color = getResources().getColor(R.color.white);
					send_address_txt.setVisibility(View.VISIBLE);
					lp.setMargins(0, 0, 0, 0);
					
					drawable = getResources().getDrawable(R.drawable.bl_order_type_blue);
					selectDrawable =getResources().getDrawable(R.drawable.bl_pay_button_2);
					send_address_txt.setText(bean.getShipper());
				}else if(bean.getType() == 1){
					selectColor = "#ef8735";
					color = getResources().getColor(R.color.white);
					send_address_txt.setVisibility(View.VISIBLE);
					lp.setMargins(0, 0, 0, 0);
					drawable = getResources().getDrawable(R.drawable.bl_order_type_yellow);
					selectDrawable =getResources().getDrawable(R.drawable.bl_pay_button_4);
					send_address_txt.setText(bean.getShipper());
				}else if(bean.getType() == 2){
					selectColor = "#ff1b66";
					color = getResources().getColor(R.color.white);
					send_address_txt.setVisibility(View.GONE);
					lp.setMargins(0, 0, 0, 0);
					drawable = getResources().getDrawable(R.drawable.bl_order_type_pink);
					selectDrawable =getResources().getDrawable(R.drawable.bl_pay_button);
				}else if(bean.getType() == 3){
					selectColor = "#ca0025";
					color = getResources().getColor(R.color.white);
					send_address_txt.setVisibility(View.GONE);
					lp.setMargins(0, 0, 0, 0);
					drawable = getResources().getDrawable(R.drawable.bl_order_type_red_1);
					selectDrawable =getResources().getDrawable(R.drawable.bl_pay_button_3);
				}else{
					color = getResources().getColor(R.color.black);
					youhuiquan_lay.setVisibility(View.VISIBLE);
					send_address_txt.setVisibility(View.GONE);
					if(bean.getMsg() != null && !"".equals(bean.getMsg())){
						explain.setVisibility(View.VISIBLE);
						explain.setText(bean.getMsg());
					}
					
					selectDrawable =getResources().getDrawable(R.drawable.bl_pay_button_2);
					lp.setMargins(0, 23, 0, 0);
					
					type_lay.setVisibility(View.GONE);
					txt_line.setVisibility(View.GONE);

					lay_other.setVisibility(View.VISIBLE);
					
					txt_other.setText(bean.getTypeName());
					
				}
				type_txt.setLayoutParams(lp);
				type_txt.setTextColor(color);
				type_lay.setBackgroundDrawable(drawable);
				youhuiquan_lay.setBackgroundDrawable(selectDrawable);
				
				int redpacketSelect = bean.getSelectRedPacketNumber();
				int couponSelect = bean.getSelectCouponNumber();
				
				// Once anything is selected, the text shows the selected counts and the group's
				// totalDiscount; otherwise it shows how many coupons and red packets are available
				// and hides the price.
				if(redpacketSelect>0 || couponSelect>0){
					youhui_price.setVisibility(View.VISIBLE);
					
					youhui_number.setText(Html.fromHtml(
							"<font color='#8d8d8d'>已选用优惠券 </font><font color='"+selectColor+"'>"+couponSelect + "</font>" +
									"<font color='#8d8d8d'> 张, 红包 </font><font color='"+selectColor+"'>"+redpacketSelect
									+ "</font><font color='#8d8d8d'> 个</font>"));
					
					youhui_price.setText(Html.fromHtml(
							"<font color='"+selectColor+"'>" + "-￥"+bean.getSelectPrice() + "</font>"));
				}else{
					int cLenght = 0;
					if(bean.getCouponList() != null){
						cLenght = bean.getCouponList().size();
					}
					int rLenght = 0;
					if(bean.getRedPacketList() != null){
						rLenght = bean.getRedPacketList().size();
					}

					youhui_price.setVisibility(View.GONE);
					youhui_number.setText(Html.fromHtml(
							"<font color='#8d8d8d'>可用优惠券 </font><font color='"+selectColor+"'>"+cLenght + "</font>" +
									"<font color='#8d8d8d'> 张, 红包 </font><font color='"+selectColor+"'>"+rLenght
									+ "</font><font color='#8d8d8d'> 个</font>"));
					
				}
				
		        if (product_lay != null && product_lay.getChildCount() > 0) {
		        	product_lay.removeAllViews();
		        }

				List<ProductsBean> products = bean.getProductDetailsBeans();

		        if (products != null && products.size() > 0) {
		        	// One row per product; the divider is hidden only on the last row. A tap opens
		        	// the special or the normal product detail screen by isSpecial, passing
		        	// productId, and only when the network is up.
		        	for (int m = 0; m < products.size(); m++) {
			        	final ProductsBean pb = products.get(m);
				        if (pb != null) {
				        	LinearLayout layoutProduct = (LinearLayout) inflater.inflate(R.layout.cart_second_view_item, null);
					        
					        CartSecondProductImg productImg = (CartSecondProductImg)layoutProduct.findViewById(R.id.productImg);
							TextView productPrice = (TextView)layoutProduct.findViewById(R.id.productPrice);
					        TextView productNumber = (TextView)layoutProduct.findViewById(R.id.productNumber);
					        TextView productName = (TextView)layoutProduct.findViewById(R.id.productName);
					        TextView option1_tv = (TextView)layoutProduct.findViewById(R.id.option1_tv);
					        TextView option2_tv = (TextView)layoutProduct.findViewById(R.id.option2_tv);
					        TextView line = (TextView)layoutProduct.findViewById(R.id.line);
					        TextView totalWeight = (TextView)layoutProduct.findViewById(R.id.totalWeight);
					        FormSiteLogo supplierImg = (FormSiteLogo)layoutProduct.findViewById(R.id.supplier_img);
							
							totalWeight.setText("重量: "+pb.getTotalWeight());
					        // getCurrency places the symbol before the price, or after it for JPY.
					        productPrice.setText(getCurrency(pb.getCurrencySymbol(),pb.getTotalPrice()));
					        productNumber.setText("x"+pb.getQuantity());
					        productName.setText(pb.getName());

					        String option1key = pb.getOption1();
					        String option1Value = pb.getOption1Value();
					        String option2key = pb.getOption2();
					        String option2Value = pb.getOption2Value();

					        // An option line is shown only when both its key and its value are
					        // non-empty.
					        if((option1key != null && !"".equals(option1key)) && (option1Value != null && !"".equals(option1Value))){
					        	option1_tv.setText(option1key + ": "+option1Value);
					        	option1_tv.setVisibility(View.VISIBLE);
					        }else{
					        	option1_tv.setVisibility(View.GONE);
					        }
					        if((option2key != null && !"".equals(option2key)) && (option2Value != null && !"".equals(option2Value))){
					        	option2_tv.setText(option2key + ": "+option2Value);
					        	option2_tv.setVisibility(View.VISIBLE);
					        }else{
					        	option2_tv.setVisibility(View.GONE);
					        }
							
							//图片显示
							imageLoader.displayImage(pb.getPhoto(), productImg, options, animateFirstListener);//动画
							imageLoader.displayImage(pb.getSupplierImg(), supplierImg, options, animateFirstListener);//动画

							//判断是否为最后一个，是就去线
							if(m == (products.size()-1)){
								line.setVisibility(View.GONE);
							}else{
								line.setVisibility(View.VISIBLE);
							}
							
							layoutProduct.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									UrlUtil.isConnected = NetUtil.isNetworkConnected(CartSecondViewActivity.this);
									if (UrlUtil.isConnected) {
										if(pb.isSpecial()){
											Intent it = new Intent(CartSecondViewActivity.this, SpecialProductDetailsActivity.class);
											it.putExtra("id", pb.getProductId());
											CartSecondViewActivity.this.startActivity(it);
										}else{
											Intent it = new Intent(CartSecondViewActivity.this, ProductDetailsActivity.class);
											it.putExtra("id", pb.getProductId());
											CartSecondViewActivity.this.startActivity(it);
										}
									}
									else {
										CartSecondViewActivity.this.showToast("加载失败，请检查网络再试...");
									}
								}
							});

							product_lay.addView(layoutProduct);
				        }
					}
		        }
				
				//优惠框设置
				if(lin != null && lin.getChildCount() > 0){
					lin.removeAllViews();
				}
				
				List<YouHuiBean>YouHuiBeans = bean.getPromotionsList();
				if(YouHuiBeans != null &&  YouHuiBeans.size() != 0){
					for (int i = 0; i < YouHuiBeans.size(); i++) {
						// mPromotionItem is replaced on every promotion, so after the loop it
						// holds only the last promotion drawn.
						mPromotionItem = new PromotionBean();
						mPromotionItem.setId(YouHuiBeans.get(i).getId());
						mPromotionItem.setPrice(YouHuiBeans.get(i).getActual()+"");
						RelativeLayout layoutPromotion = (RelativeLayout) inflater.inflate(R.layout.youhui_item, null);

				        TextView tv1 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_title);
				        tv1.setText(YouHuiBeans.get(i).getName() + "");
				        
				        // Rounds the amount to one decimal place: 12.345 becomes 123.45,
				        // Math.round gives 123, and dividing by 10 gives 12.3. The amount must be
				        // numeric, because parseFloat throws otherwise.
				        float tp = Float.parseFloat(YouHuiBeans.get(i).getActual());
				        tp=(float)(Math.round(tp*10))/10;

				        TextView tv2 = (TextView) layoutPromotion.findViewById(R.id.youhui_item_value);
				        tv2.setText("-￥"+ tp + "");
						
				        layoutPromotion.setPadding(0, 5, 0, 0);
						lin.addView(layoutPromotion);
					}
				}else{
					// A group without promotions hides the container instead of leaving it empty.
					lin.setVisibility(View.GONE);
				}

				item.addView(layout);
			
			}
			
		}
		
		// Totals are written after every group is built, and the waiting dialog opened before the
		// parse or request is dismissed here.
		setAllTotalPrice();
		dismissWaitingDialog();
	}
	
	/**
	 * For SELECT_COUPON the picker's lists replace couponList and redPacketList, the selection is
	 * recounted and sent to the server. Request codes other than SELECT_COUPON and SELECT_ADDRESS
	 * return at once. Both of those codes then reach the address block below.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_COUPON:
			
			if(data != null){
				Bundle newBundle = data.getExtras();
				
				if(couponList != null && couponList.size() > 0){
					couponList.clear();
				}
				if(redPacketList != null && redPacketList.size()>0){
					redPacketList.clear();
				}
				couponList = (List<CouponBean>) newBundle.getSerializable(SELECT_COUPON_LIST);
				redPacketList = (List<CouponBean>) newBundle.getSerializable(SELECT_RED_PACKET_LIST);
				
				// Must run before loadDataSelectFromServer, which copies the recounted id lists
				// into the tapped group.
				this.selectNumber();
				try {
					this.loadDataSelectFromServer();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			break;
			
		case SELECT_ADDRESS:
			break;
		default:
			return;
		}

		if (data != null) {
			// Acts only when the extras hold a UserAddress under SELECT_ADDRESS_MODEL; it updates
			// the summary views and the static AddressId used by onOrder.
			UserAddress model = (UserAddress) data.getExtras().getSerializable((SELECT_ADDRESS_MODEL));
			
			if(model != null){
				//赋地址为输入，判断的地址参数
				Str_zip_code_ed = model.getZipcode();
				Str_person_name_ed =  model.getConsignee();
			
				Str_address_ed = model.getProvince() +model.getCity()+ model.getDistrict()+model.getAddress();
				
				address_tv.setText(Str_address_ed);//地址
				Str_person_name_ed =  model.getConsignee();
				Str_phone_num_ed = model.getPhone();
				phone_num_tv.setText(Str_phone_num_ed);//电话
				
				//处理身份证号
				Str_card_num_ed = model.getCardId();
				// cardId() reads Str_card_num_ed, so the card number must be set on the line
				// before.
				person_name_tv.setText(Str_person_name_ed+cardId());//姓名

				AddressId = model.getId();
			}
		}

	}

	/**
	 * Stores the recounted selected ids in the tapped group, then posts every group's selection
	 * with checkoutId to the promotions endpoint; requestHandler rebuilds the screen from the
	 * reply. clickBean and position are set together in the coupon area's click listener, so a
	 * non-null clickBean means position indexes mList. Nothing is sent before any group has been
	 * tapped.
	 */
	private void loadDataSelectFromServer(){
		if(clickBean != null && clickBean.getProductDetailsBeans() != null){
			
			if(mList != null && position<mList.size()){
				List<String> cSelectList = mList.get(position).getCouponSelectList();
				if(cSelectList.size() > 0){
					cSelectList.clear();
				}
				mList.get(position).getCouponSelectList().addAll(selectedcouponIds);
				
				List<String> rSelectList = mList.get(position).getRedPacketSelectList();
				if(rSelectList.size() > 0){
					rSelectList.clear();
				}
				mList.get(position).getRedPacketSelectList().addAll(selectedRedpacketIds);
			}
			
			//参数
			HashMap<String, Object> map = setParameter();
			
			Gson gson = new Gson();
			String data_str = gson.toJson(map).replace("\\", "");
			Log.i("synchronize", data_str);
			showWaitingDialog("正在加载...");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/promotions/apply", data_str, requestHandler);
		}
		
	}
	
	/**
	 * Builds the promotions request body: checkoutId plus, when mList has groups, an items list
	 * with each group's type and selected ids as string arrays. Example as JSON:
	 * {"checkoutId":"c1","items":[{"type":0,"couponIds":["8"],"redPacketIds":[]}]}. With no groups
	 * only checkoutId is sent.
	 */
	private HashMap<String, Object> setParameter(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("checkoutId", checkoutId);
		List<HashMap> items = new ArrayList<HashMap>();
		
		if(mList != null && mList.size()>0){

			for(int i=0; i<mList.size(); i++){
				HashMap<String,Object> item = new HashMap<String,Object>();
				
				CartSecondProductsBean bean = mList.get(i);
				List<String> couponSelectList = bean.getCouponSelectList();
				List<String> redpactetSelectList = bean.getRedPacketSelectList();
				
				item.put("type", bean.getType());
				item.put("couponIds", couponSelectList.toArray(new String[couponSelectList.size()]));
				item.put("redPacketIds", redpactetSelectList.toArray(new String[redpactetSelectList.size()]));
				
				items.add(item);
				
			}
			map.put("items", items);
			return map;
		}else{
			return map;
		}
	}
	
	/**
	 * Masks Str_card_num_ed the same way as initAddressUi does and wraps it as "   (...)" for the
	 * name line; a null or empty number gives an empty string.
	 */
	private String cardId(){
		String Str_card_num_ed_temp = Str_card_num_ed;
		if(Str_card_num_ed!= null && !Str_card_num_ed.equalsIgnoreCase("")){
			if(Str_card_num_ed.length() == 15){
				Str_card_num_ed_temp = Str_card_num_ed.substring(0, 6) +"******"+ Str_card_num_ed.substring(12,15);
			}else if(Str_card_num_ed.length() == 18){
				Str_card_num_ed_temp = Str_card_num_ed.substring(0, 6) +"********"+ Str_card_num_ed.substring(14,18);
			}
			Str_card_num_ed_temp = "   ("+Str_card_num_ed_temp+")";
		}else{
			Str_card_num_ed_temp = "";
		}
		return Str_card_num_ed_temp;
	}
	
	/*****************TitleBar********************/
	private void titleBar() {
		// The back button clears ShoppingCartActivity.flag before closing, as a created order
		// does.
		mTitleBar = (TitleBar)findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("确认结算", 0);
		// 设置左键类型
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {

				switch (flag) {
				case CHILD_LEFT_BUTTON:
					ShoppingCartActivity.flag = false;
					CartSecondViewActivity.this.finish();
					break;
				default:
					break;
				}

			}

		});
	}
	
	/**
	 * Entry point that passes the checkout JSON under JSONSTRING; FLAG_ACTIVITY_NEW_TASK lets
	 * callers start it from a Context that is not an Activity, which Android requires the flag
	 * for.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final void onStar(Context context,String jsonStr) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, CartSecondViewActivity.class);
		intent.putExtra(JSONSTRING, jsonStr);
		context.startActivity(intent);
	}

	/***************************   for image load    *******************************************/
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener { 
		/**
		 * Static and synchronized, so every listener and image load thread shares one record of
		 * the URIs already shown; the fade runs only the first time a URI loads in the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms, then remembers the URI so later loads of it
					// appear without the animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Finds the symbol for a currency code, ignoring case: from HomeMainFragment.mCurrencyBeans
	 * when that list exists, where the last matching code wins, otherwise from the fixed codes
	 * below. An unknown code gives an empty symbol and only the price. For example "USD" and "35"
	 * give "$35", while "JPY" and "1200" give "1200円". The currency must not be null, since trim
	 * is called on it.
	 */
	private String getCurrency(String currency,String price){
		String currency_tv = currency.trim();
		String currency_logo = "";
		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				} 
			}
		} else {
			if (currency_tv.equalsIgnoreCase("USD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("HKD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("JPY")) {
				currency_logo = "円";
			} else if (currency_tv.equalsIgnoreCase("EUR")) {
				currency_logo = "€";
			} else if (currency_tv.equalsIgnoreCase("RMB")) {
				currency_logo = "￥";
			} else if (currency_tv.equalsIgnoreCase("GRP")) {
				currency_logo = "£";
			} else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo = "₩";
			}
		}
		
		//判断如果是日本，顺序不一样
		if(currency_tv.equalsIgnoreCase("JPY")){
			return (price+currency_logo);
		}else{
			return (currency_logo+price);
		}
	}

}
