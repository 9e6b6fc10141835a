/*
 * Runs a barcode scanner over the camera preview, or decodes a QR code from a picked gallery
 * image, then acts on the text according to the "from" intent extra. In coupon mode the text and
 * bitmap go back to the caller through setResult and the activity finishes. In product mode a
 * product id and channel are cut out of the URL-like text and the product JSON is fetched. A
 * purchase popup then opens with a spec-picker popup over it, and quantity edits, add-to-cart and
 * checkout go to the cart endpoints. Replies arrive on main-thread Handlers, and statue records
 * the last request so reInitData can resend it after login. The camera stays closed while a popup
 * is up, and restartPreviewAndDecode reopens it afterwards.
 */
package com.vellarex.haigou.qr_codescan;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MyListViewUtil;
import com.vellarex.haigou.customui.ScanCodeToBuyR;
import com.vellarex.haigou.data.beans.CartSyncBean;
import com.vellarex.haigou.data.beans.Offerbean;
import com.vellarex.haigou.data.beans.ProductDetailsBean;
import com.vellarex.haigou.data.beans.UserAddress;
import com.vellarex.haigou.data.beans.YouHuiBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.ScanCodeToBuyAdapter;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.zxing.camera.CameraManager;
import com.vellarex.haigou.zxing.decoding.CaptureActivityHandler;
import com.vellarex.haigou.zxing.decoding.InactivityTimer;
import com.vellarex.haigou.zxing.decoding.RGBLuminanceSource;
import com.vellarex.haigou.zxing.view.ViewfinderView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is registered as the SurfaceHolder callback, so the camera opens only once the
 * preview surface exists. As an OnClickListener its onClick matches no view id.
 */
