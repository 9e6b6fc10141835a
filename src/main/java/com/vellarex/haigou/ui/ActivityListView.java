/*
 * Shows one activity's page: a header with the activity's photo and description, then its product
 * list, fetched by the activity id passed in the launching intent. onCreate builds the list with
 * header and footer and calls loadDataFromServer. The network result comes back to requestHandler,
 * which parses it through initData and rebuilds the adapter. Scrolling to the end calls
 * onLoadMore; it sends the cursor of the last product held and appends the returned page through
 * LoadMoreHandler. The last successful load time is kept in SharedPreferences and turned into the
 * "last refreshed" text by updateTextTime.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.homeview.ActivityDetailsAdapter;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.RefreshableView;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.utils.FileUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.vellarex.haigou.utils.cache.ImageLoader;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 活动详情
 */
public class ActivityListView extends BaseListViewActivity implements MyListView.MyListViewListener {

    /**
     * Built in onCreate only if still null, and used only for the date form of the refresh text
     * when the last load is more than 24 whole hours old.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * UI handler for the five message codes declared below; it runs on the main thread, so senders
     * on other threads can queue list updates through it.
     */
    private Handler mHandler;
    /**
     * Suffix of the SharedPreferences key that stores the last load time, read in
     * getUpdateDateTime and written in setUpdateDateTime.
     */
    private String item_id;

    /**刷新时间标志 */
	private long mUpdateDateTime;

	/**更新列表 **/
	private static final int DATE_CHANGE_NOTIFY = 1;
	/**触发刷新 */
	private static final int LIST_VIEW_TO_SHOW_REFRESH = 2;
	/**更新时间  */
	private static final int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	/**停止刷新 */
	private static final int DATE_CHANGE_FAIL = 4;
	/**停止刷新 */
	private static final int LIST_VIEW_TO_STOP_REFRESH = 5;
	/**间隔时间,如果超过此时间差，则进行刷新, 36分钟 */
	private static final long DIFF_UPDATE_TIME = 36 * 60 * 1000;
	/**下拉事件间隔时间,如果超过此时间差，则进行刷新, 60 秒*/
	private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 60 * 1000 ;
	/**  本地保存刷新和加载时间时用到的文件名*/
	private static final String PREFERENCES_FILE_NAME = "activity_update_times";
	/**  本地保存刷新和加载时间时用到的共享文件*/
	private SharedPreferences mPreferences;

    private MyListView mList;
    private TitleBar mTitleBar;
    private RefreshableView mPullToRefreshView;
    private ImageLoader mImageLoader;
    private Activity mActivity;
    private ActivityDetailsAdapter mAdapter;
    /**
     * activities_id is the intent extra "id"; it is placed in every request URL and in the
     * "/activity/<id>" path sent to the report calls.
     */
    private String activities_id,photo_url,desc_tv,title_tv;
    public ProductBean mCategoryProductItem = null;
    /**
     * Every product currently shown, in server order; LoadMoreDataFromServer reads the cursor of
     * its last element to ask for the next page, so the order must match what the adapter shows.
     */
    public ArrayList<ProductBean> mCategoryProductBeans;
    /**
     * Holds only the most recent load-more page; it is cleared before each parse so that only the
     * new items are added to the adapter.
     */
    public ArrayList<ProductBean> mLoadMoreDatas;
    private ViewStub mNetWorkErroViewStub;
    private LinearLayout mLinearLayout;
    private TextView sTitle, sDesc;
    private String name, description, photo, beginTime, endTime, id;

    private ImageView sItemIcon;
    private Button mReloadButton;
    private View mLinearLayoutView;
    /**
     * ViewStub.inflate may be called only once, because the stub leaves its parent; this flag
     * makes later network failures reuse the view already inflated.
     */
    private boolean isFirstInitStub;

