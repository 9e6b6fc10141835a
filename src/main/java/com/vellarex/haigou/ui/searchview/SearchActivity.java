/*
 * Shows a tabbed list of overseas categories, each tab paired with a pager page. On create it
 * parses a cached JSON file if one exists and otherwise posts a request, whose reply arrives on
 * requestHandler; a reply with code 200 is written to the cache and then parsed. initData turns
 * the JSON into beans with a fixed first tab, then initTabColumn builds the tab strip and
 * initFragment builds the pager, both from the same list so tab index equals page index. Browse
 * begin/end reports are paired through fragmentID and the static
 * HomePageActivity.mCurrentSearchPage, which the tab clicks, onResume, onPause and onDestroy all
 * read or write.
 */
package com.vellarex.haigou.ui.searchview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.CategoryBean;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.home.BaseFragmentActivity;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.utils.DeviceInfoUtils;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener{

    /** tabColumnInfos. */
    private LinearLayout mRadioGroupContent;    
    private TitleBar mTitleBar;
    /**
     * Reused by the parse loop in initData, so after parsing it holds the last category read.
     */
    private CategoryBean mCategoryItem = null;
    private SimpleDateFormat mDateFormat;
    private CustomViewPager mViewPager;
    private CategoryFragmentPagerAdapter mFragmentPageAdapter ;
    private HorizontalScrollView mHorizontalScrollView;
    
    private LinearLayout mNetWorkErroView;
    private Button mReloadButton;
    private Dialog mLoadingDialog;//加载框
    protected AnimationDrawable dialogAnimaition;
    /**
     * Kept across reloads and cleared rather than replaced, so the adapter and the tabs are
     * rebuilt from one list.
     */
    private  ArrayList<CategoryBean> mCategoryBeans;
    

    Handler handler = new Handler();
    /**
     * Page path whose browse report is currently open; it starts at the index path because
     * initTabColumn begins reporting that page for tab 0.
     */
    private String fragmentID = "/oversea/index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.searchview);

        mRadioGroupContent = (LinearLayout) findViewById(R.id.radio_group_content);
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        mViewPager = (CustomViewPager) findViewById(R.id.search_viewPager);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizon_listview);
        
        mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);
        mReloadButton = (Button) findViewById(R.id.reload_btn);
        if(mDateFormat == null){   
        	mDateFormat = new SimpleDateFormat("MM月dd日");
        }
        initTitleBar();
        mReloadButton.setOnClickListener(this);
        
        
        MobclickAgent.updateOnlineConfig(this);
        
        // Cache comes first; the server is asked only when no cache file exists.
        loadLocalResource();

    }
    
    private void initTitleBar() {
    
            mTitleBar = (TitleBar) findViewById(R.id.layout_title);
            mTitleBar.setPageTitle("海外直邮", 0);
            mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
            mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener()
            {
                @Override
                public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag)
                {
                    switch (flag)
                    {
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
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    public static final void onStar(Context context){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }
    /** 选择tab. 
     * @param tab_postion
     */
    private void selectTab(final int tab_postion){   
        for (int i = 0; i < mRadioGroupContent.getChildCount(); i++) {   
            View checkView = mRadioGroupContent.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the tab on screen, e.g. left 600, width 100, screen 720 gives 600 + 50 - 360
            // = 290.
            int scrollX = left + width / 2 - getResources().getDisplayMetrics().widthPixels / 2;
            // ObjectAnimator needs Honeycomb; on that path the page switch waits for the scroll
            // animation to end, while the older path switches at once.
            if(DeviceInfoUtils.getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB){
            	ObjectAnimator animator = ObjectAnimator.ofInt(mHorizontalScrollView, "scrollX", scrollX);
            	animator.setInterpolator(new AccelerateInterpolator());
            	animator.setDuration(250);
            	animator.addListener(new Animator.AnimatorListener(){

					@Override
					public void onAnimationCancel(Animator arg0) {
						
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						// False turns off the pager's own scroll animation, so the page swaps
						// instantly after the strip has moved.
						mViewPager.setCurrentItem(tab_postion, false);
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
						
					}

					@Override
					public void onAnimationStart(Animator arg0) {
						
					}
            		
            	});
            	animator.start();
            }else{
            	mHorizontalScrollView.smoothScrollTo(scrollX, 0);   
            	mViewPager.setCurrentItem(tab_postion, false);
            }
            // Exactly the tab at tab_postion ends up selected; all others are cleared.
            for (int j = 0; j < mRadioGroupContent.getChildCount(); j++) {   
                View localView = mRadioGroupContent.getChildAt(j);   
                boolean ischeck;
                if (j == tab_postion) {   
                    ischeck = true;   
                } else {   
                    ischeck = false;   
                }   
                localView.setSelected(ischeck);
                }   
              }   
    }
    /** 创建loading. 
     */
    private void createDialog(){
        // Builds the dialog only once and shows it as soon as it is built.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(SearchActivity.this, R.style.dialog);
            mLoadingDialog.getWindow();
            mLoadingDialog.setContentView(R.layout.loading_new);
            mLoadingDialog.setCancelable(true);
            ImageView img_loading = (ImageView)mLoadingDialog.findViewById(R.id.img_loading);
            // The image's background must be an AnimationDrawable for this cast; setOneShot(false)
            // makes it loop until stopped.
            dialogAnimaition = (AnimationDrawable) img_loading.getBackground();
            dialogAnimaition.setOneShot(false);
            
            if (dialogAnimaition.isRunning()) {
                dialogAnimaition.stop();
            }
            dialogAnimaition.start();
            
            mLoadingDialog.show();
        }
    }
    /** 显示loading. 
     */
    private void showLoadingDialog(){
        // A built but hidden dialog is shown again; if the reference is null or the dialog is
        // already showing, a new dialog is built in its place.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }else{
            mLoadingDialog = null;
            createDialog();
        }
    }
    /** 关闭loading. 
     */
    private void dismissLoadingDialog(){
        try{
            // Dismissing a dialog whose window is no longer attached can throw
            // IllegalArgumentException, which is caught here.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }
 
 
    /**
     * 初始化 分类fragment.
     * @param categoryBeans
     */
    private void initFragment(ArrayList<CategoryBean> categoryBeans) { 
         // A new adapter is made on each load so the pages follow the rebuilt list.
         mFragmentPageAdapter = new CategoryFragmentPagerAdapter(getSupportFragmentManager(), categoryBeans);
        mViewPager.setAdapter(mFragmentPageAdapter);     
    }
    
    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
        // Paired with the "end" report in onPause, so time on the current page is only counted
        // while this screen is in front.
        if(!TextUtils.isEmpty(HomePageActivity.mCurrentSearchPage)){
            ReportDataUtil.updataBrowse(this, "begin", HomePageActivity.mCurrentSearchPage);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();  // Always call the superclass method first
        if(!TextUtils.isEmpty(HomePageActivity.mCurrentSearchPage)){
            ReportDataUtil.updataBrowse(this, "end", HomePageActivity.mCurrentSearchPage);
        }
    }

    

	@Override
	protected void onDestroy() {
	    super.onDestroy();
        // Clearing the static stops a later visit from reporting this screen's last page.
        HomePageActivity.mCurrentSearchPage = null;
	}
	
    /**
     * Built on the main thread with no looper argument, so replies posted by NetUtil run on the UI
     * thread and can touch views.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog closes whatever the outcome.
            dismissLoadingDialog();
            // Any of these three message codes counts as a delivered reply: pager and tabs are
            // shown and the error view is hidden.
            if(msg.what == 201 || msg.what == 200 || msg.what == 0){
                mViewPager.setVisibility(View.VISIBLE);
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                mNetWorkErroView.setVisibility(View.GONE);
                String jsonString = (String) msg.obj;
                if(jsonString != null){

                    JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                    // Stays 0 if "code" is missing or not a number, so such a body is treated as
                    // failed and the cache is tried.
                    int SyncFlag = 0;
                    try {
                        SyncFlag = messageContents_obj.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //解析内容
                    if(SyncFlag == 200){
                        try {
                            // The body is written to the cache only when its "code" field is 200.
                            FileUtil.localSave(jsonString, FileUtil.FILE_DATA_PATH, "category_cache");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            initData(jsonString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(new File(FileUtil.FILE_DATA_PATH, "category_cache").exists()){
                        loadLocalResource();
                    }
                }
            }else if(new File(FileUtil.FILE_DATA_PATH, "category_cache").exists()){
                loadLocalResource();
            }
            super.handleMessage(msg);
        };
    };
    
    /**
     * Expects an object whose "data" value holds a "categories" array; a missing key throws
     * JSONException to the caller. A fixed "精选" tab always comes first, so 3 categories give 4
     * tabs and 4 pages.
     */
    public void initData(String jsonString) throws JSONException {
        String dataString;
        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);

        dataString = messageContents_obj.getString("data");

        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
        if(mCategoryBeans == null){
            mCategoryBeans = new ArrayList<CategoryBean>();
        }else{
            mCategoryBeans.clear();
        }
        // This bean has no urlH5, so clicking the first tab always switches pages instead of
        // opening a web view.
        CategoryBean categoryBean = new CategoryBean();
        categoryBean.setName("精选");
        categoryBean.setId("123456");
        mCategoryBeans.add(categoryBean);
        JSONArray productCategoryList = dataString_obj.getJSONArray("categories");
        int productCategorytLengh = productCategoryList.length();
        for (int i = 0; i < productCategorytLengh; i++) {
            mCategoryItem = new CategoryBean();
            JSONObject obj = JsonHelper.getJSONObject(productCategoryList, i);
            mCategoryItem.setId(JsonHelper.getString(obj, "id"));
            mCategoryItem.setPhoto(JsonHelper.getString(obj, "photo"));
            mCategoryItem.setPhotoV5(JsonHelper.getString(obj, "photoV5"));
            mCategoryItem.setName(JsonHelper.getString(obj, "name"));
            mCategoryItem.setPosition(JsonHelper.getString(obj, "position"));
            mCategoryItem.setUrlH5(JsonHelper.getString(obj, "urlH5"));
            mCategoryBeans.add(mCategoryItem);
        }
        initTabColumn(mCategoryBeans);
        initFragment(mCategoryBeans);
        
    }
    
    /**
     * Reads the whole cache file in 2048-char chunks with the platform default charset, trims it
     * and parses it. Any failure, including a malformed cache, is only logged, leaving the screen
     * without tabs.
     */
    private void loadLocalResource(){
        String response = null;
        try {
            File file = new File(FileUtil.FILE_DATA_PATH, "category_cache");

            if(file.exists()){
                // Same path as the File above, built by string concatenation.
                InputStream in = new FileInputStream(FileUtil.FILE_DATA_PATH + "/" + "category_cache");  
                          
                InputStreamReader reader = new InputStreamReader(in);
                char[] buf = new char[2048];
                StringBuilder sb = new StringBuilder(); 
                int len = reader.read(buf);
                // read returns -1 at end of file, which ends the loop.
                while (len > 0) { 
                    sb.append(buf,0,len);
                    len = reader.read(buf);  
                }  
                response= sb.toString (); 
                initData(response.trim());  
            }else{
                // With no cache the server is asked, and its reply is cached for the next start.
                loadDataFromServer();
            }
        } catch (Exception e) {
            Log.i("Search",e.toString());
        }
    }
    
    /**
     * Builds a nested body of the form
     * {"data":{"promotions":{"limit":20},"photos":[{"type":"banner"}],"suppliers":{},"categories":{}}}
     * with Gson, removes every backslash from it and posts it; the reply goes to requestHandler.
     */
    private void loadDataFromServer() throws JSONException{
        // Connectivity is read from the static UrlUtil.isConnected flag rather than checked here.
        if(UrlUtil.isConnected){
            showLoadingDialog();
            Gson gson = new Gson();
            HashMap<String,Object> bannerMap = new HashMap<String, Object>();
            bannerMap.put("type","banner");
            List<HashMap>  photos = new ArrayList<HashMap>();
            photos.add(bannerMap);
            HashMap<String,Object> promotions_limit = new HashMap<String, Object>();
            promotions_limit.put("limit",20);
            HashMap<String,Object> data = new HashMap<String, Object>();
            data.put("promotions",promotions_limit);
            data.put("photos",photos);
            data.put("suppliers",new HashMap<Object, Object>());
            data.put("categories",new HashMap<Object, Object>());
            HashMap<String,Object> uploadjson = new HashMap<String, Object>();
            uploadjson.put("data", data);
            String data_str = gson.toJson(uploadjson).replace("\\", "");
            Log.i("jsontest", data_str);
            NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v1/001/oversea", data_str, requestHandler);
        }else{
            showToast("网络不可用...");
            // 无缓存时不再回读本地，避免与 loadLocalResource 互相递归
            if(new File(FileUtil.FILE_DATA_PATH, "category_cache").exists()){
                loadLocalResource();
            }
        }
        
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Reload skips the cache and always goes to the server.
            case R.id.reload_btn:
                try {
                    loadDataFromServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
    private int dip2px(Context context, float dipValue)   
    {   
      float scale = context.getResources().getDisplayMetrics().density;   
      // Adding 0.5 rounds to the nearest pixel, e.g. 25dp at density 1.5 gives 37.5 + 0.5 = 38.
      return (int)(dipValue * scale + 0.5f);   
    }
    
    /**
     * 初始化 分类标题.
     */
    private void initTabColumn(ArrayList<CategoryBean> categoryBeans){
        // Clearing first keeps a reload from doubling the tabs.
        mRadioGroupContent.removeAllViews();
        int count = categoryBeans.size();
        for(int i = 0;i< count;i++){
            final CategoryBean cb = categoryBeans.get(i);
            if(null != cb){
                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = dip2px(this, 25);
                TextView columnTextView = new TextView(this);  
                columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
                columnTextView.setGravity(Gravity.CENTER);
                columnTextView.setBackgroundResource(R.drawable.bl_zhiyou_tab);
                // The view id is the list index.
                columnTextView.setId(i);  
                columnTextView.setPadding(0, 0, 0, dip2px(this, 5));
                columnTextView.setText(cb.getName());  
                columnTextView.setTextColor(getResources().getColorStateList(R.color.white));  
                // Tab 0 starts selected, and its browse report begins at once, matching the
                // initial fragmentID.
                if (i == 0) {   
                    columnTextView.setSelected(true);
                    //统计页面浏览
                    ReportDataUtil.updataBrowse(this, "begin", "/oversea/index");
                }  
                columnTextView.setOnClickListener(new View.OnClickListener() {  
                      public void onClick(View v) { 
                          
                          if(cb.getUrlH5() != null && !"".equals(cb.getUrlH5())){
                              Intent intent = new Intent();
                              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                              intent.putExtra("WebSiteUrl", "http://"+cb.getUrlH5());
                              intent.setClass(SearchActivity.this, WebViewActivity.class);
                              intent.putExtra("title", cb.getName());
                              startActivity(intent);
                          }else{
                              int currenePostion = 0;   
                            // Walks all tabs, clearing the others; for the clicked one it ends the
                            // previous page's report, selects it and moves the pager to its index.
                            for (int i = 0; i < mRadioGroupContent.getChildCount(); i++) {   
                                currenePostion = i;   
                                View localView = mRadioGroupContent.getChildAt(i);   
                                if (localView != v)   
                                      localView.setSelected(false);   
                                else{
                                //结束上一页面的浏览统计
                                  if(!TextUtils.isEmpty(fragmentID)){
                                      ReportDataUtil.updataBrowse(SearchActivity.this, "end", fragmentID);
                                  }
                                    localView.setSelected(true);
                                  //切换tab并开始新页面的浏览统计
                                  selectTab(currenePostion);
                                  String page ;
                                  // Tab 0 reports the index path and other tabs a category path,
                                  // e.g. id "42" gives "/oversea/category/42/0/0". The same value
                                  // goes to fragmentID and the static page, so the next click,
                                  // onPause and onResume all refer to this page.
                                  if(currenePostion == 0){
                                      page = "/oversea/index";
                                      HomePageActivity.mCurrentSearchPage = "/oversea/index";
                                      ReportDataUtil.updataBrowse(SearchActivity.this, "begin", page);
                                      fragmentID = "/oversea/index";
                                  }else{
                                      page = "/oversea/category/" + cb.id +"/0/0";
                                      HomePageActivity.mCurrentSearchPage = "/oversea/category/" + cb.id +"/0/0";
                                      ReportDataUtil.updataBrowse(SearchActivity.this, "begin", page);
                                      fragmentID = "/oversea/category/" + cb.id +"/0/0";
                                  }                            
                                }
                               }        
                            }   
                        }                                
                 });
                 // Inserted at index i, so tab order follows the category list.
                 mRadioGroupContent.addView(columnTextView, i ,params);  
            }
        }
    }
}