public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback, OnClickListener {

	/**
	 * The decode loop's handler. initCamera builds it only while it is null, and closeCamera nulls
	 * it after quitSynchronously, so a non-null value means preview decoding is running.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private TitleBar mTitleBar;
	/**
	 * True between surfaceCreated and surfaceDestroyed; openCamera uses it to choose between
	 * opening the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Both are reset to null on every normal onResume and passed as they are to the
	 * CaptureActivityHandler constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * onActivity is called on each camera decode, and onDestroy shuts the timer down.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Set to true on each normal onResume and cleared when the ringer is not in normal mode, so
	 * the beep only sounds in normal ringer mode.
	 */
	private boolean playBeep;
	/**
	 * True makes the spec popup list option1 values and write SelectedOption1; false lists option2
	 * values and writes SelectedOption2.
	 */
	private boolean flag = true;   //判断是否是选择规格页面
	private boolean vibrate;
	/**
	 * Read from the FROM extra in onCreate; any value other than FROM_INT, including the default
	 * 0, selects coupon mode.
	 */
	private int from = 0; // 0:优惠码; FROM_INT:商品二维码
	public static final String FROM = "from";
	public static final int FROM_INT = 10001;

	private static final int REQUEST_CODE = 100;
	/**
	 * The message codes are handled by mHandler; REQUEST_CODE tags the gallery pick so
	 * onActivityResult can recognise its reply.
	 */
	private static final int PARSE_BARCODE_SUC = 300;
	private static final int PARSE_BARCODE_FAIL = 303;
	private static final int TRY_CATCH = 304;
	private static final int PIC_YASUO_QIAN = 305;
	private static final int PIC_YASUO_HOU = 306;

	/**
	 * cr and uri are set in onActivityResult before getOptionsBitMap reads them to open the picked
	 * image twice.
	 */
	private Uri uri = null;
	private ContentResolver cr;
	/**
	 * bm holds the downsampled gallery image and is recycled before a new pick, after the worker
	 * thread decodes it, and in onDestroy; scanBitmap is filled by scanningImage.
	 */
	private Bitmap bm, scanBitmap;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**
	 * Second path segment of a scanned product URL; it is used in the products request and passed
	 * to the detail screens.
	 */
	private String productId;

	/**
	 * Records whether the last quantity button was plus. getEditItemHandler reads it to adjust the
	 * count on failure, and reInitData reads it to resend the same step.
	 */
	private boolean isAdd = false; // 判断点击操作加减

	/**
	 * Set to true when a spec row is tapped and to false by the quantity buttons; a failed edit
	 * reply resets the count to 1 only when it is true.
	 */
	private boolean isSelect = true; // 判断点击操作选规格or颜色

	/**
	 * Picks the opening animation of popup one and decides whether closeDialogOne restarts
	 * scanning. Only alertDialogTwo sets it to false, and alertDialogOne and closeDialogOne set it
	 * back.
	 */
	private boolean isfirstDialog = true; // 第一个Dialog

	/**
	 * Posts results from the gallery decoding thread onto the main thread, where toasts and the
	 * wait dialog must run. A no-argument Handler binds to the looper of the thread that creates
	 * it, here the activity's main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PARSE_BARCODE_SUC:
				// Hands on scanBitmap, the field scanningImage fills, rather than bm.
				onResultHandler((String) msg.obj, scanBitmap);
				break;
			case PARSE_BARCODE_FAIL:
				Toast.makeText(MipcaActivityCapture.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case TRY_CATCH:
				showToast("二维码无效");
				break;
			case PIC_YASUO_QIAN:
				showWaitingDialog("图片压缩中...");
				break;
			case PIC_YASUO_HOU:
				dismissWaitingDialog();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * The vibration lasts 200 ms, and the beep plays at 10% volume on both channels.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private static final float BEEP_VOLUME = 0.10f;


	/**
	 * Static quantity shared by every instance. It is reset to 1 in onCreate, in closeDialogOne
	 * and when a spec row is tapped, and it takes the server's quantity in initEditData.
	 */
	public static int ToBuyCount = 1;

	/**
	 * Each popup field is null while no popup exists. Code that closes a popup on purpose nulls
	 * the field before dismiss, so the dismiss listeners can tell that from a back-key or
	 * outside-touch dismissal.
	 */
	private PopupWindow one_dialog = null;
	private PopupWindow two_dialog = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    /**
     * Static fields are shared across instances and outlive the activity, so values written by one
     * scan stay until overwritten.
     */
    public static List<CouponBean> couponList_s = null;
	public static List<CouponBean> redpacketList_s = null;
	public static UserAddress mUserAddressItem_s = null;
	
	public static YouHuiBean mYouHuiBeanItem_s = null;
	public static ArrayList<YouHuiBean> YouHuiBeans_s;
	public static String totalPrice_s;
	public static String totalSalePrice_s;
	public static String totalInternationalFreight_s; // 国际运费
	public static String totalOverseasFreight_s; // 海外运费
	public static String totalhomeFreight_s; // 国内运费
	public static String totalTariff_s; // 关税
	public static String totalTax_s; // 消费税
	public static String totalShipping_s; // 运输费
	public static int couponLimit_s;
	public static int redPacketLimit_s;
	/**
	 * Filled by initData from the "photos" array; popup one shows element 0, so at least one photo
	 * is expected.
	 */
	public static String [] photosArrayList;

	/**
	 * Stock of the offer matching both selected options, set by ComputePrice. The plus button
	 * refuses at ToBuyCount >= this, and buy refuses only above it.
	 */
	private int amount_value_tv = 0; // 库存

	/**
	 * Purchase limit read from "limits" in initData and reset to 1 by closeDialogOne; it is
	 * checked after stock in the same way.
	 */
	private int limit = 1; // 限购数量

	/**
	 * Rebuilt by every initData and scanned by updateOption2Values and ComputePrice to match the
	 * selected options.
	 */
	public static List<Offerbean> offers;
	
	public static String totalOriginalPrice_s;
    /**
     * Id of the offer matching the selected options, set by ComputePrice. It is sent in cart
     * requests, and checkout and the guest edit path parse it as an int.
     */
    public static String OfferId;
	/**
	 * CameraManager.init must run before openCamera, which reaches CameraManager.get().
	 * surfaceHolder must be assigned before openCamera uses it, and from must be read before
	 * titleBar picks its texts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_code_activity_capture);

		CameraManager.init(this);

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		ToBuyCount = 1;//第一次进页面数量为1
		isSelect = true;
		productId = null;
		
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getIntExtra(FROM, 0);
		}
        surfaceView=(SurfaceView)findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        openCamera();
		titleBar();
	}
	
	/**
	 * Sets the page title and viewfinder prompt for the mode held in from, then wires the back and
	 * album buttons of the title bar.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);

		if (from == FROM_INT) {
			mTitleBar.setPageTitle("扫描商品二维码", 0);
			viewfinderView.setText("请扫描商品二维码或者从相册直接选取");
		} else {
			mTitleBar.setPageTitle("扫描优惠码", 0);
			viewfinderView.setText("请扫描蜜淘优惠码或者从相册直接选取");
		}
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_XIANGCE);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				Intent intent;
				switch (flag) {

				case CHILD_LEFT_BUTTON:
					finish();
					break;
				case CHILD_RIGHT_BUTTON:
					// The picked image comes back to onActivityResult under REQUEST_CODE; this
					// case then falls through into default, which does nothing.
					intent = getImagePickIntent();
					startActivityForResult(intent, REQUEST_CODE);
				default:
					break;

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private Intent getImagePickIntent() {

		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Builds a hints table whose POSSIBLE_FORMATS entry holds the given formats, or 1D, QR and
	 * Data Matrix formats when none are given. A non-null CODE_STYLE only produces a log line.
	 */
	public void initHints(Hashtable<DecodeHintType, Object> hints,
			Vector<BarcodeFormat> decodeFormats, String CODE_STYLE) {
		hints = new Hashtable<DecodeHintType, Object>(2);
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);

		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (CODE_STYLE != null) {
			Log.i("initHints", "-----------------------4");
		}
	}

	/**
	 * Returns the literal string "null" for a null bitmap, the decoded text on success, and Java
	 * null when no barcode is found, because ReaderException is swallowed.
	 */
	public String deCode(Bitmap bitmap) {
		if (bitmap == null) {
			Log.i("deCode", "-----------------------null");
			return "null";
		} else {
			Hashtable<DecodeHintType, Object> hints = null;
			initHints(hints, null, "UTF8");
			MultiFormatReader multiFormatReader = new MultiFormatReader();
			multiFormatReader.setHints(hints);
			LuminanceSource source = new RGBLuminanceSource(bitmap);
			BinaryBitmap bit = new BinaryBitmap(new HybridBinarizer(source));

			Result rawResult = null;
			try {
				rawResult = multiFormatReader.decodeWithState(bit);
				return rawResult.getText();
			} catch (ReaderException re) {
				// continue
			} finally {
				// The finally block runs after the return value is computed, so the reader is
				// reset on both success and failure.
				multiFormatReader.reset();
			}
			return null;
		}
	}

	/**
	 * Handles two replies. A RESULT_OK reply with REQUEST_CODE carries a gallery image to decode.
	 * Any other result under FROM_INT is the login screen returning, and add-to-cart is retried if
	 * the user is now logged in.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				cr = this.getContentResolver();
				try {
					// If data is null the exception is caught and logged, and uri keeps whatever
					// value it held before.
					uri = data.getData();
				} catch (Exception e1) {
					Log.i("uri", "-----------------------null");
					e1.printStackTrace();
				}
				// Frees the previous pick's bitmap before decoding a new one, so two full images
				// never sit in memory together.
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
					bm = null;
				}
				try {
					// Runs on the main thread before the worker starts; if it throws, bm stays
					// null and the worker's decode attempt handles that.
					getOptionsBitMap();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 在子线程中解析选取的图片
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Result result = ImagetoResult(bm);
							if (result != null) {
								android.os.Message m = mHandler.obtainMessage();
								m.what = PARSE_BARCODE_SUC;
								m.obj = result.getText();
								mHandler.sendMessage(m);
							} else {
								android.os.Message m = mHandler.obtainMessage();
								m.what = PARSE_BARCODE_FAIL;
								m.obj = "二维码无效";
								mHandler.sendMessage(m);
							}
						} catch (Exception e) {
							android.os.Message m = mHandler.obtainMessage();
							m.what = TRY_CATCH;
							m.obj = "Scan failed!";
							mHandler.sendMessage(m);
						}
						// The worker recycles bm itself after decoding, since the main thread has
						// already moved on.
						if (bm != null && !bm.isRecycled()) {
							bm.recycle();
							bm = null;
						}
					}
					
				}).start();
				if (bm == null) {
					Log.i("bm1", "-----------------------nullll");
				}
				break;

			default:
				break;
			}
		}else if(requestCode == FROM_INT){
			//如果用户已经登录
			if (ShoppingCartNewHelper.iSLogined() ) {
				// UrlUtil.isConnected is a shared static refreshed right before each network
				// action here.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) 
					AddProductToServer();	
				 else 
					showToast("请连接网络再试");
			} else {// 用户没有登录
				showToast("请您先登录");
			}
		}
	}

	/**
	 * Re-encodes as JPEG until the data is at most 100 KB, measured in whole kilobytes, or the
	 * quality runs out, then decodes the bytes back into a Bitmap. The first loop pass repeats
	 * quality 90, so the qualities tried are 90, 90, 80, … down to 10. After the pass at 10,
	 * options becomes 0 and the loop stops.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		Log.i("压缩前", baos.toByteArray().length / 1024 + "");
		int options = 90;
		while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		// bitmap.compress(format, quality, stream)：
		// 首先第一个参数format表示使用何种格式对图片进行压缩--可以直接赋值为Bitmap.CompressFormat.PNG（PNG格式）或者Bitmap.CompressFormat.JPEG(JPG格式)；
		// 第二个参数quality表示压缩的质量，如果用PNG格式，该参数无效；第三个参数就是压缩后存储的地方
		Log.i("压缩后", baos.toByteArray().length / 1024 + "");
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	/**
	 * A QR-only decode with a UTF8 character-set hint. Checksum and format errors are caught and
	 * return null. zxing's NotFoundException is not caught here, because the catch names the
	 * Android resources class, so a picture with no QR code throws to the caller, which turns it
	 * into TRY_CATCH. Both routes show the same toast text.
	 */
	public Result ImagetoResult(Bitmap readbitmap) throws NotFoundException {

		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
		RGBLuminanceSource source = new RGBLuminanceSource(readbitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			return reader.decode(bitmap1, hints);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {

			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Reads the image twice through the ContentResolver, because the first stream is used up by
	 * the bounds-only pass. The second pass uses the computed sample size and RGB_565, which takes
	 * two bytes per pixel.
	 */
	private void getOptionsBitMap() throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);

		options.inSampleSize = calculateInSampleSize(options, 200, 200);

		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeStream(cr.openInputStream(uri), null, options);

	}

	/**
	 * Picks the smaller rounded ratio so both sides stay at or above the target. For example,
	 * 1200x800 against 200x200 gives widthRatio 6 and heightRatio 4, so 4 is chosen, giving about
	 * 300x200. BitmapFactory may round the value down to a power of two. Zero bounds from a failed
	 * header read skip the branch and give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height andwidth
			final int heightRatio = Math.round((float) height/(float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ration as inSampleSize value, this willgurantee
			// a final image
			// with both dimensions larger than or equal to the requested heightand width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

		}
		// A very lopsided image can round one ratio to 0. For example, 300 high and 50 wide
		// against 200x200 gives ratios 2 and 0, so the minimum is 0, and this guard lifts it to 1.
		if (inSampleSize <= 0)
			inSampleSize = 1;
		return inSampleSize;
	}
	
	/**
	 * Decodes a QR code from a file path. The sample size depends on height alone: floor(outHeight
	 * / 200), so 1000 px gives 5 and 150 px gives 0, raised to 1. Returns null for an empty path
	 * or a checksum or format error.
	 */
	public Result scanningImage(String path) throws NotFoundException {
		Result result = null;// 扫描结果
		if (TextUtils.isEmpty(path)) {
			// 扫描路径或扫描图片不能为空
			return result;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 使用UTF-8编码
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decode width and height without loading it in mem
		options.inJustDecodeBounds = true;
		if (scanBitmap != null) {
			scanBitmap.recycle();
			scanBitmap = null;
		}
		// 获取Bitmap,但不会将Bitmap加载到内存
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;

		// Now we are ready to load the image
		scanBitmap = BitmapFactory.decodeFile(path, options);
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			result = reader.decode(bitmap, hints);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * When the last cart or checkout reply stored 401 in currentCode, resuming resends the pending
	 * request through reInitData and skips camera and beep setup. Otherwise the camera is reopened
	 * only when no popup exists, because the popups keep it closed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(currentCode == 401){
			reInitData();
		}else{
			if(one_dialog == null && two_dialog == null ){
				closeCamera();
			    openCamera();
			}
			decodeFormats = null;
			characterSet = null;
			playBeep = true;
			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			initBeepSound();
			vibrate = true;
		}
	}

	/**
	 * The camera is closed 500 ms later through a posted runnable rather than inside onPause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				closeCamera();
				
			}
		}, 500);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * The popups are closed before the views are cleared. The camera close is posted 1000 ms
	 * ahead, so it runs after this activity's own teardown.
	 */
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		closeDialogTwo();
		closeDialogOne();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				closeCamera();
			}
		}, 1000);
		
		viewfinderView.setText("");
		surfaceView = null;
		surfaceHolder = null;
		
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
		super.onDestroy();
	}
	
	/**
	 * The decode handler is stopped and nulled before the driver closes; nulling it lets the next
	 * initCamera build a fresh handler.
	 */
	private void closeCamera(){
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}
	
	private void openCamera(){
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface stillexists.
			// Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
			// The push-buffer surface type is needed for camera preview on old Android versions
			// and is ignored on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * 处理扫描结果
	 * @param result
	 * @param barcode
	 */

	public void handleDecode(Result result, Bitmap barcode) {
		// Each camera decode resets the inactivity timer and gives sound and vibration feedback
		// before the text goes through the same path as a gallery result.
		inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
		String resultString = result.getText();
        onResultHandler(resultString , barcode);
	}

	private void onResultHandler(String resultString, Bitmap bitmap) {
		
		if(from == FROM_INT ){
			String data = resultString;
			if (data != null) {
				String[] str1 = data.split("//");
				if(str1.length >= 2){
					String[] str2 = str1[1].split("/");
					if(str2.length >= 4){
						productId = str2[1];
						buzChannel = str2[3];
						if (productId != null && !"".equals(productId)) {
							try {
								// A product already loaded and not yet cleared by closeDialogOne
								// reopens popup one without another request.
								if(mProductDetailsBean == null){
									loadDataFromServer();
								}else{
									alertDialogOne();
								}
							} catch (JSONException e) {
								restartPreviewAndDecode();
							}
						} else {
							showToast("读取商品信息出错,请重新读取");
							restartPreviewAndDecode();
						}
					}else{
						showToast("二维码无效!");
						restartPreviewAndDecode();
					}
				}else{
					showToast("二维码无效!");
					restartPreviewAndDecode();
				}
			} else {
				showToast("二维码无效!");
				restartPreviewAndDecode();
			}
		}else{
			// In coupon mode any non-empty text is handed back to the caller under "result", with
			// the bitmap under "bitmap".
			if (TextUtils.isEmpty(resultString)) {
				showToast("优惠码无效!");
			} else {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", resultString);
				bundle.putParcelable("bitmap", bitmap);
				resultIntent.putExtras(bundle);
				this.setResult(RESULT_OK, resultIntent);
				MipcaActivityCapture.this.finish();
			}
		}
	}

	/**
	 * 初始化相机
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver cannot open, the method returns with handler still null, so no decoding
		// starts until the next attempt.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (RuntimeException e) {
			return;
		} catch (IOException ioe) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a second surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next openCamera installs the callback and waits instead of using a
		// surface that is gone.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * The player is built once, only when beeping is allowed. It plays the raw beep resource's
	 * byte range from its file descriptor on the music stream. An IOException leaves mediaPlayer
	 * null, so later scans vibrate but stay silent.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The volume on STREAM_SYSTEM is not adjustable, and users found it
			// too loud,
			// so we now play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * The beep needs both playBeep and a prepared player. Vibration depends only on vibrate, which
	 * every normal onResume sets to true.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	
	/**
	 * A null value means no product is loaded. initData fills it, and closeDialogOne clears it so
	 * the next scan fetches again.
	 */
	public ProductDetailsBean mProductDetailsBean = null;

	private String[] option1Values = null;

	private String[] option2Values;

	/**
	 * An empty string means no choice yet; popup one then picks the first available value.
	 */
	private String SelectedOption1 = "";

	private String SelectedOption2 = "";

	/**
	 * Collects the non-blank option2 values of offers whose option1 equals SelectedOption1,
	 * ignoring case, and keeps duplicates. With offers (S,Red), (S,Blue) and (M,Red), choosing "M"
	 * drops a selected "Blue" and defaults to "Red". When the list is empty, the arrays and label
	 * keep their earlier values.
	 */
	private void updateOption2Values() {
		List<Offerbean> Offerbeans = new ArrayList<Offerbean>();
		Offerbeans = offers;
		List<String> option2ValuesList = new ArrayList<String>();
		for (Offerbean p : Offerbeans) {
			if (SelectedOption1.equalsIgnoreCase(p.getOption1()))
				if (!p.getOption2().equalsIgnoreCase(""))
					option2ValuesList.add(p.getOption2());
		}
		if (option2ValuesList.contains(SelectedOption2) == false)
			SelectedOption2 = "";
		
		if (option2ValuesList != null) {
			if (option2ValuesList.size() > 0) {               //就是颜色
				option2Values = new String[option2ValuesList.size()];
				for (int i = 0; i < option2ValuesList.size(); i++) {
					option2Values[i] = option2ValuesList.get(i);
				}
				mProductDetailsBean.setOption2Values(option2Values);
				if (SelectedOption2 != null && !"".equals(SelectedOption2)) {
					option2_tv.setText(SelectedOption2);
				} else {
					if (option2Values.length > 0) {
						SelectedOption2 = option2Values[0];
						option2_tv.setText(SelectedOption2);
					}
				}
			}
		}
	}

	/**
	 * The loop does not break, so the last offer matching both options ignoring case wins. With no
	 * match, the values come from a newly constructed Offerbean. A non-empty total is rounded to
	 * one decimal, so "12.36" becomes 123.6, then 124, then 12.4, shown as "￥12.4". An empty total
	 * asks the cart endpoint for the price at the current quantity.
	 */
	public void ComputePrice() {
		List<Offerbean> Offerbeans = new ArrayList<Offerbean>();
		Offerbeans = offers;
		Offerbean mOfferbean = new Offerbean();
		for (Offerbean p : Offerbeans) {
			if (SelectedOption1.equalsIgnoreCase(p.getOption1())
					&& SelectedOption2.equalsIgnoreCase(p.getOption2()))
				mOfferbean = p;
		}
		if(mOfferbean != null) {
			amount_value_tv = mOfferbean.getAmount();
			OfferId = mOfferbean.getId();
			if(OfferId != null && !"".equals(OfferId)){
				totalPriceShow = mOfferbean.getTotalPrice();
				if(totalPriceShow != null && !"".equals(totalPriceShow)){
					float priceF = Float.parseFloat(totalPriceShow);
					priceF = (float)(Math.round(priceF * 10)) / 10;
					price_tv.setText("￥"+priceF);
				}else{
					if (!ShoppingCartNewHelper.iSLogined()) 	
						getEditItemFromServer(false,OfferId,ToBuyCount+"");
					else
						getEditItemFromServer(true,OfferId,ToBuyCount+"");
				}
			}else{
				showToast("商品信息出错");
			}
		}
	}

	/**
	 * Builds popup one full-screen, filling its views before the window exists; showing it is left
	 * to alertDialogOne. The first opening uses one animation, and a return from the spec popup,
	 * when isfirstDialog is false, uses another.
	 */
	public void showPopupWindowsOne(Activity mContext) {
		View view = View.inflate(mContext, R.layout.scan_code_to_buy, null);
		if (view != null) {
			initPopupWindowsOne(view);
		}
		one_dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		int animStyle = R.style.mypopwindow_anim_style_dialog_one;
		if(isfirstDialog){
			animStyle = R.style.mypopwindow_anim_style_dialog_one;
		}else{
			animStyle = R.style.mypopwindow_anim_style_two;
		}
		one_dialog.setAnimationStyle(animStyle); // 设置动画
		// Being focusable lets the back key dismiss the popup, which reaches the dismiss listener
		// with the field still set.
		one_dialog.setFocusable(true);
		one_dialog.setOutsideTouchable(true);
		one_dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Only a dismissal by the back key or an outside touch finds the field still set.
				if (one_dialog != null) {
					one_dialog = null;
					closeDialogOne();
				}
			}
		});
		one_dialog.update();
	}

	/**
	 * Builds the full-screen spec popup; alertDialogTwo shows it.
	 */
	public void showPopupWindowsTwo(Activity mContext) {
		View view = View.inflate(mContext, R.layout.scan_code_to_buy_spec, null);
		if (view != null) {
			initPopupWindowsTwo(view);
		}
		two_dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		two_dialog.setAnimationStyle(R.style.mypopwindow_anim_style_second); // 设置动画
		two_dialog.setFocusable(true);
		two_dialog.setOutsideTouchable(true);
		two_dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Only a dismissal by the back key or an outside touch finds the field still set:
				// it goes back to popup one, as the close button does.
				if (two_dialog != null) {
					two_dialog = null;
					alertDialogOne();
				}
			}
		});
		two_dialog.update();
	}
	/**
	 * These views belong to the latest popup one and are bound again each time initPopupWindowsOne
	 * runs.
	 */
	private TextView option1_tv, option2_tv;
	private TextView count_change, price_tv;
	/**
	 * Static channel cut from the scanned text; it is sent with add-to-cart and to the detail
	 * screens.
	 */
	public static String buzChannel;
	/**
	 * Needs initData to have run first, since it reads the bean and photosArrayList[0]. It wires
	 * the buttons, then chooses option1, derives the option2 list, and only then computes the
	 * price, because ComputePrice matches on both selections.
	 */
	private void initPopupWindowsOne(View view) {
		
		TextView option1_title = (TextView) view.findViewById(R.id.option1_title);
		TextView option2_title = (TextView) view.findViewById(R.id.option2_title);
		
		TextView txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
		option1_tv = (TextView) view.findViewById(R.id.option1_tv);
		option2_tv = (TextView) view.findViewById(R.id.option2_tv);
		ImageButton jian_btn = (ImageButton) view.findViewById(R.id.jian_btn);
		ImageButton jia_btn = (ImageButton) view.findViewById(R.id.jia_btn);
		
		count_change = (TextView) view.findViewById(R.id.count_change);
		ImageView img_del = (ImageView) view.findViewById(R.id.img_del);
		final RelativeLayout ral_color = (RelativeLayout) view.findViewById(R.id.ral_color);
		RelativeLayout ral_spec = (RelativeLayout) view.findViewById(R.id.ral_spec);
		price_tv = (TextView) view.findViewById(R.id.price_tv);
		ScanCodeToBuyR img = (ScanCodeToBuyR) view.findViewById(R.id.img);
		count_change.setText(String.valueOf(ToBuyCount)); // 一开始数量是1
		
		ImageView img_daigou = (ImageView) view.findViewById(R.id.img_daigou);
		// The badge image depends on the product's special flag.
		if(mProductDetailsBean.IsSpecial)
			img_daigou.setImageDrawable(getResources().getDrawable(R.drawable.scan_code_to_buy_temai)); // 特卖
		else
			img_daigou.setImageDrawable(getResources().getDrawable(R.drawable.scan_code_to_buy_daigou)); // 代购
		
		Button buy_it = (Button) view.findViewById(R.id.buy_it);
	
		// Stock is checked before the limit; for example, stock 5, limit 2 and count 2 shows the
		// limit toast. The count is not changed here: the server is asked for count + 1, and
		// initEditData applies its answer. Only the logged-in path sets statue to 1, so it can be
		// resent after login.
		jia_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isAdd = true;
				isSelect = false;
				if (ToBuyCount >= amount_value_tv) {
					showToast("购买数目不能超过库存数");
				} else if (ToBuyCount >= limit) {
					showToast("限购");
				} else {
					if (!ShoppingCartNewHelper.iSLogined())
						getEditItemFromServer(false, OfferId, (ToBuyCount + 1)+ "");
					else{
						statue = 1;
						getEditItemFromServer(true, OfferId, (ToBuyCount + 1)+ "");
					}
				}
			}
		});
		
		// Does nothing at a count of 1; otherwise it asks the server for count − 1, and the count
		// follows the reply.
		jian_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isAdd = false;
				isSelect = false;
				if (ToBuyCount > 1) {
					if (!ShoppingCartNewHelper.iSLogined())
						getEditItemFromServer(false, OfferId, (ToBuyCount - 1)+ "");
					else{
						statue = 1;
						getEditItemFromServer(true, OfferId, (ToBuyCount - 1)+ "");
					}
				}
			}
		});

		// Closing popup one from here also restarts scanning and clears the loaded product, since
		// isfirstDialog is true while popup one is shown.
		img_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialogOne();
			}
		});
		// Resets the quantity, because the count belonged to the previous offer. alertDialogTwo
		// nulls one_dialog before dismissing it, so popup one's listener does not clear the
		// product.
		ral_spec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSelect = true;
				flag = true;
				ToBuyCount = 1;
				alertDialogTwo();
			}
		});
		if(mProductDetailsBean.getOption2Values() != null){
			ral_color.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isSelect = true;
					flag = false;
					alertDialogTwo();
					ToBuyCount = 1;
				}
			});
		}
		// Opens the special or the regular detail screen, chosen by the bean's special flag, with
		// the product id and channel, but only when the network is up.
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(MipcaActivityCapture.this);
				if(UrlUtil.isConnected){
					if(mProductDetailsBean.getIsSpecial()){
						Intent it = new Intent(MipcaActivityCapture.this, SpecialProductDetailsActivity.class);
						it.putExtra("id", productId);
						it.putExtra("buzChannel", buzChannel);
						startActivity(it);
					}else{
						Intent it = new Intent(MipcaActivityCapture.this, ProductDetailsActivity.class);
						it.putExtra("id", productId);
						it.putExtra("buzChannel", buzChannel);
						startActivity(it);
					}
				}else{
					showToast("加载失败，请检查网络再试...");
				}
			}
		});
		// Uses > where the plus button uses >=, so a count equal to stock or limit is accepted.
		// Guests are sent to login under FROM_INT, and its reply returns to onActivityResult.
		buy_it.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ToBuyCount > amount_value_tv) {
					showToast("购买数目不能超过库存数");
				} else if (ToBuyCount > limit) {
					showToast("限购");
				} else {
					if(ShoppingCartNewHelper.iSLogined()){
						UrlUtil.isConnected = NetUtil.isNetworkConnected(MipcaActivityCapture.this);
						if (UrlUtil.isConnected) {	
							AddProductToServer();	
						} else {
							showToast("请连接网络再试");
						}
					}else{
						DataStatistics.uploadEventStatus(MipcaActivityCapture.this, "cartview_toorder", "1");
						Intent intent = new Intent();
						intent.setClass(MipcaActivityCapture.this, LoginActivity.class);
						intent.putExtra("fromScanCodeToBuy", FROM_INT);
						startActivityForResult(intent, FROM_INT);
					}
				}
			}
		});
		
		// Shows a placeholder while loading, for an empty URI and on failure, and caches in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bl_sppl_head)
		.showImageForEmptyUri(R.drawable.bl_sppl_head)
		.showImageOnFail(R.drawable.bl_sppl_head).cacheInMemory(true)
		.cacheOnDisc(true).resetViewBeforeLoading(true).build();
		
		imageLoader.displayImage(MipcaActivityCapture.photosArrayList[0],img, options,
				animateFirstListener);
		
		txt_product_name.setText(mProductDetailsBean.getName());
		String option1String = mProductDetailsBean.getOption1();
		String option2String = mProductDetailsBean.getOption2();
		
		// If the product has no second option name, the colour row is hidden with INVISIBLE, so it
		// still takes up its layout space.
		option1_title.setText(option1String+"：");
		option2_title.setText(option2String+"：");
		if (option2String!= null&&!option2String.equalsIgnoreCase("")) {
			ral_color.setVisibility(View.VISIBLE);
		} else {
			ral_color.setVisibility(View.INVISIBLE);
		}
		option1Values = mProductDetailsBean.getOption1Values();
		// Keeps a value chosen in the spec popup; otherwise it takes the first value, and an empty
		// array leaves the selection empty.
		if (SelectedOption1 != null && !"".equals(SelectedOption1))
			option1_tv.setText(SelectedOption1);
		else {
			if (option1Values.length > 0) {
				SelectedOption1 = option1Values[0];
				option1_tv.setText(SelectedOption1);
			}
		}
		updateOption2Values();
		
		ComputePrice();
	}

	/**
	 * flag chooses whether the list shows option1 or option2 values from the bean, and which
	 * current selection is passed to the adapter.
	 */
	private void initPopupWindowsTwo(View view) {

		ImageView img_del_two = (ImageView) view.findViewById(R.id.img_del_two);
		MyListViewUtil listview = (MyListViewUtil) view.findViewById(R.id.mListView);
		String str;
		if(flag)
			str = SelectedOption1;
		else
			str = SelectedOption2;
		
		final ScanCodeToBuyAdapter adapter = new ScanCodeToBuyAdapter(getBaseContext(),str);
		listview.setAdapter(adapter);
		String[] strs;
		if(flag)
			strs = mProductDetailsBean.getOption1Values();
		else
			strs = mProductDetailsBean.getOption2Values();
		
		if (strs != null) {
			List<String> list = Arrays.asList(strs);
			adapter.addDataToFooter(list);
		}

		// closeDialogTwo nulls two_dialog before dismissing it, so the dismiss listener does not
		// also call alertDialogOne.
		img_del_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialogTwo();
				alertDialogOne();
			}
		});

		// The tapped position indexes option1Values or option2Values. After the choice is stored,
		// popup one is rebuilt, which recomputes option2 and the price.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1,int arg2, long arg3) {
				String str;
				if (flag) {
					str = option1Values[arg2];
					SelectedOption1 = str;
				} else {
					str = option2Values[arg2];
					SelectedOption2 = str;
				}
				closeDialogTwo();
				alertDialogOne();
				
			}
		});
		
		// Posting the scroll makes it run after the list has been laid out, so the view opens at
		// the top.
		final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView); 
		scrollView.post(new Runnable() { 
			
			@Override 
			public void run() { 
				scrollView.scrollTo(0, 0); 
			} 
		});
	}

	/**
	 * Creates popup one if none exists and shows it under the title bar. It closes the camera
	 * while buying is in progress, then marks the popup as first-level so a later closeDialogOne
	 * restarts scanning.
	 */
	private void alertDialogOne() {
		if (one_dialog == null && mTitleBar != null) {
			showPopupWindowsOne(MipcaActivityCapture.this);
		}
		if (mTitleBar != null && !one_dialog.isShowing()) {
			one_dialog.showAsDropDown(mTitleBar, 0, 0);
		}
		closeCamera();
		isfirstDialog = true;
	}

	/**
	 * Marks that popup one will be reopened from the spec popup, hides popup one without running
	 * its reset listener, then creates and shows the spec popup.
	 */
	private void alertDialogTwo() {
		isfirstDialog = false;
		if (one_dialog != null && one_dialog.isShowing() == true) {
			PopupWindow dialog = one_dialog;
			one_dialog = null;
			dialog.dismiss();
		}
		if (two_dialog == null && mTitleBar != null) {
			showPopupWindowsTwo(MipcaActivityCapture.this);
		}
		if (two_dialog != null && !two_dialog.isShowing()) {
			two_dialog.showAsDropDown(mTitleBar, 0, 0);
		}
	}

	/**
	 * Restarts scanning only when leaving from the first level, then resets all purchase state:
	 * the product, the selections, the limit and the count. onDestroy and a successful checkout
	 * also end up here.
	 */
	private void closeDialogOne() {
		if(isfirstDialog){
			restartPreviewAndDecode();
		}
		if (one_dialog != null && one_dialog.isShowing() == true) {
			PopupWindow dialog = one_dialog;
			one_dialog = null;
			dialog.dismiss();
		}
		mProductDetailsBean = null;
		SelectedOption1 = "";
		SelectedOption2 = "";
		isSelect = true; 
		isfirstDialog = true;
		limit = 1;
		ToBuyCount = 1;
	}

	/**
	 * Clears the field first, so the dismiss listener sees null and does not reopen popup one.
	 */
	private void closeDialogTwo() {
		if (two_dialog != null && two_dialog.isShowing() == true) {
			PopupWindow dialog = two_dialog;
			two_dialog = null;
			dialog.dismiss();
		}
	}
	
	/**
	 * Waits 500 ms, then reopens the camera and asks the decode handler to resume scanning;
	 * nothing resumes if the camera failed to open.
	 */
	private void restartPreviewAndDecode(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initCamera(surfaceHolder);
				if(handler !=  null)
					handler.restartPreviewAndDecode();
			}
		}, 500);
	
	}
	
	/**
	 * Fetches products/<productId> from UrlUtil.Endpoint, with the reply going to requestHandler,
	 * which also dismisses the wait dialog shown here.
	 */
	public void loadDataFromServer() throws JSONException {
		showWaitingDialog("加载中...");
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			NetUtil.downloadString(UrlUtil.Endpoint
					+ "products/" + productId, null,
					requestHandler);
		} else {
			dismissWaitingDialog();
			showToast("网络不可用...");
		}
	}

	/**
	 * A what of 0, 200 or 201 carries a body whose JSON "code" decides the outcome. Other what
	 * values show a toast, and all except 600 restart scanning; 2046 shows a network-failure
	 * toast.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// Stays 0 when "code" is missing, which sends the reply to the error branch.
					int SyncFlag = 0;
			        try {
			        	SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							// initData throws JSONException when any required key is missing, and
							// that finishes the activity.
							initData(jsonString);
							// The popup is only shown while the activity is not finishing, and any
							// exception from showing it is ignored.
							if(!MipcaActivityCapture.this.isFinishing()){
								try {
									alertDialogOne();
								} catch (Exception e) {
								}
							}
						} catch (JSONException e) {
							finish();
						}
					}else{
						restartPreviewAndDecode();
						showToast("资源不存在");
						try {
							String dataString = messageContents_obj.getString("data");
	                        showToast(UrlUtil.ConvertErrorInfo(dataString));
	                        restartPreviewAndDecode();
		                } catch (JSONException e) {
		                	dismissWaitingDialog();
		                }
					}
				}
				dismissWaitingDialog();
				break;
			
			case 2046:
				showToast("网络不给力，加载失败");
				restartPreviewAndDecode();
				break;
			case 404:
				restartPreviewAndDecode();
				showToast("该商品不存在...");
				break;
			case 400:
				restartPreviewAndDecode();
				showToast("该商品不存在...");
				break;
			case 403:
				showToast("服务器异常");
				restartPreviewAndDecode();
				break;
			case 500:
				showToast("服务器异常");
				restartPreviewAndDecode();
				break;
			case 600:
				showToast("政策原因，服务器只读不可操作");
				break;
			default:
				restartPreviewAndDecode();
				break;
			}

			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * Parses the envelope's "data" string as a product object. Keys read through getString or
	 * getInt must exist, or JSONException propagates. Offers are read through JsonHelper's
	 * getters. Tax and tariff are read as strings and parsed to floats. The static offers and
	 * photosArrayList are replaced, and limit takes "limits".
	 */
	public void initData(String jsonString) throws JSONException {

		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		JSONObject dataString_obj = JsonHelper.loadJSON(dataString);

		mProductDetailsBean = new ProductDetailsBean();
		
		mProductDetailsBean.setIsSpecial(dataString_obj.getBoolean("special"));
		mProductDetailsBean.setId(dataString_obj.getString("id"));
		mProductDetailsBean.setName(dataString_obj.getString("name"));
		mProductDetailsBean.setTags(dataString_obj.getString("tags"));
		mProductDetailsBean.setRating(dataString_obj.getInt("rating"));

		mProductDetailsBean.setPrice(dataString_obj.getString("price"));
		mProductDetailsBean.setSalePrice(dataString_obj.getString("salePrice"));
		mProductDetailsBean.setReferencePrice(dataString_obj
				.getString("referencePrice"));

		mProductDetailsBean.setUrl(dataString_obj.getString("url"));
		mProductDetailsBean.setSku(dataString_obj.getString("sku"));
		mProductDetailsBean.setTax(Float.valueOf(dataString_obj
				.getString("tax")));
		mProductDetailsBean.setTariff(Float.valueOf(dataString_obj
				.getString("tariff")));
		mProductDetailsBean.setInternationalFreight(dataString_obj
				.getString("internationalFreight"));
		mProductDetailsBean.setOverseasFreight(dataString_obj
				.getString("overseasFreight"));
		mProductDetailsBean.setHomeFreight(dataString_obj
				.getString("homeFreight"));

		mProductDetailsBean.setOption1(dataString_obj.getString("option1"));
		mProductDetailsBean.setOption2(dataString_obj.getString("option2"));
		mProductDetailsBean.setCountry(dataString_obj.getString("country"));
		mProductDetailsBean.setCurrency(dataString_obj.getString("currency"));
		mProductDetailsBean
				.setHomeFreight(dataString_obj.getString("homeFreight"));
		mProductDetailsBean.setSupplierId(dataString_obj
				.getString("supplierId"));
		mProductDetailsBean.setSupplierLogo(dataString_obj
				.getString("supplierLogo"));

		mProductDetailsBean.setWeight(dataString_obj.getString("weight"));

		mProductDetailsBean.setLikes(dataString_obj.getString("likes"));
		mProductDetailsBean.setLimit(dataString_obj
				.getInt("limits"));
		limit = dataString_obj.getInt("limits");
		mProductDetailsBean.setComments(dataString_obj.getInt("comments"));
		mProductDetailsBean.setOption1(dataString_obj.getString("option1"));
		mProductDetailsBean.setOption2(dataString_obj.getString("option2"));
		JSONArray option1Array = dataString_obj
				.getJSONArray("option1Values");
		JSONArray option2Array = dataString_obj
				.getJSONArray("option2Values");

		JSONArray offer_list = dataString_obj.getJSONArray("offers");
		offers = new ArrayList<Offerbean>();
		Offerbean mOfferbean = null;
		JSONObject obj;
		int OfferList_length = offer_list.length();

		for (int i = 0; i < OfferList_length; i++) {
			mOfferbean = new Offerbean();
			obj = JsonHelper.getJSONObject(offer_list, i);
			mOfferbean.setId(JsonHelper.getString(obj, "id"));
			mOfferbean.setPrice(JsonHelper.getString(obj, "price"));
			mOfferbean.setSalePrice(JsonHelper.getString(obj, "salePrice"));
			mOfferbean.setAmount((JsonHelper.getInt(obj, "amount")));
			mOfferbean.setOption1(JsonHelper.getString(obj, "option1"));
			try{
			    // "0" is stored only if JsonHelper's getter throws.
			    mOfferbean.setTotalPrice(JsonHelper.getString(obj, "totalPrice"));
			}catch(Exception e){
				mOfferbean.setTotalPrice("0");
			}
			mOfferbean.setOption2(JsonHelper.getString(obj, "option2"));
			mOfferbean.setCurrency(JsonHelper.getString(obj, "currency"));
			mOfferbean.setWeight(JsonHelper.getString(obj, "weight"));
			offers.add(mOfferbean);
		}

		String[] option1Values = new String[option1Array.length()];
		String[] option2Values = new String[option2Array.length()];
		for (int i = 0; i < option1Array.length(); i++) {
			option1Values[i] = JsonHelper.getStringFromArray(option1Array, i);
		}
		for (int i = 0; i < option2Array.length(); i++) {
			option2Values[i] = JsonHelper.getStringFromArray(option2Array, i);
		}
		mProductDetailsBean.setOption1Values(option1Values);
		mProductDetailsBean.setOption2Values(option2Values);
		mProductDetailsBean.setOpposedCount(dataString_obj.getInt("opposed"));
		mProductDetailsBean
				.setSupportedCount(dataString_obj.getInt("supported"));

		JSONArray photos_list = dataString_obj.getJSONArray("photos");
		photosArrayList = new String[photos_list.length()];
		for (int i = 0; i < photos_list.length(); i++) {
			photosArrayList[i] = JsonHelper.getStringFromArray(photos_list, i);
		}
		mProductDetailsBean.setDescription(dataString_obj
				.getString("description"));
	}
	
	/**
	 * Sends a body such as {"offerItemId":"57","quantity":2,"buzChannel":"app"} to /cart/add.
	 * OfferId is a string and the quantity an int. statue = 3 marks this request for a resend
	 * after login.
	 */
	private void AddProductToServer() {
		showWaitingDialog("正在加载...");
		Gson gson = new Gson();
		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("offerItemId", OfferId);
		uploadjson.put("quantity", ToBuyCount);
		uploadjson.put("buzChannel", buzChannel);
		String data_str = gson.toJson(uploadjson)
				.replace("\\", "");
		Log.i("synchronize", data_str);
		statue = 3;

		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/add", data_str,
				requestAddCartHandler);
	}

	/**
	 * A code of 200 starts checkout and then sets the cart badge from "data". 400 shows the
	 * purchase-limit toast, 401 goes to UrlUtil.ConvertErrorInfo with the activity, and any other
	 * code shows the converted "data" text. The code is also stored in currentCode, so a 401 makes
	 * onResume resend.
	 */
	private Handler requestAddCartHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
			        try {
			        	SyncFlag = messageContents_obj.getInt("code");
			        	currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						checkout();
						try {
							int number = messageContents_obj.getInt("data");
							ShoppingCartNewHelper.CartCount = number;
							if(HomePageActivity.mBarBottom!=null){
								HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}		
					}else if(SyncFlag == 400){
						Toast.makeText(MipcaActivityCapture.this, "商品限购，加入购物车失败", 5000
								).show();
					}else {
						try {
							if(SyncFlag == 401){
								UrlUtil.ConvertErrorInfo(MipcaActivityCapture.this);
							}else{
								String dataString = messageContents_obj.getString("data");
		                        showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
				        } catch (JSONException e) {
				           e.printStackTrace();
				        }				
					}
				}
				break;
			case 404:
			case 400:
			case 500:
			case 600:
				showToast("操作失败，服务器异常");
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * A true flag, meaning logged in, posts {offerItemId, quantity} with quantity as a string to
	 * /cart/edit. A false flag posts a one-element array built from CartSyncBean to /cart/list;
	 * there both values are parsed as int, and a non-numeric id throws NumberFormatException. The
	 * parameter hides the field flag, so the spec-popup flag is not touched here.
	 */
	private void getEditItemFromServer(boolean flag, String offerItemId, String quantity) {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("正在加载...");
			if(flag){
				Gson gson = new Gson();
				HashMap<String, Object> uploadjson = new HashMap<String, Object>();
				uploadjson.put("offerItemId", offerItemId);
				uploadjson.put("quantity", quantity);

				String data_str = gson.toJson(uploadjson).replace("\\", "");
				Log.i("synchronize", data_str);
				NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/edit",data_str,getEditItemHandler);
			}else{
				org.json.simple.JSONArray mCartUploadDataBean =	new org.json.simple.JSONArray();	
				StringWriter out = new StringWriter();
				mCartUploadDataBean.add(new CartSyncBean(Integer.parseInt(offerItemId),Integer.parseInt(quantity)));
				try {
					mCartUploadDataBean.writeJSONString(out);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String data_str = out.toString().replace("\\","");
				Log.i("data_str", data_str);
				NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint+ "/cart/list", data_str, getEditItemHandler);
			}
		} else {
			showToast("网络连接错误...");
		}
	}
	
	/**
	 * Total price of the matched offer, read by ComputePrice to decide between showing a price and
	 * asking the server.
	 */
	private String totalPriceShow = "";
	
	/**
	 * A code of 200 lets initEditData apply the server's price and count. For other codes except
	 * 401, the count is reset to 1 after a spec change, lowered by one with a floor of 1 after a
	 * minus press, and left as it is after a plus, before the error text is shown.
	 */
	private Handler getEditItemHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissWaitingDialog();
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				Log.i("cart", jsonString);
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
			        try {
			        	SyncFlag = messageContents_obj.getInt("code");
			        	currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							initEditData(jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}else {
						if(SyncFlag == 401){
							UrlUtil.ConvertErrorInfo(MipcaActivityCapture.this);
						}else{
							if(isSelect){
								ToBuyCount = 1;
								count_change.setText(ToBuyCount + "");
							}else{
								if(!isAdd){
									ToBuyCount = ToBuyCount -1;
									if (ToBuyCount < 1) {
										ToBuyCount = 1;
									}
									count_change.setText(ToBuyCount + "");
								}
							}
							String dataString;
							try {
								dataString = messageContents_obj.getString("data");
		                        showToast(UrlUtil.ConvertErrorInfo(dataString));
							} catch (JSONException e) {
								e.printStackTrace();
							}
                       }
					}
				}
				dismissWaitingDialog();
				break;
			default:
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * A logged-in reply has "data" as an object string, and a guest reply has it as an array whose
	 * first element is used. The quantity has a floor of 1. Price and count update only when
	 * totalPrice is non-empty; for example, "99.96" becomes 999.6, then 1000, and shows as
	 * "￥100.0".
	 */
	public void initEditData(String jsonString) throws JSONException {
		JSONObject obj;
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		String dataString = messageContents_obj.getString("data");
		
		if(ShoppingCartNewHelper.iSLogined()){				
			obj = JsonHelper.loadJSON(dataString);
			
		}else{
			JSONArray group_list = messageContents_obj.getJSONArray("data");
			obj = JsonHelper.getJSONObject(group_list, 0);
		}
		String price = JsonHelper.getString(obj, "totalPrice");
		int quantity = JsonHelper.getInt(obj, "quantity");
		if (quantity < 1)
			quantity = 1;
		if ((price != null) & (!"".equals(price))) {
			float priceF = Float.parseFloat(price);
			priceF = (float)(Math.round(priceF * 10)) / 10;
			price_tv.setText("￥"+priceF);
			count_change.setText(quantity + "");
			ToBuyCount = quantity;
		}
	}

	/**
	 * Posts a one-element array with the offer id as an int and the current count to
	 * v2/trade/checkout, and sets statue to 2 for a resend. Without a network connection nothing
	 * is sent and nothing is shown.
	 */
	private void checkout(){
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			org.json.simple.JSONArray mCartUploadDataBean =	new org.json.simple.JSONArray();	
			StringWriter out = new StringWriter();
			int offerId = Integer.valueOf(OfferId);
			int quantity = ToBuyCount;
			mCartUploadDataBean.add(new CartSyncBean(offerId,quantity));
			try {
				mCartUploadDataBean.writeJSONString(out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String data_str = out.toString();
			Log.i("cart_checkout", data_str);
			statue = 2;
			showWaitingDialog("正在加载...");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint +"v2/trade/checkout", data_str, requestCheckoutHandler);
			}
	}
	
	/**
	 * A code of 200 opens the cart's second screen with the raw reply and then closes popup one,
	 * which resets the product and restarts scanning. Error codes follow the same 401-or-"data"
	 * handling as add-to-cart.
	 */
	private Handler requestCheckoutHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						currentCode = LoginFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
						try {
							CartSecondViewActivity.onStar(MipcaActivityCapture.this,jsonString);
							closeDialogOne();
						} catch (Exception e) {
							dismissWaitingDialog();
						}				
					}else{
						try {
							if(LoginFlag == 401){
								UrlUtil.ConvertErrorInfo(MipcaActivityCapture.this);
							}else{
								String dataString = messageContents_obj.getString("data");
		                        showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
				        } catch (JSONException e) {
				           e.printStackTrace();
				        }
					}
				}
				break;
			case 404:
			case 400:
			case 500:
			case 600:
				showToast("操作失败，服务器异常");
				break;
			default:
				break;

			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Records the last cart request for reInitData: 1 is a quantity edit, 2 is checkout and 3 is
	 * add-to-cart; 0 means none has been sent.
	 */
	private int statue = 0;
	
	/**
	 * Resends the request recorded in statue, with isAdd choosing plus or minus for edits. For
	 * statue 2, the 100002 case resends add-to-cart, while the 100003 case resends checkout; other
	 * login numbers send nothing. currentCode is then cleared, so the next resume takes the normal
	 * camera path.
	 */
	@Override
	protected void reInitData(){
		switch (MyApplication.currentLoginNumber) {
		case 100002:  
			if(statue == 1){
				if(isAdd)
					getEditItemFromServer(true, OfferId, (ToBuyCount + 1)+ "");
				else
					getEditItemFromServer(true, OfferId, (ToBuyCount - 1)+ "");
			}else if(statue == 2){
				AddProductToServer();
			}else if(statue == 3){
				AddProductToServer();
			}
			break;  
		case 100003:    
           if(statue == 1){
        	   if(isAdd)
				    getEditItemFromServer(true, OfferId, (ToBuyCount + 1)+ "");
				else
					getEditItemFromServer(true, OfferId, (ToBuyCount - 1)+ "");
			}else if(statue == 2){
				checkout();
			}else if(statue == 3){
				AddProductToServer();
			}
			break; 
         default:  
            break;  
         } 
		currentCode = 0;
	}

	/**
	 * The URI list is static and synchronized, so across all instances each image URI fades in
	 * over 500 ms only the first time it loads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
