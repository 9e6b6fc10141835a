/*
 * Lets the user file a return for one order item, passed in through the intent: it loads the
 * return address, collects a courier name, a tracking number and an optional photo, and posts
 * them. onCreate runs init, which reads orderItemId, opens a preferences file for that item and
 * starts the address download. requestHandler then fills the static baBean through initData and
 * shows the address through setData. The courier fields are saved as a draft in onPause and
 * restored in onResume, so they survive trips to the camera and gallery. A photo goes from the
 * popup to the camera or gallery, then to the crop screen, then to saveBitmap, which records its
 * path in imagePathList. commitLaunch posts the fields and that path to commitHandler, and a 401
 * reply leads to reInitData resubmitting after login.
 */
package com.vellarex.haigou.ui.returngoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.LaunchReturnGoods;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchReturnGoodsActivity extends BaseActivity implements
		View.OnClickListener, ControlJumpUtil {
	private TextView zipcode_company, address_company, user_company, tel_company;// 联系方式
	private EditText name_courier,// 快递公司
			number_courier; // 快递单号
	private TextView path_metao, path_other; // 快递方式
	private Button commit_btn;// 提交申请/重新发起

	private TitleBar mTitleBar;

	// 图片控件
	private LaunchReturnGoods add_btn_1;

	private ArrayList<String> imagePathList;// 存放照片的路径

	private SharedPreferences mPreferences;

	public final static String IMAGE_UNSPECIFIED = "image/*";

	public final static int NONE = 0;
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 3;// 结果

	private Context mContext;

	private RelativeLayout parent_view;
	/**
	 * Only slot 1 exists; saveBitmap, onActivityResult and refreshView act on the photo only when
	 * this is 1.
	 */
	private int image_flag = 1;// 当前操作的图片
	/**
	 * Set after a cropped photo is shown and cleared by refreshView; showPopupWindows reads it to
	 * decide whether the delete row is visible.
	 */
	private boolean flag1 = false;// 判断是否有照片

	// 退货的订单项ID
	private String orderItemId = null;

	private static final String NAME_CONTENT = "name_content";
	private static final String NUMBER_CONTENT = "number_content";
	/**
	 * The order item id is appended, so each order item keeps its own draft of the courier name
	 * and number.
	 */
	private static final String PREFERENCES_FILE_NAME = "launch_return_goods_";

	private static final String STATUS = "status";
	private static final String ORDERID = "orderItemId";

	private String key1 = null, key2 = null;

	/**
	 * Set to 1 just before a commit is sent; reInitData resubmits after login only when it is 1,
	 * so a login that happens before any submit does not post the form.
	 */
	private int statue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_return_new);
		init();
		click();
		titleBar();
	}

	/**
	 * Updated only by setStatus: 0 for path_metao or an unknown id, 1 for path_other, and -1 until
	 * one is chosen.
	 */
	private int status = -1;

	/**
	 * 文件存放路径
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory()
			+ "/vellarex/";

	/**
	 * Static, so it outlives this activity; initData creates it once and then replaces its return
	 * types and address on every successful load.
	 */
	private static BackAddressBean baBean = null;

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("发起退货", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {

				case CHILD_LEFT_BUTTON: {
					finish();
				}
					break;

				default:
					break;
				}
			}
		});
	}

	private void init() {
		mContext = getBaseContext();
		imagePathList = new ArrayList<String>();
		zipcode_company = (TextView) findViewById(R.id.zipcode_company);
		parent_view = (RelativeLayout) findViewById(R.id.parent_view);
		user_company = (TextView) findViewById(R.id.user_company);
		address_company = (TextView) findViewById(R.id.address_company);
		tel_company = (TextView) findViewById(R.id.tel_company);
		name_courier = (EditText) findViewById(R.id.name_courier);
		number_courier = (EditText) findViewById(R.id.number_courier);
		path_metao = (TextView) findViewById(R.id.path_metao);
		path_other = (TextView) findViewById(R.id.path_other);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		add_btn_1 = (LaunchReturnGoods) findViewById(R.id.add_btn_1);

		// Comes from the extra written by onStar; a missing or empty id closes the page before any
		// preferences file is opened or any request is sent.
		orderItemId = getIntent().getStringExtra(ORDERID);
		if (orderItemId != null && !"".equals(orderItemId)) {
			mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME
					+ orderItemId, MODE_PRIVATE);
			getBackaddress();
		} else {
			finish();
		}

	}

	private void click() {
		commit_btn.setOnClickListener(this);
		path_metao.setOnClickListener(this);
		path_other.setOnClickListener(this);
		add_btn_1.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again after returning from the camera, gallery or crop screen,
		// putting back the text that onPause saved.
		String name = mPreferences.getString(NAME_CONTENT, "");
		String number = mPreferences.getString(NUMBER_CONTENT, "");
		name_courier.setText(name);
		number_courier.setText(number);
		// 登录失效后重新处理
		if (currentCode == 401) {
			// commitHandler sets currentCode to 401 when login has expired; reInitData resets it
			// to 0, so the retry runs once per failed submit.
			reInitData();
		}
	}

	private void setPreferences(String key, String value) {
		// commit() writes synchronously, so the draft is on disk by the time onPause returns.
		mPreferences.edit().putString(key, value).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn_1: {
			image_flag = 1;
			showDialog();
		}
			break;

		case R.id.commit_btn:// 提交
		{
			String name = name_courier.getText().toString();
			// Input made only of spaces counts as empty; the name is checked first, so only the
			// first missing field is reported.
			if (name.trim() != null && !"".equals(name.trim())) {
				String number = number_courier.getText().toString();
				if (number.trim() != null && !"".equals(number.trim())) {
					commitLaunch();
				} else {
					showToast("快递单号必须填写");
				}
			} else {
				showToast("快递名称必须填写");
			}
		}
			break;

		}
	}

	private void commitLaunch() {
		// 判断是否联网
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {

			if (status != 0 && status == -1) {
			} else if (status == 1) {
			}

			showWaitingDialog("提交中，请稍候...");
			// addressId is taken from baBean, so this relies on initData having loaded an address;
			// refundType is always ORIGIN, and express and trackingNo are sent as typed, without
			// trimming.
			List<DataBean> mList = new ArrayList<DataBean>();
			DataBean db1 = new DataBean("addressId", baBean.getAddress()
					.getId());
			DataBean db2 = new DataBean(ORDERID, orderItemId);
			DataBean db3 = new DataBean("refundType", "ORIGIN");
			DataBean db4 = new DataBean("express", name_courier.getText()
					.toString());
			DataBean db5 = new DataBean("trackingNo", number_courier.getText()
					.toString());

			mList.add(db1);
			mList.add(db2);
			mList.add(db3);
			mList.add(db4);
			mList.add(db5);
			// Marks that a submit was attempted, so reInitData can resend the same form after a
			// new login.
			statue = 1;
			// Sends the photo paths (none or one) together with the five fields; the reply reaches
			// commitHandler.
			NetUtil.CommitReturnGoods(imagePathList, mList, UrlUtil.Endpoint
					+ "goodsreturn/initiaterefund", commitHandler);
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * mstatus is a view id: both icons are reset to unchecked, then the matching one is checked,
	 * and any other id falls back to path_metao with status 0.
	 */
	private void setStatus(int mstatus) {
		Resources resource = mContext.getResources();
		Drawable unChecked = resource
				.getDrawable(R.drawable.return_goods_unselect);
		Drawable checked = resource.getDrawable(R.drawable.return_goods_select);
		path_metao.setCompoundDrawablesWithIntrinsicBounds(unChecked, null,
				null, null);
		path_other.setCompoundDrawablesWithIntrinsicBounds(unChecked, null,
				null, null);
		switch (mstatus) {

		case R.id.path_metao:
			status = 0;
			path_metao.setCompoundDrawablesWithIntrinsicBounds(checked, null,
					null, null);
			break;
		case R.id.path_other:
			status = 1;
			path_other.setCompoundDrawablesWithIntrinsicBounds(checked, null,
					null, null);
			break;
		default:
			status = 0;
			path_metao.setCompoundDrawables(checked, null, null, null);
			break;
		}
	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what values 200, 201 and 0 carry a body in msg.obj; any other value is treated
			// as a timeout, which shows a toast and closes the page.
			switch (msg.what) {

			default: {
				showToast("连接超时，请稍后再试...");
				finish();
			}
				break;
			case 200:// 下载数据（网络请求成功）
			case 201:
			case 0: {
				String jsonString = (String) msg.obj;
				// A null body skips all handling, and only the waiting dialog is dismissed.
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// If "code" cannot be read, the value stays 0 and the error branch runs.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							// A parse failure in initData, such as a missing refundTypes or
							// address, closes the page instead of showing a partial form.
							initData(jsonString);
							setData();
						} catch (JSONException e) {
							showToast("连接超时，请稍后再试...");
							finish();
						}
					} else {

						try {
							// The server's data text is passed through UrlUtil.ConvertErrorInfo;
							// if that yields null or empty text, a generic message is shown, and
							// the page closes either way.
							String dataString = messageContents_obj.getString("data");
							dataString = UrlUtil.ConvertErrorInfo(dataString);
							if (dataString != null && !"".equals(dataString)) {
								showToast(dataString);
							} else {
								showToast("加载数据失败，请重试...");
							}
						} catch (JSONException e) {
						}
						finish();
					}
				}
			}
				break;

			}
			// Runs for every message, including those that have already called finish().
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	private Handler commitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Uses the same msg.what grouping as requestHandler; any other value closes the page.
			switch (msg.what) {

			default: {
				showToast("连接超时，请稍后再试...");
				finish();
			}
				break;
			case 200:// 下载数据（网络请求成功）
			case 201:
			case 0: {
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						// Stored in the inherited currentCode so that onResume, after a login
						// screen, can call reInitData when it is 401.
						currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Success simply closes the page; the saved draft is left in preferences.
					if (SyncFlag == 200) {
						try {
							finish();

						} catch (Exception e) {
							showToast("连接超时，请稍后再试...");
							finish();
						}
					} else {
						try {
							// On 401 the activity itself is handed to UrlUtil.ConvertErrorInfo;
							// the break leaves the switch, skipping the error toast but still
							// dismissing the dialog.
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(LaunchReturnGoodsActivity.this);
								break;
							}
							String dataString = messageContents_obj
									.getString("data");
							String errorString = UrlUtil
									.ConvertErrorInfo(dataString);
							showToast(errorString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
				break;

			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Static, so it writes only to baBean. "data" and "address" are read with getString and parsed
	 * again, so each may arrive as a nested JSON string or as an object's text. For example,
	 * refundTypes holding two entries gives a list of two ReturnTypeBeans, each with a name and
	 * description. Any missing key throws JSONException to the caller.
	 */
	private static void initData(String jsonString) throws JSONException {
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		if (baBean == null) {
			baBean = new BackAddressBean();
		}

		JSONArray address_list = dataString_obj.getJSONArray("refundTypes");
		int address_list_length = address_list.length();
		List<ReturnTypeBean> mlist = new ArrayList<ReturnTypeBean>();
		for (int i = 0; i < address_list_length; i++) {
			ReturnTypeBean bean = new ReturnTypeBean();
			JSONObject obj = JsonHelper.getJSONObject(address_list, i);
			bean.setDescription(JsonHelper.getString(obj, "description"));
			bean.setName(JsonHelper.getString(obj, "name"));
			mlist.add(bean);
		}

		baBean.setReturnBeans(mlist);

		String addressStr = dataString_obj.getString("address");
		JSONObject addressJson = JsonHelper.loadJSON(addressStr);
		AddressBean aBean = new AddressBean();
		aBean.setId(JsonHelper.getString(addressJson, "id"));
		aBean.setConsignee(JsonHelper.getString(addressJson, "consignee"));
		aBean.setAddress(JsonHelper.getString(addressJson, "address"));
		aBean.setZipcode(JsonHelper.getString(addressJson, "zipcode"));
		aBean.setPhone(JsonHelper.getString(addressJson, "phone"));
		baBean.setAddress(aBean);
	}

	private void showDialog() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden first so the popup, anchored to the bottom of parent_view, is not
		// covered by it.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(path_metao.getWindowToken(), 0);
		}
		showPopupWindows(this, parent_view);
	}

	/**
	 * @param mContext
	 * @param parent
	 *            布局xml父布局
	 */
	public void showPopupWindows(Activity mContext, View parent) {

		// 自定View
		View view = View.inflate(mContext, R.layout.item_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));

		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);

		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));

		// 实例化dialog 控制屏幕宽高（适配）
		final PopupWindow dialog = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup closes it.
		dialog.setBackgroundDrawable(new BitmapDrawable());
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		dialog.update();

		// 删除
		Button delete_btn = (Button) view
				.findViewById(R.id.item_popupwindows_delete);

		LinearLayout delete_item = (LinearLayout) view
				.findViewById(R.id.delete_item);

		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);

		// 有照片时才显示删除项
		if (flag1) {
			delete_item.setVisibility(View.VISIBLE);
		} else {
			delete_item.setVisibility(View.GONE);
		}

		// 确定删除
		delete_btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removes index image_flag - 1, which is 0 for the single slot; nothing is removed if
				// the list is empty.
				refreshView(image_flag);
				dialog.dismiss();
			}
		});

		// 选择照片
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery result comes back as PHOTOZOOM, and onActivityResult sends its URI
				// to the crop screen.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);

				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);

				startActivityForResult(intent, PHOTOZOOM);
				dialog.dismiss();
			}
		});

		// 拍照
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 指定拍照后照片存储的路径
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				// The camera writes to temp.jpg at the external storage root, the same path
				// onActivityResult reads for PHOTOHRAPH.
				startActivityForResult(intent, PHOTOHRAPH);
				dialog.dismiss();
			}
		});

		// 取消
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 结果码不等于取消时候
		if (resultCode != NONE) {

			// NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled pick does
			// nothing. Camera and gallery results both lead to startPhotoZoom, and the crop
			// result, PHOTORESOULT, carries the final bitmap.
			if (requestCode == PHOTOHRAPH) {
				// 拍照后照片的保存路径
				File picture = new File(
						Environment.getExternalStorageDirectory() + "/temp.jpg");
				System.out
						.println("------------------------" + picture.getPath());
				// Handled before the null data check because the photo is read from the file, not
				// from the returned intent.
				startPhotoZoom(Uri.fromFile(picture));
			}

			if (data == null)
				return;

			// 读取相册缩放图片
			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}
			// 处理结果
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop screen puts the bitmap under "data" because startPhotoZoom set
					// return-data to true.
					Bitmap photo = extras.getParcelable("data");
					try {
						saveBitmap(photo);
						if (hasSdcard()) {
							new Thread() {
								@Override
								public void run() {
								}
							}.start();

						}
						// 设置拍照后的状态
						if (image_flag == 1) {
							// The cropped bitmap becomes the button background as a preview, and
							// flag1 lets the popup offer delete; an IOException from saveBitmap
							// skips both.
							BitmapDrawable bd1 = new BitmapDrawable(photo);
							add_btn_1.setBackgroundDrawable(bd1);
							flag1 = true;

						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 图片裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 4:3 crop scaled to 400 by 300, which is also 4:3, so the output is not
		// stretched; the result arrives as PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Writes a PNG at quality 100 named after the current time in milliseconds under FILE_PATH,
	 * and keeps that path as the only entry of imagePathList. Nothing is written or recorded
	 * unless FileUtil.isFolderExists reports the folder.
	 */
	public void saveBitmap(Bitmap bitmap) throws IOException {
		File savePath = new File(FILE_PATH);
		if (!FileUtil.checkStorable(savePath)) {
			try {
				throw new Exception("the save path not available!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (FileUtil.isFolderExists(FILE_PATH)) {

			File file = null;
			if (image_flag == 1) {
				String fileName = System.currentTimeMillis() + ".png";
				file = new File(FILE_PATH, fileName);
				// Only one photo path is kept: the old one is dropped once the new photo is saved.
				imagePathList.clear();
				imagePathList.add(0, FILE_PATH + fileName);
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 删除已选图片并恢复默认背景
	 */
	private void refreshView(int imageFlag) {
		if (imagePathList.size() >= imageFlag) {
			imagePathList.remove(imageFlag - 1);
		}
		// Restores the default picture and clears flag1, so the next popup hides the delete row.
		add_btn_1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.launch_return_goods));
		flag1 = false;
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 启动发起退货页面
	 * 
	 * @param context
	 */
	public static final void onStar(Context context, String orderItemId) {
		Intent intent = new Intent(context, LaunchReturnGoodsActivity.class);
		// Stored under ORDERID, the key init reads back.
		intent.putExtra(ORDERID, orderItemId);
		// NEW_TASK lets this be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved whenever the page loses focus, including when the camera or gallery opens, so
		// onResume can restore the text.
		setPreferences(NAME_CONTENT, name_courier.getText().toString());
		setPreferences(NUMBER_CONTENT, number_courier.getText().toString());
		Util.hiddenWindowToken(LaunchReturnGoodsActivity.this, number_courier);
	}

	private void getBackaddress() {
		// 判断是否联网
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("获取数据中，请稍候...");
			// orderItemId goes into the query string; the reply is handled by requestHandler,
			// which fills baBean and the address labels.
			NetUtil.downloadString(UrlUtil.Endpoint
					+ "goodsreturn/backaddress?orderItemId=" + orderItemId,
					null, requestHandler);
		} else {
			showToast("加载数据失败，请检查网络再试...");
			// Without a network the page closes, because the form cannot be submitted without an
			// address id.
			finish();
		}
	}

	private void setData() {
		if (baBean != null) {
			AddressBean address = baBean.getAddress();
			if (address != null) {
				// Consignee, phone and zipcode are inserted into format string resources, while
				// the address line is shown as it is; nothing changes if baBean or its address is
				// null.
				String company = String.format(
						getString(R.string.user_company), address.getConsignee());
				
				String tel = String.format(getString(R.string.tel_company),
						address.getPhone());
				String zipcode = String.format(
						getString(R.string.zipcode_company), address.getZipcode());
				user_company.setText(company);
				address_company.setText(address.getAddress());
				tel_company.setText(tel);
				zipcode_company.setText(zipcode);

			}
		}
	}

	@Override
	public void reInitData() {
		// 100002 closes the page; 100003 resends the form, but only if a submit was attempted
		// earlier (statue is 1).
		switch (MyApplication.currentLoginNumber) {
		case 100002:
			finish();
			break;
		// 退货重新发起提交请求重新登录
		case 100003:
			if (statue == 1) {
				commitLaunch();
			}
			break;
		default:
			break;
		}
		// Cleared in every case so that the next onResume does not run reInitData again.
		currentCode = 0;
	}
}
