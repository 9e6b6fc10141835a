/*
 * Shows the send-back screen for one returned package and submits the courier details for it.
 * onStar starts the screen with a package id. init reads that id and calls loadDataFromServer,
 * whose response reaches requestHandler; requestHandler passes it to initData, which fills the
 * return address and one product row per refunded item. The user can attach one photo through a
 * camera or gallery pick, then a 4:3 crop that saveBitmap stores as a PNG. Submit posts the
 * courier name, tracking number and image paths to commitHandler. After a 401 reply, the statue
 * and currentCode fields let onResume resend the submission through reInitData.
 */
package com.vellarex.haigou.ui.returngoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CartSecondProductImg;
import com.vellarex.haigou.customui.LaunchReturnGoods;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.shoppingcart.ProductsBean;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称 : LaunchReturnActivity
 * @备注说明 : 发起退货页面
 */
public class LaunchReturnActivity extends BaseActivity implements View.OnClickListener, ControlJumpUtil {
    /** 照相 */
    public static final int PHOTOHRAPH = 1;
    /** 缩放 */
    public static final int PHOTOZOOM = 2;
    /** 结果 */
    public static final int PHOTORESOULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Equals Activity.RESULT_CANCELED, so onActivityResult drops any cancelled camera, gallery or
     * crop result before looking at its request code.
     */
    public static final int NONE = 0;
    /**
     * Intent extra key that onStar writes and init reads, so both must use this same constant.
     */
    private static final String PACKET_ID = "packetId";
    /**
     * Shared loader singleton that loads each product photo into its row asynchronously.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set by initData only when the response holds a backAddress object; while it is null,
     * setAddressData leaves the three address views untouched.
     */
    private AddressBean adressBean;
    private TextView user_company;
    private TextView address_company;
    private TextView tel_company;
    /**
     * One listener for every product image, so the fade-in bookkeeping in
     * AnimateFirstDisplayListener is shared by all rows.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private EditText name_courier, number_courier;
    private LaunchReturnGoods add_btn_1;
    private DisplayImageOptions options;
    /**
     * Created on the first load and cleared on later loads, so initProduct always sees the latest
     * refund list and no stale items.
     */
    private List<ProductsBean> productDetailsBeans;
    private LinearLayout item;
    /**
     * Local paths of saved photos, handed to NetUtil.CommitReturnGoods on submit; saveBitmap adds
     * to it and refreshView removes from it.
     */
    private ArrayList<String> imagePathList;
    /**
     * Ends with a slash so saveBitmap can append a file name directly when it records the path.
     */
    private final String FILE_PATH = Environment.getExternalStorageDirectory() + "/vellarex/";
    private RelativeLayout parent_view;
    /**
     * Image slot that the popup and the crop result act on; the code only ever sets it to 1, which
     * matches add_btn_1.
     */
    private int image_flag = 1;
    /**
     * True while a cropped photo is shown on add_btn_1; showPopupWindows uses it to decide whether
     * to offer the delete row.
     */
    private boolean flag1 = false;
    /**
     * Package id from the launching intent; it is used in the load URL and sent as the packetId
     * field on submit.
     */
    private String packetId = null;
    private String needUploadExpress;

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before click because click needs add_btn_1, which init looks up. If init finds
        // no package id it calls finish, but the rest of onCreate still runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_return_new);
        init();
        click();