    /**
     * The folder passed to FileUtil.localSave; each successful initial response is saved there
     * under the name "collectiondetails".
     */
    private final String FILE_PATH = Environment.getDataDirectory()
            + "/data/com.vellarex.haigou/vellarex/tempfile/";
    /**
     * Target of the delayed message from onRefresh(RefreshableView); 2000 ms later it ends the
     * pull-to-refresh and shows a toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mPullToRefreshView.finishRefresh();
            Toast.makeText(mActivity, R.string.toast_text, Toast.LENGTH_SHORT).show();
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_detail_listview);
        mImageLoader = new ImageLoader(this);
        mActivity = ActivityListView.this;
        mList = (MyListView) findViewById(R.id.category_list);
        mNetWorkErroViewStub = (ViewStub) findViewById(R.id.allfeeds_network_erro);

        Intent intent = getIntent();
        if (intent != null) {
            activities_id = intent.getStringExtra("id");
        }
        // The header is added here, before requestHandler sets the adapter, since a ListView
        // header has to be in place before the adapter on older platform versions.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_list_head, null);
        sItemIcon = (ImageView) view.findViewById(R.id.top_pic);
        sTitle = (TextView) view.findViewById(R.id.introduction_text);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.activity_dec_layout);
        mList.addHeaderView(view);
        
        // The same inflater builds both footers: a static foot view added as a list footer, and
        // the load-more view given to MyListView, which calls onLoadMore through the listener set
        // below.
        LayoutInflater aInflaterFoot = LayoutInflater.from(this);
        LinearLayout mLoad_foot_view = (LinearLayout) aInflaterFoot.inflate(
                R.layout.list_foot_view, null);
        LinearLayout mLoad_more_view = (LinearLayout) aInflaterFoot.inflate(
                R.layout.load_more_view, null);
        mLoad_foot_view.setGravity(Gravity.CENTER);

        mList.addFooterView(mLoad_foot_view);
        mList.setCanLoadMore(true);
        mList.setLoadMoreView(mLoad_more_view);
        mList.setListViewListener(this);
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("MM月dd日");
        }
        
        // MODE_PRIVATE file that keeps the last load time between launches; it must be opened
        // before getUpdateDateTime runs a few lines below.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME,MODE_PRIVATE);
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Successful refresh: stop every indicator, scroll to position 1 and
                        // redraw the elapsed-time text.
                        case DATE_CHANGE_NOTIFY:
                            /**刷新完成 */
                            stopListRefresh();
                            mList.setSelection(1);
                            updateTextTime();
                            break;
                        case LIST_VIEW_TO_SHOW_REFRESH:
                            /**触发刷新 */
                            mList.setSelection(0);
                            mList.startRefresh(true);
                            break;
                        case LIST_VIEW_TO_SHOW_UPDATE_TIME:
                            updateTextTime();
                            break;
                        // A failure stops only the pull refresh; the load-more footer and the
                        // scroll position stay as they are.
                        case DATE_CHANGE_FAIL:
                       	 	mList.stopRefresh();
                            break;
                        case LIST_VIEW_TO_STOP_REFRESH:
                       	 	stopListRefresh();
                            break;

