/*
 * Lets a user request a return for one order item. On creation it downloads the package-status
 * options, shows up to three of them as choices, and restores a reason text that is stored per
 * order in SharedPreferences across pause and resume. The user can attach up to four pictures,
 * each taken by camera or picked from the gallery, then cropped and saved as PNG. image_flag,
 * photoCount, imagePathList and BitmapDrawablePathList are shared by the click handler, the popup,
 * onActivityResult, saveBitmap and refreshView. Submitting posts the order id, the chosen status
 * key, the reason and the image paths. A 401 reply is handled later, in onResume through
 * reInitData.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CommitImage;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货页面
 */
public class ApplyReturnGoodsActivity extends BaseActivity implements
		OnClickListener,ControlJumpUtil {
	
	private TitleBar mTitleBar;	//标题栏
	private Context mContext;	
	private TextView not_unpacking,unpacking,goods_bad;	//收货选项
	private EditText etContent;	//退货说明
	private CommitImage add_btn_1,add_btn_2,add_btn_3,add_btn_4;	//添加凭证按钮
	private Button commit_btn;	//提交按钮
	
	/**
	 * -1 means no option has been chosen yet. setStatus sets 0, 1 or 2 for the three option views.
	 * commitApply sends key1 for both -1 and 0. Value 2 shows the photo area and makes at least
	 * one photo mandatory.
	 */
	private int status=-1;	//包裹拆封状态
	/**
	 * Evaluated once per instance. The value already ends in a slash, so saveBitmap can append
	 * file names directly.
	 */
	private final String FILE_PATH = Environment.getExternalStorageDirectory()+"/vellarex/";	//图片存放路径
	/**
	 * Number of filled picture slots, from 0 to 4. The popup offers delete only for slots numbered
	 * at or below this count, and refreshView lowers it by one per deletion.
	 */
	private int photoCount=0;	//当前加载图片数量
	/**
	 * 1-based slot of the add button clicked last. It is not carried through the camera, gallery
	 * or crop intents, so the final cropped picture is stored into whichever slot was clicked most
	 * recently.
	 */
	private int image_flag=1;	//当前加载图片顺序
	private boolean flag1=false,flag2=false,flag3=false,flag4=false;
	/**
	 * Index i holds the saved file path for slot i+1. The list is passed as it stands to the
	 * upload in commitApply.
	 */
	private ArrayList<String> imagePathList;	//上传图片的路径的集合
	/**
	 * Parallel to imagePathList and indexed the same way. refreshView uses it to repaint the
	 * remaining slots after a deletion.
	 */
	private ArrayList<BitmapDrawable> BitmapDrawablePathList;	//上传图片的drawable集合
	private RelativeLayout parent_view;		//弹出窗的父容器
	private LinearLayout linear_bad;	//破损状态下子容器
	/**
	 * Static, so it is shared by every instance and outlives the activity. initData clears and
	 * refills it on each successful load.
	 */
	private static List<ReturnTypeBean> mlist=null;	//基本数据源
	private String orderItemId=null;	//订单ID
	/**
	 * Names taken from the first, second and third option entries. Any key whose entry the server
	 * did not return stays null.
	 */
	private String key1=null,key2=null,key3=null;	//订单状态
	private static final String CONTENT = "content";	//退货说明保存
	private static final String ORDERID="orderItemId";	//订单ID参数名
	/**
	 * The order id is appended to this prefix, so each order keeps its own saved reason text.
	 */
	private static final String PREFERENCES_FILE_NAME = "apply_return_goods_";   //订单退货SharedPreferences文件名
	private SharedPreferences mPreferences;	//记录退货说明，防止用户退出时不能重新获取已添加数据
	/**
	 * Only commitApply sets this to 1. reInitData resends the request only in that case.
	 */
	private int statue=0;	//0表示获取基础数据,1表示申请退货数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_return_goods);
		init();
		click();
		getPackageStates();
		titleBar();
	}

	/**
	 * 标题栏显示
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle(
				"申请退货",
				0);
		mTitleBar
				.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
					@Override
					public void onClick(View mView, TitleBar.TITLE_CHILDVIEW_FLAG mTitleChildViewFlag) {
						switch (mTitleChildViewFlag) {
						case CHILD_LEFT_BUTTON:
							finish();
							break;
						default:
							break;
						}
					}
				});
	
	}

	/**
	 * An order id is required. Without one the activity finishes. With one, the preference file
	 * for that order is opened.
	 */
	private void init() {
		mContext = getBaseContext();
		not_unpacking=(TextView) findViewById(R.id.not_unpacking);
		unpacking=(TextView) findViewById(R.id.unpacking);
		goods_bad=(TextView) findViewById(R.id.goods_bad);
		etContent=(EditText) findViewById(R.id.etContent);
		commit_btn=(Button) findViewById(R.id.commit_btn);
		parent_view=(RelativeLayout) findViewById(R.id.parent_view);
		imagePathList=new ArrayList<String>();
		BitmapDrawablePathList=new ArrayList<BitmapDrawable>();
		
		linear_bad=(LinearLayout) findViewById(R.id.linear_bad);
		add_btn_4=(CommitImage) findViewById(R.id.add_btn_4);
		add_btn_3=(CommitImage) findViewById(R.id.add_btn_3);
		add_btn_2=(CommitImage) findViewById(R.id.add_btn_2);
		add_btn_1=(CommitImage) findViewById(R.id.add_btn_1);
		orderItemId=getIntent().getStringExtra(ORDERID);
		if(orderItemId!=null&&!"".equals(orderItemId))
			mPreferences= getSharedPreferences(PREFERENCES_FILE_NAME+orderItemId, 0);
		else
			finish();
		
	}
	
	private void click() {
		not_unpacking.setOnClickListener(this);
		unpacking.setOnClickListener(this);
		goods_bad.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		add_btn_1.setOnClickListener(this);
		add_btn_2.setOnClickListener(this);
		add_btn_3.setOnClickListener(this);
		add_btn_4.setOnClickListener(this);
	}
	
	/**
	 * Maps the first three option entries, in order, onto the three option views, making each
	 * visible and storing its name as key. For example, with two entries only not_unpacking and
	 * unpacking are filled and key3 stays null.
	 */
	private void setData(){
		if(mlist!=null){
			if(mlist.size()>0){
				ReturnTypeBean d1=mlist.get(0);
				not_unpacking.setVisibility(View.VISIBLE);
				not_unpacking.setText(d1.getDescription());
				key1=d1.getName();
			}
			if(mlist.size()>1){
				ReturnTypeBean d2=mlist.get(1);
				unpacking.setVisibility(View.VISIBLE);
				unpacking.setText(d2.getDescription());
				key2=d2.getName();
			}
			if(mlist.size()>2){
				ReturnTypeBean d3=mlist.get(2);
				goods_bad.setVisibility(View.VISIBLE);
				goods_bad.setText(d3.getDescription());
				key3=d3.getName();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String mContent=mPreferences.getString(CONTENT, "");
		etContent.setText(mContent);
		if(currentCode==401){
			reInitData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		setPreferences(CONTENT, etContent.getText().toString());
	}
	
	/**
	 * commit() writes synchronously, so the text is stored before onPause returns.
	 */
	private void setPreferences(String itemId,String content){
		mPreferences.edit().putString(itemId, content).commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.not_unpacking:
			setStatus(R.id.not_unpacking);
			break;
		case R.id.unpacking:
			setStatus(R.id.unpacking);
			break;
		case R.id.goods_bad:
			setStatus(R.id.goods_bad);
			break;
		case R.id.add_btn_1:
			image_flag=1;
			showDialog();
			break;
		case R.id.add_btn_2:
			image_flag=2;
			showDialog();
			break;
		case R.id.add_btn_3:
			image_flag=3;
			showDialog();
			break;
		case R.id.add_btn_4:
			image_flag=4;
			showDialog();
			break;
		// A non-blank reason is required. With the damaged option (status 2) at least one photo is
		// also required. Otherwise a toast is shown and no request is sent.
		case R.id.commit_btn:
			String content=etContent.getText().toString();
			if(content.trim()!=null&&!"".equals(content.trim())){
				if(status==2){
					if (photoCount==0) {
						showToast("至少上传一张破损商品的图片");
						break;
					}
				}
				commitApply();
			}
			else
				showToast("退货说明必须填写");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置包裹拆封状态
	 * @param mstatus 状态
	 */
	private void setStatus(int mstatus){
		Drawable unChecked=null,checked=null;
		Resources resource = mContext.getResources();
		unChecked = resource.getDrawable(R.drawable.return_goods_unselect);
		checked=resource.getDrawable(R.drawable.return_goods_select);
		not_unpacking.setCompoundDrawablesWithIntrinsicBounds(unChecked, null, null, null);
		unpacking.setCompoundDrawablesWithIntrinsicBounds(unChecked, null, null, null);
		goods_bad.setCompoundDrawablesWithIntrinsicBounds(unChecked, null, null, null);
		switch (mstatus) {
		case R.id.not_unpacking:
			status=0;
			linear_bad.setVisibility(View.GONE);
			not_unpacking.setCompoundDrawablesWithIntrinsicBounds(checked, null, null, null);
			break;
		case R.id.unpacking:
			status=1;
			linear_bad.setVisibility(View.GONE);
			unpacking.setCompoundDrawablesWithIntrinsicBounds(checked, null, null, null);
			break;
		case R.id.goods_bad:
			status=2;
			linear_bad.setVisibility(View.VISIBLE);
			goods_bad.setCompoundDrawablesWithIntrinsicBounds(checked, null, null, null);
			break;
		default:
			status=0;
			linear_bad.setVisibility(View.GONE);
			not_unpacking.setCompoundDrawables(checked, null, null, null);
			break;
		}
	}
	
	/**
	 * Created on the main thread, so the results are handled on it. The what-values 0x00, 200 and
	 * 201 carry the response string in msg.obj. Any other what-value, a null body, a non-200 code
	 * or a parse failure shows a toast and finishes the page, because it cannot work without the
	 * options. The waiting dialog is dismissed on every path.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// If the "code" field cannot be read, SyncFlag stays 0 and the reply takes the
					// error branch.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initData(jsonString);
							setData();
							
						} catch (JSONException e) {
							showToast("加载数据失败，请重试...");
							finish();
						}
					}else{
						try {
							// The server's "data" text is passed through UrlUtil.ConvertErrorInfo.
							// If the result is empty, the generic failure message is shown
							// instead.
							String dataString = messageContents_obj.getString("data");
							dataString = UrlUtil.ConvertErrorInfo(dataString);
							if (dataString != null && !"".equals(dataString)) {
								showToast(dataString);
							}else{
								showToast("加载数据失败，请重试...");
							}
							
						} catch (JSONException e) {
							
						}
						finish();
					}
				}else{
					showToast("加载数据失败，请重试...");
					finish();
				}
				break;

			default:
				showToast("加载数据失败，请重试...");
				finish();
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Records the reply code in currentCode so that onResume can react to 401. Code 200 shows
	 * success and finishes. Code 401 calls ConvertErrorInfo with the activity, and its break
	 * leaves the switch without showing the data message. Other codes show the converted message
	 * and keep the page open so the user can try again. A null body on an accepted what-value only
	 * dismisses the dialog.
	 */
	private Handler commitHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode=SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							showToast("提交成功");
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						try {
							if(SyncFlag == 401){
								UrlUtil.ConvertErrorInfo(ApplyReturnGoodsActivity.this);
								break;
							}
							String dataString = messageContents_obj.getString("data");
							showToast(UrlUtil.ConvertErrorInfo(dataString));
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				break;

			default:
				showToast("连接超时，请稍后再试...");
				finish();
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 获取包裹状态
	 */
	private void getPackageStates(){
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		showWaitingDialog("获取数据中，请稍候...");
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint + "goodsreturn/basicinfo", null,
					requestHandler);
		}else{
			showToast("加载数据失败，请检查网络再试...");
			finish();
		}
	}
	
	/**
	 * 申请退货
	 */
	private void commitApply(){
		statue=1;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		String mStatus=null;
		if (UrlUtil.isConnected) {
			if(status==0||status==-1){
				mStatus=key1;
			}else if(status==1){
				mStatus=key2;
			}else if(status==2){
				mStatus=key3;
			}
			showWaitingDialog("提交中，请稍候...");
			List<DataBean> mList=new ArrayList<DataBean>();
			DataBean db1=new DataBean("orderItemId", orderItemId);
			DataBean db2=new DataBean("packageStatus", mStatus);
			DataBean db3=new DataBean("reason", etContent.getText().toString());
			mList.add(db1);
			mList.add(db2);
			mList.add(db3);
			NetUtil.CommitReturnGoods(imagePathList, mList, UrlUtil.Endpoint + "goodsreturn/requestrefund",commitHandler);
		}else{
			showToast("加载数据失败，请检查网络再试...");
		}
	}
	
	/**
	 * 弹出窗口
	 */
	private void showDialog(){
		//强制隐藏Android输入法窗口
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard of the reason field before the popup opens at the bottom of the
		// screen.
		if(imm.isActive())
			imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
		if(parent_view!=null)
			showPopupWindows(this, parent_view);
	}
	
	/**
	 * Builds a new popup on every call, full width and anchored to the bottom of parent. The empty
	 * background together with focusable and outside-touchable lets a touch outside the popup
	 * dismiss it. Every button dismisses the popup after acting.
	 */
	public void showPopupWindows(Activity mContext,View parent) {
		View view = View.inflate(mContext, R.layout.item_popupwindows,null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
		final PopupWindow dialog = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setBackgroundDrawable(new BitmapDrawable());
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		dialog.update();
		Button delete_btn = (Button) view.findViewById(R.id.item_popupwindows_delete);
		LinearLayout delete_item=(LinearLayout) view.findViewById(R.id.delete_item);
		
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		
		// 判断是否加载图片
		if (image_flag<=photoCount) {
			delete_item.setVisibility(View.VISIBLE);
		}else{
			delete_item.setVisibility(View.GONE);
		}
		
		delete_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshView(image_flag);
				dialog.dismiss();
			}
		});

		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开手机中的相册
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, PHOTOZOOM);
				dialog.dismiss();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The camera writes the full image to temp.jpg in the external storage root.
				// onActivityResult reads that file rather than the returned intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);// 用户点击了从照相机获取
				dialog.dismiss();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	// 请求码
		public static final int PHOTOHRAPH = 1;
		public static final int PHOTOZOOM = 2;
		public static final int PHOTORESOULT = 3;
		public static final int NONE = 0	;
		public static final String IMAGE_UNSPECIFIED = "image/*";

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.app.Activity#onActivityResult(int, int,
		 * android.content.Intent)
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// 拍照
			if (resultCode != Activity.RESULT_CANCELED) {
				// Any cancelled step ends the chain, and the slot keeps whatever it held before.
				if (requestCode == PHOTOHRAPH) {
					// 设置文件保存路径这里放在跟目录下
					File picture = new File(Environment
							.getExternalStorageDirectory() + "/temp.jpg");
					startPhotoZoom(Uri.fromFile(picture));
				}
				if(data!=null){
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				// 读取相册缩放图片
				if (requestCode == PHOTORESOULT) {
					// startPhotoZoom asks for return-data, so the cropped bitmap arrives in the
					// extras under "data".
					Bundle extras = data.getExtras();
					
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						try {
							// Re-picking a filled slot drops its old path first, so saveBitmap puts the new
							// path at the same index instead of shifting the others.
							String oldPath = imagePathList.size()>=image_flag ? imagePathList.remove(image_flag-1) : null;
							int before = imagePathList.size();
							saveBitmap(photo);
							if (hasSdcard()) {
								new Thread() {
									@Override
									public void run() {
									}
								}.start();
							}
							
							// If no path was saved, the slot keeps its old path. photoCount is raised to
							// the slot number rather than incremented. This works because slots are
							// filled in order: slot n+1's button is only made visible once slot n holds
							// a picture.
							if (imagePathList.size()==before) {
								if (oldPath!=null) imagePathList.add(image_flag-1, oldPath);
							} else if (image_flag==1) {
								BitmapDrawable bd1=new BitmapDrawable(photo);
								add_btn_1.setBackgroundDrawable(bd1);
								if (BitmapDrawablePathList.size()>=1) {
									BitmapDrawablePathList.set(0, bd1);
								} else {
									BitmapDrawablePathList.add(0, bd1);
								}
								photoCount=Math.max(photoCount, 1);
								add_btn_2.setVisibility(View.VISIBLE);
							}else if (image_flag==2) {
								BitmapDrawable bd2=new BitmapDrawable(photo);
								add_btn_2.setBackgroundDrawable(bd2);
								add_btn_3.setVisibility(View.VISIBLE);
								if (BitmapDrawablePathList.size()>=2) {
									BitmapDrawablePathList.set(1, bd2);
								} else {
									BitmapDrawablePathList.add(1, bd2);
								}
								photoCount=Math.max(photoCount, 2);
							}else if (image_flag==3) {
								BitmapDrawable bd3=new BitmapDrawable(photo);
								add_btn_3.setBackgroundDrawable(bd3);
								add_btn_4.setVisibility(View.VISIBLE);
								if (BitmapDrawablePathList.size()>=3) {
									BitmapDrawablePathList.set(2, bd3);
								} else {
									BitmapDrawablePathList.add(2, bd3);
								}
								photoCount=Math.max(photoCount, 3);
							}else if (image_flag==4) {
								BitmapDrawable bd4=new BitmapDrawable(photo);
								add_btn_4.setBackgroundDrawable(bd4);
								if (BitmapDrawablePathList.size()>=4) {
									BitmapDrawablePathList.set(3, bd4);
								} else {
									BitmapDrawablePathList.add(3, bd4);
								}
								photoCount=Math.max(photoCount, 4);
							}
							
							
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

				super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}

		/**
		 * 裁剪图片方法实现
		 * 
		 * @param uri
		 */
		public void startPhotoZoom(Uri uri) {
			// Asks the crop activity for a 1:1 region scaled to 300x300 pixels, returned inline as
			// a bitmap rather than as a file. The result comes back under PHOTORESOULT.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪裁
			intent.putExtra("crop", "true");

			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTORESOULT);
		}

		/**
		 * 保存裁剪之后的图片数据
		 * 
		 * @param bitmap
		 * @throws IOException
		 */
		public void saveBitmap(Bitmap bitmap) throws IOException {
			File savePath = new File(FILE_PATH);
			// A path that FileUtil.checkStorable rejects is only logged. The method still goes on
			// to the folder check below.
			if (!FileUtil.checkStorable(savePath)) {
				try {
					throw new Exception("the save path not available!");
				} catch (Exception e) {
				
					e.printStackTrace();
				}
			}

			// A path is added only when the folder exists. onActivityResult detects that no path
			// was added by comparing the list size. List.add at index image_flag-1 needs the list
			// to hold at least image_flag-1 entries.
			if (FileUtil.isFolderExists(FILE_PATH)) {
				File file = null;
				//以当前时间点命名图片，方法为当前1970年到现在的毫秒数
				if (image_flag==1) {
					// The name is the current time in milliseconds plus ".png". The full path is
					// FILE_PATH followed by that name.
					String fileName=System.currentTimeMillis() + ".png";
					file = new File(FILE_PATH, fileName);
					imagePathList.add(0, FILE_PATH+fileName);
				}else if (image_flag==2) {
					String fileName=System.currentTimeMillis() + ".png";
					file = new File(FILE_PATH, fileName);
					imagePathList.add(1, FILE_PATH+fileName);
				}else if (image_flag==3) {
					String fileName=System.currentTimeMillis() + ".png";
					file = new File(FILE_PATH, fileName);
					imagePathList.add(2, FILE_PATH+fileName);
				}else if (image_flag==4) {
					String fileName=System.currentTimeMillis() + ".png";
					file = new File(FILE_PATH, fileName);
					imagePathList.add(3, FILE_PATH+fileName);
				}
				
				
				FileOutputStream out;
				try {
					out = new FileOutputStream(file);
					// PNG is lossless, so the quality argument has no effect. The path is already
					// in the list before the write starts, and an exception during the write is
					// only logged.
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
		 * 判断是否有sd卡
		 * 
		 * @return 是否有sd卡
		 */
		public static boolean hasSdcard() {
			// Returns true only when the external storage state is MEDIA_MOUNTED.
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				return true;
			} else {
				return false;
			}
		}
	//刷新图片布局	
	private void refreshView(int imageFlag){
		// Removing the entry shifts later pictures down one slot in both lists. The remaining
		// slots are then repainted from the drawable list, the first empty slot shows the add
		// icon, and later slots are hidden. For example, deleting slot 1 of A, B, C leaves slot 1
		// showing B, slot 2 showing C, slot 3 showing the add icon, and photoCount at 2.
		imagePathList.remove(imageFlag-1);//从地址集合中移除不需要的图片地址
		BitmapDrawablePathList.remove(imageFlag-1);//从drawable集合中移除不需要的图片		
		if (photoCount==1) {
			photoCount=0;
			add_btn_1.setVisibility(View.VISIBLE);
			add_btn_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
			add_btn_2.setVisibility(View.GONE);
			add_btn_3.setVisibility(View.GONE);
			add_btn_4.setVisibility(View.GONE);
		}else if (photoCount==2) {
			photoCount=1;
			add_btn_1.setVisibility(View.VISIBLE);
			add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
			
			add_btn_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
			add_btn_2.setVisibility(View.VISIBLE);
			add_btn_3.setVisibility(View.GONE);
			add_btn_4.setVisibility(View.GONE);
		}else if (photoCount==3) {
			photoCount=2;
			add_btn_1.setVisibility(View.VISIBLE);
			add_btn_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
			add_btn_2.setVisibility(View.VISIBLE);
			add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
			add_btn_2.setBackgroundDrawable(BitmapDrawablePathList.get(1));
			add_btn_3.setVisibility(View.VISIBLE);
			add_btn_4.setVisibility(View.GONE);
		}else if (photoCount==4) {
			photoCount=3;
			add_btn_1.setVisibility(View.VISIBLE);
			add_btn_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_add));
			add_btn_2.setVisibility(View.VISIBLE);
			add_btn_3.setVisibility(View.VISIBLE);
			add_btn_4.setVisibility(View.VISIBLE);
			add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
			add_btn_2.setBackgroundDrawable(BitmapDrawablePathList.get(1));
			add_btn_3.setBackgroundDrawable(BitmapDrawablePathList.get(2));
		}
	}
	
	
	private static void initData(String jsonString) throws JSONException {
		// The outer "data" field is itself a JSON string and is parsed a second time. Each element
		// of its packageStatus array becomes one ReturnTypeBean. A missing field throws
		// JSONException, which requestHandler turns into a toast and finish.
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString=messageContents_obj.getString("data");
		
		JSONObject dataString_obj=JsonHelper.loadJSON(dataString);
		ReturnTypeBean bean; 
		if(mlist==null)
			mlist=new ArrayList<ReturnTypeBean>();
		else 
			mlist.clear();
		JSONArray address_list=dataString_obj.getJSONArray("packageStatus");
		int address_list_length = address_list.length();
		for (int i = 0; i < address_list_length; i++) {
			
			bean = new ReturnTypeBean();
			JSONObject AddressObj = JsonHelper.getJSONObject(address_list, i);
			
			bean.setDescription(JsonHelper.getString(AddressObj, "description"));
			bean.setName(JsonHelper.getString(AddressObj, "name"));
			mlist.add(bean);
		}
	}

	/**
	 * 启动退货页面
	 * @param context
	 */
	public final static void onStar(Context context,String orderItemId){
		// FLAG_ACTIVITY_NEW_TASK lets callers start this page from a context that is not an
		// Activity.
		Intent intent=new Intent(context,ApplyReturnGoodsActivity.class);
		intent.putExtra(ORDERID, orderItemId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void reInitData() {
		// Reached from onResume after a 401 reply. With login number 100002 the page closes. With
		// 100003 the request is resent, but only if a submit was already attempted. currentCode is
		// reset afterwards so the next resume does not repeat this.
		switch (MyApplication.currentLoginNumber) {
		case 100002:
			finish();
			break;
		case 100003:
			if (statue == 1) {
				commitApply();
			}
			break;
		default:
			break;
		}
		currentCode=0;
	}

}