        titleBar();
    }

    /**
     * The back button closes the screen and the submit button runs commitLaunch; neither button
     * does anything else.
     */
    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("退回商品", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_SUBMIT);

        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                switch (flag) {
                    case CHILD_LEFT_BUTTON:
                        finish();
                        break;
                    case CHILD_RIGHT_BUTTON:
                        /* 提交 */
                        commitLaunch();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void init() {
        imagePathList = new ArrayList<>();
        parent_view = (RelativeLayout) findViewById(R.id.parent_view);
        user_company = (TextView) findViewById(R.id.user_company);
        address_company = (TextView) findViewById(R.id.address_company);
        tel_company = (TextView) findViewById(R.id.tel_company);

        name_courier = (EditText) findViewById(R.id.name_courier);
        number_courier = (EditText) findViewById(R.id.number_courier);
        add_btn_1 = (LaunchReturnGoods) findViewById(R.id.add_btn_1);
        item = (LinearLayout) findViewById(R.id.item);
        // A null or empty id cannot be loaded, so the screen shows a toast and closes instead of
        // sending a request.
        packetId = getIntent().getStringExtra(PACKET_ID);

        if (packetId != null && !"".equals(packetId)) {
            loadDataFromServer();
        } else {
            showToast("包裹id不存在");
            finish();
        }
    }

    private void loadDataFromServer() {
        // The waiting dialog opened here is closed by requestHandler once the response arrives, or
        // right away below when the device is offline.
        showWaitingDialog("");
        // Refreshes the shared connectivity flag in UrlUtil before the request is made.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            // The id goes directly into the URL path. The GET response is delivered to
            // requestHandler on the main thread.
            String url = UrlUtil.Endpoint + "refund/client/refund_order/" + packetId;
            NetUtil.downloadString(url, null, requestHandler);
        } else {
            dismissWaitingDialog();
            showToast("加载数据失败，请检查网络再试...");
            finish();
        }

    }

    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void click() {
        add_btn_1.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentCode == 401) {
            reInitData();
        }

    }

    /**
     * Rebuilds the product list from scratch: existing rows are removed first so repeated loads do
     * not stack up duplicates, then one row is inflated for each non-null bean.
     */
    private void initProduct() {
        if (item != null) {
            if (item.getChildCount() > 0) {
                item.removeAllViews();
            }
        }
        if (productDetailsBeans != null && productDetailsBeans.size() > 0) {
            for (int m = 0; m < productDetailsBeans.size(); m++) {

                ProductsBean pb = productDetailsBeans.get(m);
                if (pb != null) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    LinearLayout layoutProduct = (LinearLayout) inflater.inflate(R.layout.cart_second_view_item, null);

                    CartSecondProductImg productImg = (CartSecondProductImg) layoutProduct.findViewById(R.id.productImg);
                    TextView productPrice = (TextView) layoutProduct.findViewById(R.id.productPrice);
                    TextView productNumber = (TextView) layoutProduct.findViewById(R.id.productNumber);
                    TextView productName = (TextView) layoutProduct.findViewById(R.id.productName);
                    TextView option1_tv = (TextView) layoutProduct.findViewById(R.id.option1_tv);
                    TextView option2_tv = (TextView) layoutProduct.findViewById(R.id.option2_tv);
                    TextView line = (TextView) layoutProduct.findViewById(R.id.line);
                    TextView totalWeight = (TextView) layoutProduct.findViewById(R.id.totalWeight);

                    LinearLayout supplier_lay = (LinearLayout) layoutProduct.findViewById(R.id.supplier_lay);
                    TextView line1 = (TextView) layoutProduct.findViewById(R.id.line1);
                    // The row layout is shared with the cart screen, so the supplier section and
                    // its divider are hidden here.
                    line1.setVisibility(View.GONE);
                    supplier_lay.setVisibility(View.GONE);

                    totalWeight.setText("重量: " + pb.getTotalWeight());
                    // The price string comes from getCurrency. For example, currency "USD" and
                    // price "12.50" give "$12.50".
                    productPrice.setText(getCurrency(pb.getCurrencySymbol(), pb.getTotalPrice()));
                    productNumber.setText("x" + pb.getQuantity());
                    productName.setText(pb.getName());

                    String option1key = pb.getOption1();
                    String option1Value = pb.getOption1Value();
                    String option2key = pb.getOption2();
                    String option2Value = pb.getOption2Value();
                    // An option is shown only when both its name and its value are non-empty. For
                    // example, option1 "Size" with an empty value hides option1_tv.
                    if (option1key != null && !"".equals(option1key) && option1Value != null && !"".equals(option1Value)) {
                        option1_tv.setText(option1key + ": " + option1Value);
                        option1_tv.setVisibility(View.VISIBLE);
                    } else {
                        option1_tv.setVisibility(View.GONE);
                    }
                    if (option2key != null && !"".equals(option2key) && option2Value != null && !"".equals(option2Value)) {
                        option2_tv.setText(option2key + ": " + option2Value);
                        option2_tv.setVisibility(View.VISIBLE);
                    } else {
                        option2_tv.setVisibility(View.GONE);
                    }
                    // The photo URL loads asynchronously. AnimateFirstDisplayListener fades it in
                    // only the first time that URL is shown in the process.
                    imageLoader.displayImage(pb.getPhoto(), productImg, options, animateFirstListener);

                    // The divider is hidden under the last row only. With three products, the
                    // first two rows show a divider and the third does not.
                    if (m == productDetailsBeans.size() - 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    item.addView(layoutProduct);
                }

            }
        }

    }

    /**
     * Turns a currency code and a price into display text. The symbol comes from
     * HomeMainFragment.mCurrencyBeans, matching the code regardless of case; if several entries
     * match, the last one wins. The built-in table below is used only when that list is null. An
     * unknown code gives an empty symbol, so only the price is shown.
     */
    private String getCurrency(String currency, String price) {
        String currency_logo = "";
        String currency_tv = currency.trim();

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


        // Yen puts the symbol after the amount, so "JPY" with "800" gives "800円". Every other code
        // puts it in front.
        if (currency_tv.equalsIgnoreCase("JPY")) {
            currency_tv = price + currency_logo;
        } else {
            currency_tv = currency_logo + price;
        }

        return currency_tv;
    }

    /**
     * Only add_btn_1 is handled. It selects slot 1 before opening the photo popup, so the later
     * crop result and any delete apply to that slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn_1:
                image_flag = 1;
                showDialog();
                break;
        }
    }

    /**
     * Checks the trimmed courier name first, then the trimmed tracking number, then the network,
     * and shows a toast at the first check that fails. The untrimmed texts are what get sent. For
     * example, a name of only spaces stops at the courier-name toast.
     */
    private void commitLaunch() {

        String name = name_courier.getText().toString();
        if (name.trim() != null && !"".equals(name.trim())) {
            String number = number_courier.getText().toString();
            if (number.trim() != null && !"".equals(number.trim())) {
                UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
                if (UrlUtil.isConnected) {
                    showWaitingDialog("提交中，请稍候...");
                    List<DataBean> mList = new ArrayList<DataBean>();
                    DataBean db1 = new DataBean("packetId", packetId);
                    DataBean db2 = new DataBean("expressCompany", name);
                    DataBean db3 = new DataBean("expressNumber", number);
                    mList.add(db1);
                    mList.add(db2);
                    mList.add(db3);
                    // Records that a submission was attempted, so reInitData can resend it after a
                    // re-login that follows a 401 reply.
                    statue = 1;
                    // Sends the three fields together with the image path list; the reply is
                    // handled by commitHandler.
                    NetUtil.CommitReturnGoods(imagePathList, mList, UrlUtil.Endpoint + "refund/client/send", commitHandler);
                } else {
                    showToast("加载数据失败，请检查网络再试...");
                }
            } else {
                showToast("快递单号必须填写");
            }
        } else {
            showToast("快递名称必须填写");
        }

    }

    /**
     * The response carries its payload in "data" as a JSON string, so that field is parsed a
     * second time, and "backAddress" is nested the same way. A missing "data" throws
     * JSONException, which requestHandler turns into a timeout toast and closes the screen.
     */
    private void initData(String jsonString) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
        String dataString = messageContents_obj.getString("data");
        messageContents_obj = null;
        messageContents_obj = JsonHelper.loadJSON(dataString);
        if (messageContents_obj.has("backAddress")) {
            String addressStr = messageContents_obj.getString("backAddress");
            JSONObject addressJson = JsonHelper.loadJSON(addressStr);
            adressBean = null;
            adressBean = new AddressBean();
            adressBean.setConsignee(JsonHelper.getString(addressJson, "consignee"));
            adressBean.setAddress(JsonHelper.getString(addressJson, "address"));
            adressBean.setPhone(JsonHelper.getString(addressJson, "phone"));
        }
        // Copied from the response into a field; nothing else on this screen reads it.
        needUploadExpress = JsonHelper.getString(messageContents_obj, "needUploadExpress");

        if (messageContents_obj.has("refundData")) {
            // Each refundData entry becomes one ProductsBean. The "currency" code goes into the
            // currency-symbol field, and getCurrency converts it later. "actualPrice" becomes the
            // total price shown on the row.
            JSONArray products_list = messageContents_obj.getJSONArray("refundData");

            int products_list_length = products_list.length();
            if (productDetailsBeans == null) {
                productDetailsBeans = new ArrayList<ProductsBean>();
            } else {
                productDetailsBeans.clear();
            }
            for (int j = 0; j < products_list_length; j++) {
                ProductsBean pdBean = new ProductsBean();
                JSONObject productObj = JsonHelper.getJSONObject(products_list, j);
                pdBean.setCurrencySymbol(JsonHelper.getString(productObj, "currency"));
                pdBean.setId(JsonHelper.getString(productObj, "id"));
                pdBean.setTotalWeight(JsonHelper.getString(productObj, "totalWeight"));
                pdBean.setOption1(JsonHelper.getString(productObj, "option1"));
                pdBean.setOption2(JsonHelper.getString(productObj, "option2"));
                pdBean.setOption1Value(JsonHelper.getString(productObj, "option1Value"));
                pdBean.setOption2Value(JsonHelper.getString(productObj, "option2Value"));
                pdBean.setName(JsonHelper.getString(productObj, "name"));
                pdBean.setQuantity(JsonHelper.getString(productObj, "quantity"));
                pdBean.setOfferItemId(JsonHelper.getString(productObj, "offerItemId"));
                pdBean.setTotalPrice(JsonHelper.getString(productObj, "actualPrice"));
                pdBean.setPhoto(JsonHelper.getString(productObj, "photo"));
                pdBean.setProductId(JsonHelper.getString(productObj, "productId"));
                pdBean.setSpecial(JsonHelper.getBoolean(productObj, "special"));
                pdBean.setSupplierImg(JsonHelper.getString(productObj, "supplierLogo"));
                pdBean.setRefundId(JsonHelper.getString(productObj, "refundId "));
                pdBean.setOrderItemId(JsonHelper.getString(productObj, "orderItemId"));
                productDetailsBeans.add(pdBean);

            }

        }


        // The views are filled only after parsing has finished, so a parse failure above leaves
        // the screen's earlier content unchanged.
        setAddressData();
        initProduct();
    }

    private void showDialog() {
        // The keyboard for the tracking-number field is hidden first so it does not cover the
        // popup at the bottom.
        Util.hiddenWindowToken(this, number_courier);
        showPopupWindows(LaunchReturnActivity.this, parent_view);
    }

    /**
     * Builds a bottom popup with delete, camera, gallery and cancel actions; each action dismisses
     * the popup after it starts its work.
     */
    public void showPopupWindows(Activity mContext, View parent) {
        View view = View.inflate(mContext, R.layout.item_popupwindows, null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
        final PopupWindow dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that PopupWindow's outside-touch and back-key dismissal
        // work together with setOutsideTouchable.
        dialog.setBackgroundDrawable(new BitmapDrawable());
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        dialog.update();
        Button delete_btn = (Button) view.findViewById(R.id.item_popupwindows_delete);
        LinearLayout delete_item = (LinearLayout) view.findViewById(R.id.delete_item);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // Delete is offered only when a photo is currently shown on add_btn_1.
        if (flag1) {
            delete_item.setVisibility(View.VISIBLE);
        } else {
            delete_item.setVisibility(View.GONE);
        }
        // delete
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the saved path for the current slot and restores the default button image.
                refreshView(image_flag);
                dialog.dismiss();
            }
        });
        // picture
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks any image; the result comes back as PHOTOZOOM and is then sent to the crop
                // screen.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTOZOOM);
                dialog.dismiss();
            }
        });
        // camera
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开系统响应拍照功能的界面
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定下拍得到图片的指定路径和文件名
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                // 用startActivityForResult表示该拍照事件完成后，需要再次回到本activity中
                startActivityForResult(intent1, PHOTOHRAPH);
                dialog.dismiss();
            }
        });
        // Cancel only closes the popup; the slot and any saved photo stay as they are.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == NONE)
            return;
        // The camera case is handled before the null check on data because that photo is read from
        // temp.jpg, not from the result intent.
        if (requestCode == PHOTOHRAPH) {
            // 裁剪拍照得到的图片
            File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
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
            Bundle extras = data.getExtras();  //返回数据
            if (extras != null) {
                // The cropped bitmap arrives in the "data" extra because startPhotoZoom asks for
                // return-data.
                Bitmap photo = extras.getParcelable("data");
                try {
                    saveBitmap(photo);
                    // Only slot 1 is displayed. flag1 is set here, after saveBitmap returns
                    // without throwing, so the popup then offers delete.
                    if (image_flag == 1) {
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

    /**
     * Sends the image to the system crop screen, locked to a 4:3 aspect ratio with a 400×300
     * output. return-data makes the cropped bitmap come back inside the result intent rather than
     * as a file. The result returns as PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 保存图片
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

        // Nothing is written and the path list is left as it is unless FileUtil reports that the
        // folder exists.
        if (FileUtil.isFolderExists(FILE_PATH)) {
            File file = null;
            if (image_flag == 1) {

                // Each save gets a new name from the current time in milliseconds, so one photo
                // does not overwrite an earlier one's file.
                String fileName = System.currentTimeMillis() + ".png";
                file = new File(FILE_PATH, fileName);
                // The old path is dropped once the new image is saved, keeping at most one path for
                // the single add_btn_1 slot. This list is also what gets uploaded on submit.
                imagePathList.clear();
                imagePathList.add(0, FILE_PATH + fileName);
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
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
     * flag is a 1-based slot number, so slot 1 removes list index 0. With flag 1 and an empty
     * list, nothing is removed, but the button image is still reset.
     */
    private void refreshView(int flag) {

        // the list is empty when no image could be saved
        if (imagePathList.size() >= flag) {
            imagePathList.remove(flag - 1);
        }

        add_btn_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.launch_return_goods));
        flag1 = false;
    }

    /**
     * Static entry point that other screens use to pass the package id. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start this screen.
     */
    public static final void onStar(Context context, String packetId) {
        Intent intent = new Intent(context, LaunchReturnActivity.class);
        intent.putExtra(PACKET_ID, packetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        Util.hiddenWindowToken(this, number_courier);

    }

    private void getBackaddress() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
        if (UrlUtil.isConnected) {
            showWaitingDialog("获取数据中，请稍候...");
            NetUtil.downloadString(UrlUtil.Endpoint + "goodsreturn/backaddress?orderItemId=" + packetId, null, requestHandler);
        } else {
            showToast("加载数据失败，请检查网络再试...");
            finish();
        }
    }

    /**
     * msg.what carries the request status. Only 0, 200 and 201 are read as a body; any other value
     * shows a timeout toast and closes the screen. Inside the body, "code" 200 goes to initData.
     * Any other code, or a missing one (which leaves SyncFlag at 0), shows the server message
     * converted by UrlUtil.ConvertErrorInfo, or a generic one if that is empty, and closes the
     * screen. A null body changes nothing but still closes the waiting dialog.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int statue = msg.what;
            switch (statue) {
                case 0:
                case 200:
                case 201:
                    String Json = (String) msg.obj;
                    if (Json != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(Json);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                initData(Json);
                            } catch (JSONException e) {
                                showToast("连接超时，请稍后再试...");
                                finish();
                            }
                        } else {
                            try {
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
     * Reads the same status values as requestHandler and copies the body's "code" into
     * currentCode, which onResume checks. Code 200 raises ReturnManagerActivity.isRefresh and
     * closes the screen. Code 401 hands this activity to UrlUtil.ConvertErrorInfo and keeps
     * currentCode at 401 for reInitData. Other codes show the converted message but leave the
     * screen open so the user can try again.
     */
    private Handler commitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int statue = msg.what;
            switch (statue) {
                case 0:
                case 200:
                case 201:
                    String Json = (String) msg.obj;
                    if (Json != null) {
                        JSONObject messageContents_obj = JsonHelper.loadJSON(Json);
                        int SyncFlag = 0;
                        try {
                            SyncFlag = messageContents_obj.getInt("code");
                            currentCode = SyncFlag;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (SyncFlag == 200) {
                            try {
                                ReturnManagerActivity.isRefresh = true;
                                showToast("提交成功");
                                finish();
                            } catch (Exception e) {
                                showToast("连接超时，请稍后再试...");
                                finish();
                            }
                        } else {
                            try {
                                if (SyncFlag == 401) {
                                    UrlUtil.ConvertErrorInfo(LaunchReturnActivity.this);
                                } else {
                                    String dataString = messageContents_obj.getString("data");
                                    showToast(UrlUtil.ConvertErrorInfo(dataString));
                                }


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
     * The URL list is static and synchronized, so it is shared across every instance and outlives
     * this screen. A given URL fades in for 500 ms only the first time it is displayed anywhere in
     * the process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

    /**
     * Fills the consignee, address and phone views; it does nothing when the response carried no
     * backAddress.
     */
    private void setAddressData() {
        if (adressBean != null) {
            String company = adressBean.getConsignee();
            String tel = adressBean.getPhone();
            user_company.setText(company);
            address_company.setText(adressBean.getAddress());
            tel_company.setText(tel);
        }
    }

    /**
     * 0 until commitLaunch sets it to 1; reInitData reads it to decide whether there is a
     * submission to resend, and the code never resets it.
     */
    private int statue = 0;

    @Override
    public void reInitData() {
        switch (MyApplication.currentLoginNumber) {
            case 100002:
                finish();
                break;
            case 100003:
                if (statue == 1) {
                    commitLaunch();
                }
                break;
        }
        currentCode = 0;
    }
}