                        default:
                            break;
                    }
                }};
        }
        // A stored time of 0 means no load has succeeded yet, and updateTextTime then shows the
        // default header text.
        mUpdateDateTime = getUpdateDateTime();
        titleBar();

		// The first load uses isRefresh false, so with no network the list is hidden and the
		// reload view is shown instead of just stopping a pull refresh.
		try {
			loadDataFromServer(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    private void titleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.layout_title);
        // Only the left back button is handled; any other title-bar flag falls to default and does
        // nothing.
        mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View v, TitleBar.TITLE_CHILDVIEW_FLAG iFlag) {
                switch (iFlag) {
                    case CHILD_LEFT_BUTTON:
                        // 左键，返回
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
		// The end of the "/activity/<id>" browse is reported here, to pair with the "begin" report
		// sent in onResume.
		MobclickAgent.onPause(this);
		ReportDataUtil.updataBrowse(this, "end", "/activity/"
				+ activities_id);
	}
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause have to be called in pairs for Umeng to time each
		// session of this screen.
		MobclickAgent.onResume(this);
		ReportDataUtil.updataBrowse(this, "begin", "/activity/"
				+ activities_id);
	}
	 public void OnBackClick(View view) {
	    	finish();
	    }
    
    /**
     * 下拉刷新回调
     */
    public void onRefresh(RefreshableView view) {
        // Message code 1 carries no meaning in the target handler, which reacts the same way to
        // any message.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * <p>从服务器加载数据</p>
     * @param isRefresh 是否是下划刷新加载数据
     * @throws JSONException 
     */
    public void loadDataFromServer(final boolean isRefresh) throws JSONException {    	
		// The connection check is stored in the shared UrlUtil.isConnected, which
		// LoadMoreDataFromServer then reads again.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected){
			showWaitingDialog("加载中...");
			List<BasicNameValuePair> aParameters = new ArrayList<BasicNameValuePair>();
	        JSONObject params = new JSONObject();
	        // 无论是否下拉刷新，都从 0 开始加载
	        long last_cursor = 0;
	        params.put("lastItemID", "Action");
	        params.put("timestamp", "Login");

	        aParameters.add(new BasicNameValuePair("json", params.toString()));
			showWaitingDialog("加载中...");
			// The cursor is always 0 here, so with id 42 the request goes to Endpoint +
			// "v1/001/activities/42/0", and requestHandler receives the reply.
			NetUtil.downloadString(UrlUtil.Endpoint+"v1/001/activities/"+ activities_id+"/"+last_cursor, null, requestHandler);
		}else {
			// Without a network, a pull refresh only stops its spinner and keeps the current list,
			// while a first load hides the list and shows the reload view with its retry button.
			if(isRefresh){
				dismissWaitingDialog();
				mList.stopRefresh();
				showToast("加载数据失败，请检查网络再试...");
			}else{
				setMainViewShow(View.GONE);
				setNetWorkErroViewVisable();
	        	dismissWaitingDialog();
	        	showToast("加载数据失败，请检查网络再试...");
			}
		}
    }


	private void setNetWorkErroViewVisable() {
		if (mNetWorkErroViewStub != null && !isFirstInitStub) {
			isFirstInitStub = true;
			mLinearLayoutView = mNetWorkErroViewStub.inflate();
			mReloadButton = (Button) mLinearLayoutView.findViewById(R.id.reload_btn);
			// The retry button calls loadDataFromServer(false) again, so a second failure keeps
			// the error view; on success requestHandler hides it.
			mReloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						loadDataFromServer(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	private void setMainViewShow(int code){
		// mList may be null here only before onCreate has found it; the check makes the call
		// harmless in that case.
		if(mList != null){
			mList.setVisibility(code);
		}
	}
	private void setNetWorkErroViewGone() {
		// Does nothing if the error stub was never inflated, so successful loads that never failed
		// skip it.
		if (mLinearLayoutView != null && mLinearLayoutView.getVisibility() == View.VISIBLE) {
			mLinearLayoutView.setVisibility(View.GONE);
		}
	}
    /**
     * <p>加载要显示的活动场景</p>
     * @param jsonString
     * @throws JSONException 
     */
    public void initData(String jsonString) throws JSONException {
        // The response's "data" field is read as text and parsed a second time with
        // JsonHelper.loadJSON; a missing key throws JSONException, which the caller catches.
        String dataString = JsonHelper.loadJSON(jsonString).getString("data");
        JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
		// The list is cleared and not replaced, so any code that still refers to it sees the new
		// contents.
		if (mCategoryProductBeans == null) {
			mCategoryProductBeans = new ArrayList<ProductBean>();
		} else {
			mCategoryProductBeans.clear();
		}

        // The header fields use getString, so if any of them is missing the exception stops
        // parsing before the product loop, and the list stays empty.
        id = dataString_obj.getString("id");
        name = dataString_obj.getString("name");
        description = dataString_obj.getString("description");
        photo = dataString_obj.getString("photo");
        beginTime = dataString_obj.getString("beginTime");
        endTime = dataString_obj.getString("endTime");
        //设置标题
        mTitleBar.setPageTitle(name,0);


        // Each product goes through the JsonHelper getters; if one is null or cannot be read, that
        // one product still gets added with whatever those getters return.
        JSONArray product_list = dataString_obj.getJSONArray("products");
        int product_length = product_list.length();
        for (int i = 0; i < product_length; i++) {
            mCategoryProductItem = new ProductBean();
            JSONObject obj = JsonHelper.getJSONObject(product_list, i);
            mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
            mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
            mCategoryProductItem.setTitle(JsonHelper.getString(obj, "name"));
            mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
            mCategoryProductItem
                    .setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
            mCategoryProductItem.setSpecialPrice(JsonHelper.getString(obj, "promotionPrice"));
            mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,"supplierLogo"));
            mCategoryProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
            mCategoryProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
            mCategoryProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
            mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
            mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
            mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
            mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
            mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
            mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
            mCategoryProductItem.setCurrency(JsonHelper.getString(obj,"currency"));
            mCategoryProductBeans.add(mCategoryProductItem);
        }

        // The header is filled after the loop, using the photo and description stored in fields
        // above.
        initHeaderView();
    }

    private void initHeaderView(){
        Glide.with(getApplicationContext()).load(photo).into(sItemIcon);
        // An empty or null description hides the whole description block, so the header shows only
        // the photo.
        if(TextUtils.isEmpty(description)){
            mLinearLayout.setVisibility(View.GONE);
        }else {
            mLinearLayout.setVisibility(View.VISIBLE);
            sTitle.setText(description);
        }
    }

    /**
     * Handles the reply to the initial or refresh request; codes 0, 200 and 201 are network
     * success, and any other code goes straight to default.
     */
    private Handler requestHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                case 200:
                case 201:
	                    // On network success the list is shown and the error view hidden even
	                    // before the body is checked, so a server-side error still leaves the list
	                    // visible.
	                    setMainViewShow(View.VISIBLE);
	                    setNetWorkErroViewGone();
						/**更新刷新时间 */
						reflush2UpdateTextTime();
						// The load time is stored before the body is parsed, so the "last
						// refreshed" text counts from this reply even if its code is not 200.
						setUpdateDateTime(System.currentTimeMillis());
	                    mList.stopRefresh();
	                    String jsonString = (String) msg.obj;
                    try {
                        FileUtil.localSave(jsonString, FILE_PATH,"collectiondetails");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // The success cases have no break, so after this block control falls into
                    // default and always stops the refresh and dismisses the waiting dialog.
                    if (jsonString != null) {
                        // 定义JSONObject对象
                        JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                        int SyncFlag=0;
            			try {
            				// A body with no readable "code" leaves SyncFlag at 0, which counts as
            				// an error and goes to the else branch below.
            				SyncFlag = messageContents_obj.getInt("code");
            			} catch (JSONException e) {
            				e.printStackTrace();
            			}
						if (SyncFlag == 200) {
							try {
								initData(jsonString);
							} catch (JSONException e) {
							}
							// A new adapter is created on every successful load or refresh, so the
							// rows from earlier pages are dropped and the list starts again from
							// this response.
							mAdapter = new ActivityDetailsAdapter(mActivity,
									mList, imageLoader);
							mList.setAdapter(mAdapter);
							// 将商品内容列表传递到listview适配器里面
							if (mCategoryProductBeans != null) {
								// addProduct takes fifteen values in a fixed order; the load-more
								// path passes the same order, so both lists draw alike.
								for (int i = 0; i < mCategoryProductBeans.size(); i++) {
									mAdapter.addProduct(mCategoryProductBeans.get(i)
											.getItemID(),
											mCategoryProductBeans.get(i)
													.getTitle(),
											mCategoryProductBeans.get(i)
													.getSpecialPrice(),
											mCategoryProductBeans.get(i)

													.getDiscountPrice(),
											mCategoryProductBeans.get(i)
													.getOriginalPrice(),

											mCategoryProductBeans.get(i)
													.getProductImgUrl(),
											mCategoryProductBeans.get(i)
													.getShippingDescription(),
											mCategoryProductBeans.get(i)
													.getOffPercent(),
											mCategoryProductBeans.get(i)
													.getFromSiteImgUrl(),
											mCategoryProductBeans.get(i)
													.getTotalAmount(),
											mCategoryProductBeans.get(i)
													.getCurrency(),
											mCategoryProductBeans.get(i)
													.getIsSpecial(),
											mCategoryProductBeans.get(i)
													.getLabelType(),
											mCategoryProductBeans.get(i)
													.getLabelContent(),
											mCategoryProductBeans.get(i)
													.getIsComing());

								}
								// 通知listview数据更新了
								mAdapter.notifyDataSetChanged();
							}else{
	                            return;
	                        }
						} else {
							JSONObject errorContents_obj = JsonHelper
									.loadJSON(jsonString);

							try {
								// The error text is the "data" field converted by
								// UrlUtil.ConvertErrorInfo; if that throws, the dialog is
								// dismissed here and again in default.
								String dataString = JsonHelper.getString(errorContents_obj, "data");

								showToast(UrlUtil.ConvertErrorInfo(dataString));

							} catch (Exception e) {
								dismissWaitingDialog();
							}
						}
					}
				// Reached both by fall-through from success and by any other message code.
				default:
					mList.stopRefresh();
					dismissWaitingDialog();
					break;
			}
			super.handleMessage(msg);
		};
	};
        /**
         * Load-more responses append to the existing adapter instead of rebuilding it. Non-success
         * codes skip straight to default, which only stops the load-more footer.
         */
        private Handler LoadMoreHandler = new Handler() {
            // Codes 0, 200 and 201 fall through to default as well, so stopLoadMore runs on every
            // path.
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                    case 200:
                    case 201:
                        String jsonString = (String) msg.obj;
                        if (jsonString != null) {
                            // 定义JSONObject对象
                            JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                            int SyncFlag=0;
                			try {
                				SyncFlag = messageContents_obj.getInt("code");
                			} catch (JSONException e) {
                				e.printStackTrace();
                			}
    						// Only a body with code 200 is parsed; any other code or an unreadable
    						// body adds nothing and only stops the load-more footer.
    						if (SyncFlag == 200) {
		        				try {
		        					String dataString = messageContents_obj.getString("data");
		        				
		        					JSONObject dataString_obj = JsonHelper.loadJSON(dataString);
						            // 遍历产品列表
						            if (mLoadMoreDatas == null) {
						                mLoadMoreDatas = new ArrayList<ProductBean>();
						            } else {
						            	mLoadMoreDatas.clear();
						            }
						            //products
						            JSONArray product_list = dataString_obj.getJSONArray("products");
				                    int product_length = product_list.length();
						            for (int i = 0; i < product_length; i++) {
						                // mCategoryProductItem is a shared field, so it ends up
						                // pointing to the last product parsed by either path.
						                mCategoryProductItem = new ProductBean();
						                JSONObject obj = JsonHelper.getJSONObject(product_list, i);
						                mCategoryProductItem.setItemID(JsonHelper.getString(obj, "id"));
						                mCategoryProductItem.setWeight(JsonHelper.getString(obj, "weight"));
						                mCategoryProductItem.setProductImgUrl(JsonHelper.getString(obj, "photo"));
						                mCategoryProductItem.setTitle(JsonHelper.getString(obj, "name"));
						                mCategoryProductItem.setOriginalPrice(JsonHelper.getString(obj, "price"));
						                mCategoryProductItem.setDiscountPrice(JsonHelper.getString(obj, "salePrice"));
						                mCategoryProductItem.setSpecialPrice(JsonHelper.getString(obj, "promotionPrice"));
						                mCategoryProductItem.setFromSiteImgUrl(JsonHelper.getString(obj,"supplierLogo"));
						                mCategoryProductItem.setShippingDescription(JsonHelper.getString(obj, "internationalFreight"));
						                mCategoryProductItem.setLikeCount(JsonHelper.getString(obj, "likes"));
						                mCategoryProductItem.setTime(JsonHelper.getString(obj, "time"));
						                mCategoryProductItem.setInternationalFreight(JsonHelper.getString(obj,"internationalFreight"));
						                mCategoryProductItem.setOverseasFreight(JsonHelper.getString(obj,"overseasFreight"));
						                mCategoryProductItem.setHomeFreight(JsonHelper.getString(obj, "homeFreight"));
						                mCategoryProductItem.setCurrency(JsonHelper.getString(obj, "currency"));
						                mCategoryProductItem.setOffPercent(JsonHelper.getString(obj, "promotionPrice"));
						                mCategoryProductItem.setSticky(JsonHelper.getBoolean(obj, "sticky"));
						                mCategoryProductItem.setIsSpecial(JsonHelper.getBoolean(obj, "special"));
						                mCategoryProductItem.setIsComing(JsonHelper.getBoolean(obj, "coming"));
						                mCategoryProductItem.setLabelType(JsonHelper.getString(obj, "labelType"));
						                mCategoryProductItem.setLabelContent(JsonHelper.getString(obj, "labelContent"));
						                mCategoryProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
						                mCategoryProductItem.setTotalAmount(JsonHelper.getString(obj, "totalAmount"));
						                // Every appended product starts out unliked; the initial
						                // load never sets this flag.
						                mCategoryProductItem.setIsLiked(false);
						                mLoadMoreDatas.add(mCategoryProductItem);
						            }
		        				}catch(JSONException e){} 
					                
					            // 把加载更多的列表也加到数据中
								mCategoryProductBeans.addAll(mLoadMoreDatas);

								// Only the new page is handed to the adapter, because the rows
								// already in it stay where they are after a load more.
								if(mCategoryProductBeans != null){
									for (int i = 0; i < mLoadMoreDatas.size(); i++) {
										mAdapter.addProduct(
												mLoadMoreDatas.get(i).getItemID(),
												mLoadMoreDatas.get(i).getTitle(),
												mLoadMoreDatas.get(i).getSpecialPrice(),
												mLoadMoreDatas.get(i).getDiscountPrice(),
												mLoadMoreDatas.get(i).getOriginalPrice(),
												mLoadMoreDatas.get(i).getProductImgUrl(),
												mLoadMoreDatas.get(i).getShippingDescription(),
												mLoadMoreDatas.get(i).getOffPercent(),
												mLoadMoreDatas.get(i).getFromSiteImgUrl(),
												mLoadMoreDatas.get(i).getTotalAmount(),
												mLoadMoreDatas.get(i).getCurrency(),
										        mLoadMoreDatas.get(i).getIsSpecial(),
										        mLoadMoreDatas.get(i).getLabelType(),
										        mLoadMoreDatas.get(i).getLabelContent(),
										        mLoadMoreDatas.get(i).getIsComing());
										
									}
									mAdapter.notifyDataSetChanged();
									// The footer is stopped here and again in default, since
									// control falls through after this block.
									mList.stopLoadMore();
								}else {
		                            return;
		                        }
    						}
    					}
    				default:
                    mList.stopLoadMore();
                    break;
            }
        	super.handleMessage(msg);
        };
    };

	/**显示更新时间文本 **/
	@Override
	public void onBeforeChangeHeight() {
		updateTextTime();
	}

	/**
	 * Turns the elapsed time into one of five texts; for example 45 s shows 1 minute, 600 s shows
	 * 10 minutes, 7200 s shows 2 hours, and more than 24 whole hours shows the saved date.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(
					R.string.listview_header_last_time));
			return;
		}
		long lDiffTime = System.currentTimeMillis() - mUpdateDateTime;
		long lUpdateSecond = lDiffTime / 1000;
		
		// Under an hour the minute count is never 0: any span below 60 s is shown as 1 minute.
		if (lUpdateSecond < 3600) {
			// 刷新时间小于一个小时
			Resources mResources = getResources();
			if (mResources != null) {
				mList.setRefreshTime(mResources.getString(
						R.string.listview_header_last_time_for_min,
						(lUpdateSecond < 60 ? 1 : lUpdateSecond / 60)));
			}
		} else {
			// Integer division, so from 86400 to 89999 seconds the value is exactly 24 and the
			// one-day text is chosen below.
			lUpdateSecond /= 3600;
			if (lUpdateSecond < 24) {
				// 小于一天
				mList.setRefreshTime(getResources().getString(
						R.string.listview_header_last_time_for_hour,
						lUpdateSecond));
			} else if (lUpdateSecond == 24) {
				mList.setRefreshTime(getResources()
						.getString(
								R.string.listview_header_last_time_for_day, 1));
			} else {
				// 大于一天
				mList.setRefreshTime(getResources().getString(
						R.string.listview_header_last_time_for_date,
						mDateFormat.format(new Date(mUpdateDateTime))));
			}
		}
	}
	/** 判断是否超出指定的时间间隔 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		// A pull refresh needs 60 000 ms since the last load; an automatic refresh needs 2 160 000
		// ms, which is 36 minutes.
		long lRefreshTime = isListRefresh ? DIFF_LIST_REFRESH_UPDATE_TIME
				: DIFF_UPDATE_TIME;
		return ((System.currentTimeMillis() - mUpdateDateTime) >= lRefreshTime);
	}

	/** 停止刷新 */
	private void stopListRefresh() {
		mList.stopRefresh();
		// Position 1 is selected after stopping, so the row at position 0 is scrolled out of view.
		mList.setSelection(1);
		mList.stopLoadMore();
	}

	/** 检查是否需要自动刷新 */
	public void check2UpdateListView(){
		// Does nothing until 36 minutes have passed since the last stored load time; once they
		// have, it redraws the header text before the list refresh starts.
		if (checkTimeIsOver(false)) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}
	/** 更新时间 */
    private void reflush2UpdateTextTime() {
    	// Removing any queued copy first keeps at most one time-update message waiting, however
    	// often a load succeeds.
    	mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    	mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }
    
	/** 更新列表 */
    private void reflush2UpdateListView() {
    	// Same single-pending rule for the refresh trigger; the handler scrolls to the top and
    	// starts the refresh animation.
    	mHandler.removeMessages(LIST_VIEW_TO_SHOW_REFRESH);
    	mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_REFRESH);
    }
	@Override
	public void onRefresh() {
		// The pull is reported first, then loadDataFromServer(true), which on no network just
		// stops the spinner.
		ReportDataUtil.updataClick(this, "pull_refresh", "/activity/" + activities_id, null, null);
		try {
			loadDataFromServer(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onLoadMore() {
		MobclickAgent.onEvent(mActivity, "专题详情加载更多");
		// The connection state is checked again here because it may have changed since the initial
		// load.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected){
			ReportDataUtil.updataClick(this, "drag_load_more", "/activity/"
					+ activities_id, null, null);
			LoadMoreDataFromServer();
		}else{
			mList.stopLoadMore();
			showToast("加载数据失败，请检查网络再试...");
		}
	}
	private void LoadMoreDataFromServer() {
		if(UrlUtil.isConnected){
			// With no products held there is no cursor to send, so nothing is requested.
			if (mCategoryProductBeans != null && mCategoryProductBeans.size()!= 0) {
				Long last_curser = mCategoryProductBeans.get(mCategoryProductBeans.size()-1).getCursor();
		    	List<BasicNameValuePair> aParameters = new ArrayList<BasicNameValuePair>();
		    	// The cursor goes both in the URL and as a "cursor" parameter; with last cursor
		    	// 1234 and id 42 the URL ends in "activities/42/1234".
		    	aParameters.add(new BasicNameValuePair("cursor",last_curser+""));
				NetUtil.downloadString(UrlUtil.Endpoint+"v1/001/activities/" + activities_id + "/" + last_curser , aParameters, LoadMoreHandler);
			}
        } else {
            showToast("网络不可用...");
        }
	}

	/**<p>得到此商品对应的上次更新时间</p> */
    private long getUpdateDateTime() {
        // The key is the file name, an underscore and item_id; 0 is returned when nothing has been
        // saved.
        return mPreferences.getLong(PREFERENCES_FILE_NAME + "_"+ item_id, 0);
    }

    /**<p>保存此商品的上次更新时间</p> */
    private void setUpdateDateTime(long nowTime) {
		// commit writes synchronously and returns whether it worked, and the field changes only on
		// success so the field and the stored value stay the same.
		if (mPreferences.edit()
				.putLong(PREFERENCES_FILE_NAME + "_" + item_id, nowTime).commit()) {
			mUpdateDateTime = nowTime;
		}
	}

}
