/*
 * Lets a signed-in user compose a post (title, link, a description of at least 10 characters and
 * one to four cropped images) and send it to the server. The activity also shows a comment list
 * for the product id passed in the "id" extra, with pull-to-refresh and cursor-based paging.
 * Tapping an image slot stores its 1-based number in image_flag and opens a bottom popup; camera
 * or gallery output goes through a 300x300 crop, is written as a PNG, and is recorded at index
 * slot-1 in two parallel lists. commitOne validates the form and posts from a worker thread;
 * replies arrive on the Handler fields. A 401 reply is retried through onResume and reInitData.
 */
package com.vellarex.haigou.ui.wantbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CommitImage;
import com.vellarex.haigou.data.beans.CommentBean;
import com.vellarex.haigou.logic.homeview.CommentItemAdapter;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.KeywordFilter;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for posting a new item, with a comment list attached. It receives list callbacks from
 * MyListView and a login-retry hook through reInitData.
 */
public class CommitOneActivity extends BaseListViewActivity implements
        MyListView.MyListViewListener, ControlJumpUtil {
    /**
     * NONE is compared with resultCode in onActivityResult, where 0 is the value Android uses for
     * a cancelled activity (RESULT_CANCELED).
     */
    public static final int NONE = 0;
    /**
     * Request code for the camera capture started by the popup's camera button.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    /**
     * Request code for the gallery pick; its result is the Uri that gets cropped.
     */
    public static final int PHOTOZOOM = 2; // 缩放
    /**
     * Request code for the crop activity; its result carries the cropped bitmap.
     */
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private TitleBar mTitleBar;
    private ProgressDialog mWaitDialog;
    /**
     * Static, so every instance of this activity shares one list. initData clears and refills it,
     * LoadMoreHandler appends to it, and the cursor of its last element decides the next page.
     */
    public static ArrayList<CommentBean> mProductBeans;
    /**
     * Static scratch holder, replaced by a new bean for each comment parsed in initData and in
     * LoadMoreHandler.
     */
    public static CommentBean mProductItem = null;
    /**
     * Holds only the most recently loaded page; LoadMoreHandler clears it before parsing each
     * page.
     */
    public ArrayList<CommentBean> mLoadMoreDatas;
    /**
     * Number of filled image slots, 0 to 4. commitOne refuses to submit at 0. showPopupWindows
     * treats a slot as filled when image_flag <= photoCount.
     */
    private int photoCount = 0;

    private String[] items = new String[] {
            "选择本地图片", "拍照"
    };
    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Used both as the preferences file name and as the key under which the last successful load
     * time is stored.
     */
    private static final String PREFERENCES_FILE_NAME = "comment_update_times";
    /**
     * What-codes for mHandler. DATE_CHANGE_NOTIFY stops the refresh, scrolls past the header and
     * updates the time label.
     */
    private static final int DATE_CHANGE_NOTIFY = 1;
    private static final int DATE_CHANGE_FAIL = 4;
    private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
    private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
    private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
    /**
     * 36 minutes = 2,160,000 ms; once this long has passed since the last load,
     * check2UpdateListView refreshes.
     */
    private static final long DIFF_UPDATE_TIME = 1000 * 60 * 36;
    /**
     * 60,000 ms; the threshold checkTimeIsOver uses when asked about a list refresh.
     */
    private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1000 * 60;
    private LinearLayout empty_view = null;
    /**
     * Cropped drawable for each filled slot, at index slot-1, kept parallel to imagePathList.
     * refreshView reads it to redraw the buttons after a delete.
     */
    private ArrayList<BitmapDrawable> BitmapDrawablePathList;
    private SharedPreferences mPreferences;
    private RelativeLayout parent_view;
    private SimpleDateFormat mDateFormat;
    private Activity mActivity;
    private MyListView mList;
    private String mProductId;
    private String SelectedItemId;
    private int index;
    private CommentItemAdapter mAdapter;
    /**
     * Epoch milliseconds of the last successful comment load; 0 means none has been stored yet.
     */
    private long mUpdateDateTime;
    private Handler mHandler;

    CommitImage add_btn_1;
    CommitImage add_btn_2;
    CommitImage add_btn_3;
    CommitImage add_btn_4;
    private EditText etContent;
    private EditText etLink;
    private EditText etTitle;
    /**
     * Paths of the saved PNGs at index slot-1. This is the list handed to NetUtil.CommitNewTopic.
     */
    private ArrayList<String> imagePathList;
    /**
     * Path taken out of imagePathList when the user re-picks a filled slot. onActivityResult puts
     * it back if the picker is cancelled, and clears it once a new crop is saved.
     */
    private String removedImagePath;

    private BitmapDrawable bd1;
    private BitmapDrawable bd2;
    private BitmapDrawable bd3;
    private BitmapDrawable bd4;

    /**
     * 1-based slot (1 to 4) currently being edited. Set by the add_btn_N handlers and read by
     * saveBitmap, onActivityResult, the popup and refreshView.
     */
    private int image_flag = 1;
    /**
     * newName, uploadFile and actionUrl are read only by uploadFile(), which sends a single local
     * file as a multipart form.
     */
    private String newName = "userhead.png";
    private String uploadFile = "/sdcard/userhead.png";
    private String actionUrl = UrlUtil.Endpoint + "topics" + "/";

    /**
     * Directory for saved PNGs. It ends in "/" so that FILE_PATH + fileName forms a full path.
     */
    private final String FILE_PATH = Environment.getExternalStorageDirectory()
            + "/vellarex/";

    /**
     * Set to 1 when the submit thread starts; reInitData repeats commitOne only in that state.
     */
    private int statue = 0;// 0为initData 1为提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below.
        setContentView(R.layout.commit_one);
        parent_view = (RelativeLayout) findViewById(R.id.parent_view);
        mActivity = this;

        // Both slot lists exist before any picker result can arrive, so index operations on them
        // never meet null.
        imagePathList = new ArrayList<String>();
        BitmapDrawablePathList = new ArrayList<BitmapDrawable>();

        etContent = (EditText) findViewById(R.id.etContent);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etLink = (EditText) findViewById(R.id.etLink);
        add_btn_1 = (CommitImage) findViewById(R.id.add_btn_1);
        add_btn_2 = (CommitImage) findViewById(R.id.add_btn_2);
        add_btn_3 = (CommitImage) findViewById(R.id.add_btn_3);
        add_btn_4 = (CommitImage) findViewById(R.id.add_btn_4);

        Intent intent = this.getIntent();
        if (intent != null) {
            // Product id used in the comment URLs; it stays null when the extra is absent.
            mProductId = intent.getStringExtra("id");
        }

        mList = (MyListView) findViewById(R.id.like_list);
        // mAdapter is still null at this point; requestHandler builds and sets a real adapter
        // after the first successful load.
        mList.setAdapter(mAdapter);
        mList.setListViewListener(this);
        mList.setHeaderDividersEnabled(false);
        mList.setFooterDividersEnabled(false);
        mList.setDivider(getResources().getDrawable(R.drawable.bl_line_30));

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout load_foot_view = (LinearLayout) inflater.inflate(
                R.layout.list_foot_view, null);
        LinearLayout load_more_view = (LinearLayout) inflater.inflate(
                R.layout.load_more_view, null);
        empty_view = (LinearLayout) findViewById(R.id.empty_view);

        load_foot_view.setGravity(Gravity.CENTER);
        // The footer is added before load-more is enabled, so the list has its bottom view in
        // place when paging starts.
        mList.addFooterView(load_foot_view);
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(load_more_view);

        if (mDateFormat == null) {
            // Month-day pattern used by updateTextTime once the last update is more than 24 hours
            // old.
            mDateFormat = new SimpleDateFormat("MM月dd日");
        }
        // Mode 0 is MODE_PRIVATE.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        // 更新时间，根据此时间来对其进行更新限制
        if (mHandler == null) {
            // Handler bound to the main thread's looper, so the list and label updates in these
            // cases run on the UI thread whoever posts the message.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                    case DATE_CHANGE_NOTIFY:
                        stopListRefresh();
                        // Position 1 skips the refresh header row at position 0.
                        mList.setSelection(1);
                        updateTextTime();
                        break;

                    case LIST_VIEW_TO_SHOW_REFRESH:
                        // Scrolls to the header first so the refresh indicator started next is on
                        // screen.
                        mList.setSelection(0);
                        mList.startRefresh(true);
                        break;
                    case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                        updateTextTime();
                        break;
                    case DATE_CHANGE_FAIL:
                        mList.stopRefresh();
                        break;
                    case LIST_VIEW_TO_STOP_REFRESH:
                        stopListRefresh();
                        break;
                    }
                }
            };
        }
        // Read before the first updateTextTime call so the label reflects the stored time, not 0.
        mUpdateDateTime = getUpdateDateTime();

        // Stores the result in the shared UrlUtil.isConnected flag, which loadDataFromServer and
        // LoadMoreDataFromServer read later without checking again.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (!UrlUtil.isConnected) {
            showToast("加载数据失败，请检查网络再试...");
        }
        titleBar();
    }

    /**
     * Sets the page title and a back-style left button; tapping that button finishes the activity,
     * and other title clicks are ignored.
     */
    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mTitleBar.setPageTitle("我要提一个", 0);
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar
                .setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
                    @Override
                    public void onClick(View view,
                            TitleBar.TITLE_CHILDVIEW_FLAG flag) {
                        switch (flag) {
                        case CHILD_LEFT_BUTTON:
                            finish();
                            break;
                        default:
                            break;
                        }
                    }

                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session calls, paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // currentCode holds the server code saved by the submit handler. A 401 there means the
        // post was rejected for login, so on returning here (for example from the login screen)
        // reInitData may resend it.
        if (currentCode == 401) {
            reInitData();
        }
    }

    /**
     * Posts a time-label update, then requests the first page from products/<id>/comments/. The
     * reply goes to requestHandler. Offline, it only closes the wait dialog and shows a toast.
     */
    public void loadDataFromServer() throws JSONException {
        reflush2UpdateTextTime();
        if (UrlUtil.isConnected) {
            NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId
                    + "/comments" + "/", null, requestHandler);
        } else {
            dismissWaitingDialog();
            showToast("加载数据失败，请检查网络再试...");
        }
    }

    /**
     * Parses the "data" array of a comments reply into mProductBeans and switches between the list
     * and the empty view. A missing "author" key makes getString throw JSONException, which ends
     * the loop; beans parsed before that stay in the list. "author" is read as a string and parsed
     * again as its own JSON object.
     */
    public void initData(String jsonContents) throws JSONException {
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonContents);
        JSONArray product_list = messageContents_obj.getJSONArray("data");
        if (mProductBeans == null) {
            mProductBeans = new ArrayList<CommentBean>();
        } else {
            mProductBeans.clear();
        }
        int product_length = product_list.length();
        // An empty array hides the list and shows empty_view; any entry reverses that.
        if (product_length == 0) {
            mList.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            mList.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }

        JSONObject obj;
        for (int i = 0; i < product_length; i++) {
            mProductItem = new CommentBean();
            obj = JsonHelper.getJSONObject(product_list, i);
            mProductItem.setId(JsonHelper.getString(obj, "id"));
            String AuthorInfoString = obj.getString("author");
            JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
            mProductItem
                    .setNickname(JsonHelper.getString(author_obj, "nickname"));
            mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
            mProductItem.setCreated(JsonHelper.getString(obj, "created"));
            mProductItem.setContent(JsonHelper.getString(obj, "content"));
            mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
            mProductBeans.add(mProductItem);
        }
    }

    @Override
    public void onBeforeChangeHeight() {
        // Refreshes the "last updated" label while the header is being pulled.
        updateTextTime();
    }

    /**
     * 刷新时候提示网络
     */
    @Override
    public void onRefresh() {
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            try {
                // Stops any page load in progress before reloading from the first page, so the two
                // requests don't both drive the list state.
                mList.stopLoadMore();
                loadDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast("刷新失败，请检查网络再试...");
        }
    }

    public void clickToTop(View v) {
        mList.setSelection(0);
    }

    /*
     * 点击返回时全部退出
     */
    public void OnBackClick(View v) {
        finish();
    }

    /**
     * Requests the page after the last loaded comment, using that comment's cursor. For example,
     * if the last bean has cursor 57 the URL ends in /comments/?cursor=57. The reply goes to
     * LoadMoreHandler.
     */
    private void LoadMoreDataFromServer() {
        if (UrlUtil.isConnected) {
            // 没有已加载的评论时无法取得游标
            if (mProductBeans == null || mProductBeans.isEmpty() || mAdapter == null) {
                mList.stopLoadMore();
                return;
            }
            Long last_curser = mProductBeans.get(mProductBeans.size() - 1)
                    .getCursor();
            NetUtil.downloadString(UrlUtil.Endpoint + "products/" + mProductId
                    + "/comments" + "/" + "?cursor=" + last_curser, null,
                    LoadMoreHandler);
        } else {
            mList.stopLoadMore();
            showToast("网络不可用...");
        }
    }

    /**
     * Builds the "last updated" label from the time elapsed since mUpdateDateTime. For example, 30
     * s shows 1 minute (anything under 60 s rounds up to 1), 150 s shows 2 minutes and 5400 s
     * shows 1 hour. 86,400 to 89,999 s gives exactly 24 hours and shows 1 day; 25 hours or more
     * shows the stored date formatted as month and day.
     */
    private void updateTextTime() {
        if (mUpdateDateTime == 0) {
            mList.setRefreshTime(getResources().getString(
                    R.string.listview_header_last_time));
        } else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 60 * 60) {
                Resources resources = getResources();
                if (resources != null) {
                    mList.setRefreshTime(resources
                            .getString(
                                    R.string.listview_header_last_time_for_min,
                                    diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
                }
            } else {
                long diffTimeHours = diffTimeSecs / (60 * 60);
                if (diffTimeHours < 24) {
                    mList.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_hour,
                            diffTimeHours));
                } else if (diffTimeHours == 24) {
                    mList.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_day, 1));
                } else {
                    mList.setRefreshTime(getResources().getString(
                            R.string.listview_header_last_time_for_date,
                            mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * Returns true when at least 1 minute (list refresh) or 36 minutes (otherwise) has passed
     * since the last load. With mUpdateDateTime at 0 the difference is the whole epoch time, so it
     * returns true.
     */
    private boolean checkTimeIsOver(boolean isListRefresh) {
        long diffUpdateTime;
        if (isListRefresh) {
            diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
        } else {
            diffUpdateTime = DIFF_UPDATE_TIME;
        }
        if ((System.currentTimeMillis() - mUpdateDateTime) >= diffUpdateTime) {
            return true;
        } else {
            return false;
        }

    }

    private void stopListRefresh() {
        mList.stopRefresh();
        // Scrolls past the header row once the refresh ends, then also ends any load-more.
        mList.setSelection(1);
        mList.stopLoadMore();

    }

    // 在listview弹出时更新时间文字
    public void check2UpdateListView() {
        // 如果超过36分钟那么就开始更新listView中的内容
        if ((System.currentTimeMillis() - mUpdateDateTime) >= DIFF_UPDATE_TIME) {
            updateTextTime();
            mList.startRefreshNot2OnRefresh();
        }
    }

    private void reflush2UpdateTextTime() {
        // Removing a pending message first collapses repeated calls into a single queued label
        // update.
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }

    private void reflush2UpdateListView() {
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
    }

    private long getUpdateDateTime() {
        // Returns 0 when no time has been stored.
        return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
    }

    private void setUpdateDateTime(long nowTime) {
        // commit() writes synchronously and returns whether the write succeeded. The field changes
        // only on success, so memory and preferences keep the same value.
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime)
                .commit()) {
            mUpdateDateTime = nowTime;
        }
    }

    @Override
    public void onLoadMore() {
        // Checks the network again each time, because the flag may be stale since the last check.
        UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
        if (UrlUtil.isConnected) {
            LoadMoreDataFromServer();
        }
    }

    /*
     * 点击添加图片
     */
    public void add_btn_1(View v) {
        // Each add_btn_N handler records which slot (1 to 4) was tapped before opening the
        // chooser; every later step reads image_flag to find the slot.
        image_flag = 1;
        showDialog();
    }

    public void add_btn_2(View v) {
        image_flag = 2;
        showDialog();
    }

    public void add_btn_3(View v) {
        image_flag = 3;
        showDialog();
    }

    public void add_btn_4(View v) {
        image_flag = 4;
        showDialog();

    }

    // 隐藏软键盘后弹出选择图片方式
    private void showDialog() {
        // Hides the keyboard opened from the description field before showing the bottom popup, so
        // the keyboard does not cover it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
        showPopupWindows(this, parent_view);
    }

    public void GotoBuy(View v) {
    }

    public void OnCommitClick(View v) {
        commitOne();
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: at least one image, a
     * non-blank title, a non-blank description, a trimmed description of at least 10 characters,
     * no filtered keyword, then login. For example, "  abc def  " trims to 7 characters and is
     * rejected. A user who is not logged in is sent to LoginActivity with from=3.
     */
    private void commitOne() {
        final String etContent_string = etContent.getText().toString();
        final String etLink_string = etLink.getText().toString();
        final String etTitle_string = etTitle.getText().toString();
        if (photoCount == 0) {
            showToast("请至少选择一张图片...");
        } else if (etTitle_string.trim().equalsIgnoreCase("")) {
            showToast("宝贝名称不得为空...");
        } else if (etContent_string.trim().equalsIgnoreCase("")) {
            showToast("宝贝描述不得为空...");
        } else if (etContent_string != null
                && !etContent_string.trim().equalsIgnoreCase("")
                && etContent_string.trim().length() < 10) {
            showToast("宝贝描述不得少于10个字...");
        } else if (KeywordFilter.getResults(this, etContent_string.trim())) {
            showToast("评论中包含敏感词...");
        } else if (ShoppingCartNewHelper.iSLogined()) {
            UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
            if (UrlUtil.isConnected) {
                showWaitingDialog("提交中，请稍候...");
                // The network call runs on a worker thread; its result comes back to the main
                // thread through handler.
                new Thread() {
                    public void run() {
                        try {
                            // Marks that a submission has begun, so a 401 reply followed by a
                            // login can resend it through reInitData.
                            statue = 1;
                            NetUtil.CommitNewTopic(imagePathList,
                                    etTitle_string, etLink_string,
                                    etContent_string, UrlUtil.Endpoint
                                            + "topics" + "/", handler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                showToast("网络不可用...");
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("from", 3);
            intent.setClass(mActivity, LoginActivity.class);
            startActivity(intent);
            showToast("请先登录...");
        }
    }

    // 拍照及选择图片Activity返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel the slot's old path goes back to its original index. For example, re-picking
        // slot 2 removes index 1; cancelling puts the path back at index 1, and the drawable and
        // photoCount were never changed.
        if (resultCode == NONE) {
            if (removedImagePath != null) {
                imagePathList.add(image_flag - 1, removedImagePath);
                removedImagePath = null;
            }
            return;
        }
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // 设定文件保存的路径
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/temp.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null)
            return;
        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // The gallery returns the picked image's Uri in data, and that Uri is sent to the crop
            // activity.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            // The cropped bitmap comes back in the "data" extra because the crop request set
            // return-data to true.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                try {
                    // Writes the PNG and inserts its path at index image_flag-1. A replacement
                    // path then fills the place that the popup's remove left.
                    saveBitmap(photo);
                    // Cleared so that a later cancel cannot put back a path that has now been
                    // replaced.
                    removedImagePath = null;
                    if (hasSdcard()) {
                        new Thread() {
                            @Override
                            public void run() {
                            }
                        }.start();
                    }
                    // image_flag is the 1-based slot the user tapped, and it was set before the
                    // picker opened. Each branch raises photoCount to at least that slot number and shows the
                    // next "+" button, so slots fill strictly in order, for example 1, then 2,
                    // then 3.
                    if (image_flag == 1) {
                        bd1 = new BitmapDrawable(photo);
                        add_btn_1.setBackgroundDrawable(bd1);
                        // A filled slot is replaced in place; add(index) for a new slot needs the
                        // list to already hold index entries. Only the next
                        // empty slot is ever visible, so filling slot 2 finds one entry already
                        // there.
                        putSlotDrawable(1, bd1);
                        add_btn_2.setVisibility(View.VISIBLE);
                    } else if (image_flag == 2) {
                        bd2 = new BitmapDrawable(photo);
                        add_btn_2.setBackgroundDrawable(bd2);
                        add_btn_3.setVisibility(View.VISIBLE);
                        putSlotDrawable(2, bd2);
                    } else if (image_flag == 3) {
                        bd3 = new BitmapDrawable(photo);
                        add_btn_3.setBackgroundDrawable(bd3);
                        add_btn_4.setVisibility(View.VISIBLE);
                        putSlotDrawable(3, bd3);
                    } else if (image_flag == 4) {
                        bd4 = new BitmapDrawable(photo);
                        add_btn_4.setBackgroundDrawable(bd4);
                        putSlotDrawable(4, bd4);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Passes the result on to the base activity after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records a slot's drawable at index slot-1, replacing it if the slot is filled and inserting
     * it otherwise. For example, with size 1, slot 1 uses set(0) and slot 2 uses add(1).
     * photoCount takes the maximum, so replacing slot 1 while 3 slots are filled keeps it at 3.
     */
    private void putSlotDrawable(int slot, BitmapDrawable bd) {
        if (BitmapDrawablePathList.size() >= slot) {
            BitmapDrawablePathList.set(slot - 1, bd);
        } else {
            BitmapDrawablePathList.add(slot - 1, bd);
        }
        photoCount = Math.max(photoCount, slot);
    }

    /**
     * Starts the system crop activity on the image at uri, with a 1:1 aspect ratio and 300x300
     * output returned as a bitmap in the result intent.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        // The cropped bitmap comes back through the PHOTORESOULT branch of onActivityResult.
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Saves the cropped bitmap as a full-quality PNG named after the current milliseconds under
     * FILE_PATH, and inserts its path into imagePathList at index image_flag-1. The storage check
     * failing only logs a stack trace; nothing is written or recorded unless the folder exists.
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
                imagePathList.add(0, FILE_PATH + fileName);
            } else if (image_flag == 2) {
                String fileName = System.currentTimeMillis() + ".png";
                file = new File(FILE_PATH, fileName);
                imagePathList.add(1, FILE_PATH + fileName);

            } else if (image_flag == 3) {
                String fileName = System.currentTimeMillis() + ".png";
                file = new File(FILE_PATH, fileName);
                imagePathList.add(2, FILE_PATH + fileName);

            } else if (image_flag == 4) {
                String fileName = System.currentTimeMillis() + ".png";
                file = new File(FILE_PATH, fileName);
                imagePathList.add(3, FILE_PATH + fileName);
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // The stream is flushed and closed only when compress reports success.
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
     * Deletes slot image_flag2 from both lists, so later slots shift down one index, then redraws
     * the buttons. For example, with 3 photos, deleting slot 1 moves the old slots 2 and 3 to
     * indexes 0 and 1. photoCount becomes 2, buttons 1 and 2 show those images, button 3 shows "+"
     * and button 4 is hidden. The toast shows how many paths remain.
     */
    private void refreshView(int image_flag2) {
        imagePathList.remove(image_flag2 - 1);
        BitmapDrawablePathList.remove(image_flag2 - 1);
        showToast(imagePathList.size() + "");
        if (photoCount == 1) {// 只有一张图片时，删除一张图片之后显示默认情况：加号加一张
            photoCount = 0;// 数目变成0
            add_btn_1.setVisibility(View.VISIBLE);
            add_btn_1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bl_android_720_wxm_icon_add));
            add_btn_2.setVisibility(View.GONE);
            add_btn_3.setVisibility(View.GONE);
            add_btn_4.setVisibility(View.GONE);
        } else if (photoCount == 2) {
            photoCount = 1;// 数目变成1
            add_btn_1.setVisibility(View.VISIBLE);
            add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
            add_btn_2.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bl_android_720_wxm_icon_add));
            add_btn_2.setVisibility(View.VISIBLE);
            add_btn_3.setVisibility(View.GONE);
            add_btn_4.setVisibility(View.GONE);
        } else if (photoCount == 3) {
            photoCount = 2;// 数目变成2
            add_btn_1.setVisibility(View.VISIBLE);
            add_btn_3.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bl_android_720_wxm_icon_add));
            add_btn_2.setVisibility(View.VISIBLE);
            add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
            add_btn_2.setBackgroundDrawable(BitmapDrawablePathList.get(1));
            add_btn_3.setVisibility(View.VISIBLE);
            add_btn_4.setVisibility(View.GONE);
        } else if (photoCount == 4) {
            // 图片显示
            photoCount = 3;// 数目变成3
            add_btn_1.setVisibility(View.VISIBLE);
            add_btn_4.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bl_android_720_wxm_icon_add));
            add_btn_2.setVisibility(View.VISIBLE);
            add_btn_3.setVisibility(View.VISIBLE);
            add_btn_4.setVisibility(View.VISIBLE);
            add_btn_1.setBackgroundDrawable(BitmapDrawablePathList.get(0));
            add_btn_2.setBackgroundDrawable(BitmapDrawablePathList.get(1));
            add_btn_3.setBackgroundDrawable(BitmapDrawablePathList.get(2));
        }
    }

    /*
     * 判断sdcare是否存在 @return
     */
    public static boolean hasSdcard() {
        // True only when external storage reports MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Receives the submit reply. msg.what values 200, 201 and 0 carry the response JSON in
     * msg.obj. A body code of 200 closes the screen. A 401 code goes to UrlUtil.ConvertErrorInfo
     * with this activity, and the code stays in currentCode for the onResume retry. Other codes
     * show the converted "data" text. The wait dialog is dismissed for every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
            case 201:
            case 0:
                // 判断是否成功上传帖子
                String message = (String) msg.obj;
                JSONObject messageContents_obj = null;
                // Stays 0 when "code" is missing or unreadable, which sends the reply down the
                // error branch.
                int code = 0;
                String dataString = "";
                if (message != null) {
                    messageContents_obj = JsonHelper.loadJSON(message);
                    try {
                        code = messageContents_obj.getInt("code");
                        currentCode = code;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 200) {
                        try {
                            dataString = messageContents_obj.getString("data");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        finish();
                        showToast("上传成功...");
                    } else {
                        try {
                            if (code == 401) {
                                UrlUtil.ConvertErrorInfo(CommitOneActivity.this);
                            } else {
                                dataString = messageContents_obj.getString("data");
                                showToast(UrlUtil.ConvertErrorInfo(dataString));
                            }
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
     * Sends one file as a hand-built multipart/form-data POST to actionUrl. The body is a
     * "--*****" line, a Content-Disposition header naming newName, a blank line, the file bytes in
     * 1024-byte chunks, and a closing "--*****--" line. The response is read one byte at a time as
     * chars and shown in a dialog; any exception shows a failure dialog instead.
     */
    private void uploadFile() {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        try {
            URL url = new URL(actionUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // 允许输入输出流
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            // 使用POST方法
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // Each part must open with two hyphens plus the boundary declared in the Content-Type
            // header, or the server cannot split the body.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file1\";filename=\"" + newName + "\"" + end);
            ds.writeBytes(end);

            FileInputStream fStream = new FileInputStream(uploadFile);

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int length = -1;

            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            // The closing delimiter adds two trailing hyphens to mark the end of the multipart
            // body.
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            fStream.close();
            ds.flush();
            // 取得Response内容
            InputStream is = con.getInputStream();
            int ch;
            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            showDialog("上传成功" + b.toString().trim());
            ds.close();
        } catch (Exception e) {
            showDialog("上传失败" + e);
        }
    }

    /**
     * Shows mess in an alert whose only button closes it.
     */
    private void showDialog(String mess) {
        new AlertDialog.Builder(this).setTitle("Message").setMessage(mess)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Receives the first-page comments reply. It stores the load time and stops the refresh. On
     * body code 200 it hides the keyboard, parses with initData, and rebuilds the adapter from
     * mProductBeans. A JSONException from initData is swallowed, and the adapter is still built
     * from whatever beans were parsed.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
            case 0:
            case 201:
                dismissWaitingDialog();
                setUpdateDateTime(System.currentTimeMillis());
                mList.stopRefresh();
                String productString = (String) msg.obj;
                if (productString != null) {
                    JSONObject messageContents_obj = JsonHelper
                            .loadJSON(productString);
                    int SyncFlag = 0;
                    try {
                        SyncFlag = messageContents_obj.getInt("code");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (SyncFlag == 200) {
                        try {
                            // 隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(CommitOneActivity.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(
                                        etContent.getWindowToken(), 0);

                            }
                            setUpdateDateTime(System.currentTimeMillis());
                            initData(productString);
                        } catch (JSONException e) {
                        }
                        // 更新数据
                        mAdapter = new CommentItemAdapter(mActivity,
                                mProductBeans, imageLoader);
                        mAdapter.clean();
                        mList.setAdapter(mAdapter);
                        if (mProductBeans != null) {
                            for (int i = 0; i < mProductBeans.size(); i++) {
                                mAdapter.addProduct(mProductBeans.get(i)
                                        .getId(), mProductBeans.get(i)
                                        .getNickname(), mProductBeans.get(i)
                                        .getCreated(), mProductBeans.get(i)
                                        .getContent(), mProductBeans.get(i)
                                        .getAvatar());
                            }
                        }
                    }
                }
                break;
            case 404:
            case 500:
            case 600:
                break;
            }
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };
    /**
     * Handles a report reply: body code 200 shows success, and any other code, or a 404/500/600
     * status, shows failure.
     */
    private Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
            case 0:
            case 201:
                dismissWaitingDialog();
                String productString = (String) msg.obj;
                if (productString != null) {
                    JSONObject messageContents_obj = JsonHelper
                            .loadJSON(productString);
                    int SyncFlag = 0;
                    try {
                        SyncFlag = messageContents_obj.getInt("code");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (SyncFlag == 200) {
                        showToast("举报成功");
                    } else {
                        showToast("举报失败");
                    }
                }
                break;
            case 404:
            case 500:
            case 600:
                dismissWaitingDialog();
                showToast("举报失败");
                break;
            }
            dismissWaitingDialog();
            super.handleMessage(msg);
        }
    };

    /**
     * Handles a load-more page. On body code 200 it parses the entries into mLoadMoreDatas,
     * appends them to mProductBeans and to the adapter, then notifies the adapter. Every message,
     * whatever its status, ends by stopping the load-more footer and showing a toast with
     * msg.what.
     */
    private Handler LoadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
            case 0:
            case 201:
                String topomessageContents = (String) msg.obj;
                if (topomessageContents != null) {
                    JSONObject messageContents_obj = JsonHelper
                            .loadJSON(topomessageContents);
                    int SyncFlag = 0;
                    try {
                        SyncFlag = messageContents_obj.getInt("code");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (SyncFlag == 200) {
                        try {
                            JSONArray product_list = messageContents_obj
                                    .getJSONArray("data");
                            if (mLoadMoreDatas == null) {
                                mLoadMoreDatas = new ArrayList<CommentBean>();
                            } else {
                                mLoadMoreDatas.clear();
                            }
                            int product_length = product_list.length();
                            JSONObject obj;
                            for (int i = 0; i < product_length; i++) {
                                mProductItem = new CommentBean();
                                obj = JsonHelper.getJSONObject(product_list, i);
                                mProductItem.setId(JsonHelper
                                        .getString(obj, "id"));
                                String AuthorInfoString = obj.getString("author");
                                JSONObject author_obj = JsonHelper
                                        .loadJSON(AuthorInfoString);
                                mProductItem.setNickname(JsonHelper.getString(
                                        author_obj, "nickname"));
                                mProductItem.setAvatar(JsonHelper.getString(
                                        author_obj, "avatar"));
                                mProductItem.setCreated(JsonHelper.getString(
                                        obj, "created"));
                                mProductItem.setContent(JsonHelper.getString(
                                        obj, "content"));
                                mProductItem.setCursor(JsonHelper.getLong(obj,
                                        "cursor"));
                                mLoadMoreDatas.add(mProductItem);
                            }
                        } catch (JSONException e) {
                        }
                        // mLoadMoreDatas holds only the entries parsed before any JSONException,
                        // so a partly bad page still appends its valid leading entries.
                        mProductBeans.addAll(mLoadMoreDatas);
                        if (mProductBeans != null) {
                            for (int i = 0; i < mLoadMoreDatas.size(); i++) {
                                mAdapter.addProduct(
                                        mLoadMoreDatas.get(i).getId(),
                                        mLoadMoreDatas.get(i).getNickname(),
                                        mLoadMoreDatas.get(i).getCreated(),
                                        mLoadMoreDatas.get(i).getContent(),
                                        mLoadMoreDatas.get(i).getAvatar());
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        mList.stopLoadMore();
                    }
                }
                break;
            }
            mList.stopLoadMore();
            showToast("code is " + msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Handles a comment-post reply. Body code 200 clears the text field and reloads the first page
     * behind a wait dialog. Statuses 404, 500 and 600 show a failure toast and close the dialog.
     */
    private Handler requestHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200:
            case 0:
            case 201:
                dismissWaitingDialog();
                String productString = (String) msg.obj;
                if (productString != null) {
                    JSONObject messageContents_obj = JsonHelper
                            .loadJSON(productString);
                    int LoginFlag = 0;
                    try {
                        LoginFlag = messageContents_obj.getInt("code");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (LoginFlag == 200) {
                        etContent.setText("");
                        showToast("评论成功...");
                        try {
                            showWaitingDialog("正在更新评论");
                            loadDataFromServer();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("评论失败，请重试...");
                    }
                }
                break;
            case 404:
            case 500:
            case 600:
                showToast("评论失败，可能含有不支持的表情，请重试...");
                dismissWaitingDialog();
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Popwindow选择图片方式
     *
     * @param mContext
     * @param parent
     */
    public void showPopupWindows(final Activity mContext, View parent) {
        View view = View.inflate(mContext, R.layout.item_popupwindows, null);
        // popupwindows开启动画
        view.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_bottom_in_2));
        final PopupWindow dialog = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 创建对话框并初始化大小
        dialog.setBackgroundDrawable(new BitmapDrawable());
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);// 设置对话框的位置在底部
        dialog.update();

        // 为按钮绑定事件
        Button delete_btn = (Button) view
                .findViewById(R.id.item_popupwindows_delete);
        LinearLayout delete_item = (LinearLayout) view
                .findViewById(R.id.delete_item);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // The delete row appears only for a filled slot. For example, with photoCount 2, tapping
        // slot 3 (the "+" button) hides it and tapping slot 2 shows it.
        if (image_flag <= photoCount) {// 当点击图片中的按钮（+）号的时候不会显示，点击已经选择的图片时才会显示
            delete_item.setVisibility(View.VISIBLE);
        } else {
            delete_item.setVisibility(View.GONE);
        }
        delete_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView(image_flag);// 点击删除按钮实现图片的删除操作，（+）号的显示位置
                dialog.dismiss();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果本地图片选中已经选中图片，那么就删除已经选中的图片，
                if (imagePathList != null && imagePathList.size() >= image_flag
                        && imagePathList.get(image_flag - 1) != null) {
                    removedImagePath = imagePathList.remove(image_flag - 1);// 删除的是重新选中的图片位置的remove
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, PHOTOZOOM);
                dialog.dismiss();
            }
        });
        bt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除操作
                if (imagePathList != null && imagePathList.size() >= image_flag
                        && imagePathList.get(image_flag - 1) != null) {
                    removedImagePath = imagePathList.remove(image_flag - 1);
                }
                Intent intent = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                // The camera writes to temp.jpg on external storage, which is the file the
                // PHOTOHRAPH branch of onActivityResult sends to the crop activity.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, PHOTOHRAPH);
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

    /**
     * 将Drawable转化为byte数组
     */
    public synchronized byte[] drawableToByte(String image_path) {
        Drawable drawable = null;
        byte[] data = null;
        if (drawable != null) {
            // 取 drawable 的长宽
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // 取 drawable 的颜色格式
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.RGB_565
                    : Bitmap.Config.RGB_565;
            // 建立对应 bitmap
            Bitmap bitmap = Bitmap.createBitmap(w, h, config);
            // 建立对应 bitmap 的画布
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            // 把 drawable 内容画到画布中
            drawable.draw(canvas);
            // 再转化为byte
            int size = bitmap.getWidth() * bitmap.getHeight() * 4;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            data = baos.toByteArray();
        }
        return data;
    }

    /**
     * Decodes a file whose name is given relative to FILE_PATH and wraps the result in a drawable.
     */
    private BitmapDrawable GetBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(FILE_PATH + path);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        return bd;
    }

    @Override
    public void reInitData() {
        switch (MyApplication.currentLoginNumber) {
        case 100002:
        case 100003:
            if (statue == 1) {
                commitOne();
            }
            break;
        default:
            break;
        }
        currentCode = 0;
    }
}
