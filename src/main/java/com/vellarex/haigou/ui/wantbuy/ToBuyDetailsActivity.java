/*
 * Shows one wish-list topic with its photos, author, details and a paged list of replies, and lets
 * the user reply, like, share, report a reply or open the linked product. Loading runs as a chain
 * of asynchronous calls: getComment fetches replies into getCommentStateHandler, which parses them
 * through initData; initData then calls loadDataFromServer, whose response in requestHandler feeds
 * initCommentData to fill the header, build the photo slider and ask for the like state. Each
 * network call posts its result to its own Handler, and every one of these handlers treats message
 * codes 0, 200 and 201 as a JSON string whose inner code decides success. Shared state includes
 * the static reply and topic fields, the like flag, and statue, which records the last of several
 * requests so reInitData can replay it when onResume sees a 401.
 */
package com.vellarex.haigou.ui.wantbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MyWebView;
import com.vellarex.haigou.customui.ScrollViewExtend;
import com.vellarex.haigou.customui.SlideImageLayout;
import com.vellarex.haigou.customui.SquareLayout2;
import com.vellarex.haigou.data.beans.CommentBean;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.Offerbean;
import com.vellarex.haigou.data.beans.ToBuyListBean;
import com.vellarex.haigou.logic.homeview.CommentItemAdapter;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.ShareActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.comment.ParseEmojiMsgUtil;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.CoderUtils;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.KeywordFilter;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：想购买评论列表详情页
 *
 */
public class ToBuyDetailsActivity extends BaseListViewActivity implements MyListView.MyListViewListener, ControlJumpUtil{

	/**列表刷新消息类型*/
	private final static int DATE_CHANGE_NOTIFY = 1; 
	/**
	 * Message codes for mHandler; reflush2UpdateTextTime posts LIST_VIEW_TO_SHOW_UPDATE_TIME, and
	 * each case of the handler built in onCreate turns one code into a list action.
	 */
	private final static int LIST_VIEW_TO_SHOW_REFRESH = 2; 
	private final static int LIST_VIEW_TO_SHOW_UPDATE_TIME = 3;
	private final static int DATE_CHANGE_FAIL = 4;
	private final static int LIST_VIEW_TO_STOP_REFRESH = 5;
	
    /**
     * Thresholds for checkTimeIsOver in milliseconds: 1 × 60 × 1000 = 60,000, one minute, for a
     * list pull, and 2,160,000, which is 36 minutes, for the automatic check in
     * check2UpdateListView.
     */
    private static final long DIFF_LIST_REFRESH_UPDATE_TIME = 1 * 60 * 1000;
    private static final long DIFF_UPDATE_TIME = 2160000L;
    /**
     * Names both the SharedPreferences file and the single long key inside it that holds the time
     * of the last successful reply load.
     */
    private static final String PREFERENCES_FILE_NAME = "comment_update_times";
    private SharedPreferences mPreferences;
    private Handler mHandler;
    private SimpleDateFormat mDateFormat;
    /**
     * Cached copy of the stored load time; it stays 0 until a load is saved, and updateTextTime
     * shows 0 as the never-refreshed text.
     */
    private long mUpdateDateTime;
    private boolean mCanLoadMore;
    /**评论列表适配器*/
    private CommentItemAdapter mAdapter;
	private ProgressDialog mWaitDialog ;//进度条
	private final String FILE_PATH = Environment.getDataDirectory() + "/data/com.vellarex.haigou/vellarex/localhtml/";
	private final String FILE_PATH_MAIN= "/data" + Environment.getDataDirectory() + "/com.vellarex.haigou/vellarex/tempfile/";
	/**
	 * Same object as this, kept so anonymous listeners and handlers can reach the activity
	 * directly.
	 */
	private Activity mActivity ;//上下文
	/**优惠项目对象*/
	private Offerbean mOfferbean;
	/**商品详情*/
	public static ToBuyListBean mProductDetailsBean;
	/**评论项对象*/
	public static CommentBean mProductItem=null;
	/**评论列表数据*/
	public static ArrayList<CommentBean> mProductBeans;
	/**
	 * Reused buffer for one page of replies in LoadMoreHandler; it is cleared before each page and
	 * then appended to mProductBeans.
	 */
	public ArrayList<CommentBean> mLoadMoreDatas;
	/**评论列表ListView*/
	private MyListView mList ;
	/**评论列表HeadView*/
	private LinearLayout no_comment_view;
	/**空数据视图*/
	private LinearLayout empty_view;
	/**
	 * Assigned in initHeaderViewData, so the like handlers rely on the topic having been loaded
	 * before they touch it.
	 */
	private ImageButton likebtn;
	private EditText etContent;
	private MyWebView webView;
	/**评论列表buyListHeadView*/
	private View view;
	/**商品ID*/
	private String mProductId;
	/**
	 * Photo URLs of the current topic, rebuilt by initCommentData; the share button sends its
	 * first entry.
	 */
	public static String[] photosArrayList;
	
	public static List<Offerbean> offers;// 优惠政策
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**汇率*/
	private List<CurrencyBean> CurrencyBeans;
	public CurrencyBean mCurrencyItem = null;
	public static Float mlast_price;
	private Float Last_value;
	public static Float currency_value;
	/**
	 * Long-press position minus one; reportComment reads the reply at index - 1, so position 2
	 * maps to reply 0.
	 */
	private  int index;
	public static Float sp_price;
	/**
	 * Set by onRefresh and commitClick so that initCommentData keeps the existing slideshow
	 * instead of inflating new pages.
	 */
	private Boolean RefreshFlag = false;
	private  ScrollViewExtend mScrollViewExtend;
	/**
	 * Null until initData parses a replies response, then true when it held at least one reply and
	 * false when it held none.
	 */
	private Boolean HasRePly;
	private String statas_flag;
	private String SelectedItemId,item_id;
	private ArrayList<View> mImagePageViewList = null;
	private ViewGroup mMainView = null;
	private ViewPager mViewPager = null;
	private LinearLayout mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private TextView mSlideTitle = null;
	private SlideImageLayout mSlideLayout = null;
	/**
	 * pageIndex tracks the slide chosen in ImagePageChangeListener; statue holds the code of the
	 * last request started (2 like, 3 reply, 4 replies, 5 more replies, 6 report) for reInitData
	 * to repeat.
	 */
	private int pageIndex = 0
	,statue=0;
	private TitleBar mTitleBar;
	/**取消点赞处理*/
	private Handler UnLikeHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
			case 200:
			case 201:
				String jsonString = (String)msg.obj;
				if(jsonString!=null){
					//转化json
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						// A missing or non-numeric code leaves SyncFlag at 0, which falls into the
						// error branch; currentCode is read by onResume to decide whether to
						// replay the request.
						SyncFlag = messageContents_obj.getInt("code");
						currentCode=SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(SyncFlag==200)
					{
						isLiked=false;
						likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_zan_1));
					}else
					{
						try {
							if(SyncFlag==401)
							{
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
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
			}
			// Runs for every message code, including ones outside the switch, so the waiting
			// dialog closes whatever the outcome.
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	/**点赞处理*/
	private Handler LikeHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
			case 200:
			case 201:
				String jsonString = (String)msg.obj;
				if(jsonString!=null){
				//转化json
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
					currentCode=SyncFlag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(SyncFlag==200)
				{
					isLiked=true;
					likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_zan_2));
				}else
				{
					try {
						if(SyncFlag==401)
						{
							UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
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
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	/**
	 * Current vote state; commitLike picks DELETE when true and PUT when false, and the three like
	 * handlers keep it in step with the button icon.
	 */
	private Boolean isLiked=false;
	/**点赞状态处理*/
	private Handler getLikeStateHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
			case 200:
			case 201:
				String jsonString = (String)msg.obj;
				if(jsonString!=null){
				//转化json
				JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
				int SyncFlag = 0;
				try {
					SyncFlag = messageContents_obj.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(SyncFlag==200)
				{
					isLiked=true;
					likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_zan_2));
				}else
				{
					if(SyncFlag==404)
					{
						isLiked=false;
						likebtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bl_android_720_wxm_icon_zan_1));
					}
				}
				}
				
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	/**发起获取商品和评论数据请求*/
	private Handler requestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String)msg.obj;
				if(jsonString!=null){
					//转化json
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode=SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(SyncFlag==200)
					{
							try {
								initCommentData(jsonString);
							} catch (JSONException e1) {
								finish();
							}
					}else{
						try {
							if(SyncFlag==401)
							{
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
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
			case 400:			
				showToast("服务器异常");
				finish();
				break;
			case 403:			
				showToast("服务器异常");
				finish();
				break;
			case 500:			
				showToast("服务器异常");
				finish();
				break;
			case 600:				
				showToast("政策原因，服务器只读不可操作");
				finish();
				break;
			case 2046:				
				showToast("网络不给力，加载失败");
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**获取评论状态处理*/
	private Handler getCommentStateHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				setUpdateDateTime(System.currentTimeMillis());
				mList.stopRefresh();
				String jsonString = (String)msg.obj;
				if(jsonString!=null){
					//转化json
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode=SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(SyncFlag==200)
					{
					try{
						//刷新评论之后，隐藏输入框,保存刷新时间
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			            // hide the softkeyboard  
			            if (imm.isActive()) {
			            	imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);  
			            }
						setUpdateDateTime(System.currentTimeMillis());
						// A JSONException here is swallowed, so the adapter below is still built
						// from whatever mProductBeans holds at that moment, which may be the
						// previous, cleared or partly filled list.
						initData(jsonString);
					} catch (JSONException e) {
					}
					mAdapter = new CommentItemAdapter(mActivity,mProductBeans, imageLoader);
					
					mAdapter.clean();
					mList.setAdapter(mAdapter);
					if(mProductBeans!=null)
					for(int i=0;i<mProductBeans.size();i++)
					{
						// Rows are added through addProduct with each reply's id, nickname, time,
						// content and avatar, in the order initData parsed them.
						mAdapter.addProduct(mProductBeans.get(i).getId(),mProductBeans.get(i).getNickname(),mProductBeans.get(i).getCreated(),
								mProductBeans.get(i).getContent(),mProductBeans.get(i).getAvatar());
					}
					}else
					{
						try {
							if(SyncFlag==401)
							{
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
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
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	/**
	 * Returns 0 when no load time has been saved yet.
	 */
	private long getUpdateDateTime() {
		return mPreferences.getLong(PREFERENCES_FILE_NAME, 0);
	}
	/**
	 * Removing pending copies first means rapid calls collapse into a single label update on
	 * mHandler.
	 */
	private void reflush2UpdateTextTime() {
		
        mHandler.removeMessages(LIST_VIEW_TO_SHOW_UPDATE_TIME);
        mHandler.sendEmptyMessage(LIST_VIEW_TO_SHOW_UPDATE_TIME);
    }
	/**
	 * The cached field changes only when commit reports the value was written, keeping it equal to
	 * what getUpdateDateTime would return.
	 */
	private void setUpdateDateTime(long nowTime)
	{
        if (mPreferences.edit().putLong(PREFERENCES_FILE_NAME, nowTime).commit()) {
        	mUpdateDateTime = nowTime;
        }
	}
	/**发起上报评论请求*/
	private Handler reportHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String)msg.obj;
				if(jsonString!=null){
					//转化json
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode=SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(SyncFlag==200)
					{
						showToast("举报成功");
					}else
					{
						try {
							if(SyncFlag==401)
							{
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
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
	/**加载更多处理**/
	private Handler LoadMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
			case 200:
			case 201:
				String jsonString = (String)msg.obj;
				if(jsonString!=null){
					//转化json
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						currentCode=SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(SyncFlag==200)
					{
						try {
							//解析数据部分
							String dataString = messageContents_obj.getString("data");
							//获取评论列表数据
							JSONArray product_list = JsonHelper.loadJSON(dataString).getJSONArray("replies");
							int product_length = product_list.length();
							if(mLoadMoreDatas==null)
							{
								mLoadMoreDatas = new ArrayList<CommentBean>();
							}else
							{
								mLoadMoreDatas.clear();
							}
							// Each author field is itself a JSON string and is parsed separately
							// for nickname and avatar.
							for(int i=0;i<product_length;i++){
								mProductItem=new CommentBean();
								JSONObject obj = JsonHelper.getJSONObject(product_list,i);
								mProductItem.setId(JsonHelper.getString(obj, "id"));
								String AuthorInfoString = obj.getString("author");
								JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
								mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
								mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
								mProductItem.setCreated(JsonHelper.getString(obj, "created"));
								mProductItem.setContent(JsonHelper.getString(obj, "content"));
								mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
								mLoadMoreDatas.add(mProductItem);
							}
							// Requires mProductBeans to have been created by initData, since
							// addAll is called on it directly.
							mProductBeans.addAll(mLoadMoreDatas);
							if(mProductBeans!=null)
							for(int i=0;i<mLoadMoreDatas.size();i++)
							{
								mAdapter.addProduct(mLoadMoreDatas.get(i).getId(),mLoadMoreDatas.get(i).getNickname(),mLoadMoreDatas.get(i).getCreated(),
										mLoadMoreDatas.get(i).getContent(),mLoadMoreDatas.get(i).getAvatar());
							}
							mAdapter.notifyDataSetChanged();
							mList.stopLoadMore();
						} catch (JSONException e1) {
							mList.stopLoadMore();
						}
					}else
					{
						try {
							if(SyncFlag==401)
							{
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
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
			}
			// Stopping the footer here as well covers error codes and message types the switch
			// does not handle.
			mList.stopLoadMore();
			super.handleMessage(msg);
		}
	};
	/**发起提交评论请求*/
	private Handler requestHandler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
			case 200:
			case 201:
				dismissWaitingDialog();
				String jsonString = (String)msg.obj;
				if(jsonString!=null){
					//转化json
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						currentCode=LoginFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(LoginFlag==200)
					{
						//清空评论框
						etContent.setText("");
						showToast("评论成功...");
						try {
							showWaitingDialog("正在更新评论");
							//获取商品数据
							loadDataFromServer();
							// The reply response will request the topic once more through
							// initData, after loadDataFromServer above has already asked for it.
							getComment();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else
					{
						try {
							if(LoginFlag==401)
							{
								UrlUtil.ConvertErrorInfo(ToBuyDetailsActivity.this);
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
	 * Builds the views, wires the list listeners, prepares the refresh-time state and starts the
	 * first reply request when a network is present; the topic itself arrives later through the
	 * getComment chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_buy_product_details_view);
		mActivity=this;
		SlideImageLayout.CurrentViewFlag = 3;
		etContent = (EditText)findViewById(R.id.etContent);
		no_comment_view = (LinearLayout) findViewById(R.id.header_view );	
		SquareLayout2 mSquareLayout2 = (SquareLayout2) no_comment_view
				.findViewById(R.id.top_pic_area);
		mSquareLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("点击了");
				imageBrower(pageIndex);
			}
		});
		Intent intent = getIntent();
		if(intent!=null)
		{
			// The topic id from the launching intent is appended to every request URL built in
			// this class.
			item_id = intent.getStringExtra("id");
		}
		mList = (MyListView) findViewById(R.id.comment_list);
		mList.setListViewListener(this);//设置上拉下拉监听
		mList.setHeaderDividersEnabled(false);
		mList.setFooterDividersEnabled(false);
		Drawable divider = getResources().getDrawable(R.drawable.bl_line_30);
		mList.setDivider(divider);
		
		// The list header holds the topic title, time, author, text, slideshow and order button
		// that initHeaderViewData fills.
		view = LayoutInflater.from(this).inflate(R.layout.comment_list_head, null);
		mList.addHeaderView(view);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout load_foot_view = (LinearLayout) inflater.inflate(R.layout.list_foot_view, null);
		LinearLayout load_more_view = (LinearLayout)inflater.inflate(R.layout.load_more_view, null);
		empty_view = (LinearLayout)findViewById(R.id.empty_view);
		
		load_foot_view.setGravity(Gravity.CENTER);
		mList.addFooterView(load_foot_view);
		// Load-more starts enabled; initData and initNoCommentView switch it off when there are no
		// replies.
		mList.setCanLoadMore(true);
		mList.setLoadMoreView(load_more_view);
		mList.setAdapter(mAdapter);
		//长按评论进行上报
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bounds test requires 1 ≤ index ≤ mModels.size(), which keeps index - 1 a
				// valid position in reportComment. With three replies, positions 2 to 4 pass while
				// position 1 gives index 0 and is rejected.
				index=position-1;
				if (index < 1 || index > CommentItemAdapter.mModels.size()) {
					return false;
				}
	            AlertDialog.Builder ab=new AlertDialog.Builder(mActivity);  
	            ab.setMessage("确认举报该条评论吗？");  
	  
	            ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dialog, int which) 
	                {  
	                	//提交上报信息
	                	reportComment();
	                }  
	            });  
	            ab.setNegativeButton("取消",null );  
	            ab.create().show(); 
				// Returning false leaves the long press unconsumed, as the AdapterView contract
				// defines.
				return false;
			}	
		});
		 if (mDateFormat == null) {
	            mDateFormat = new SimpleDateFormat("MM月dd日");
	        }
        // Opened before getUpdateDateTime below, which reads from it.
        mPreferences = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		 // Turns the message codes into list actions: stopping refresh and scrolling to row 1,
		 // showing the refresh spinner from the top, or redrawing the last-updated label.
		 if (mHandler == null) {
	            mHandler = new Handler() {
	                @Override
	                public void handleMessage(Message msg) {
	                    switch (msg.what) {
	                        case LIST_VIEW_TO_STOP_REFRESH:
	                            stopListRefresh();
	                            break;

	                        case DATE_CHANGE_NOTIFY:
	                            stopListRefresh();
	                            mList.setSelection(1);
	                            updateTextTime();
	                            break;

	                        case LIST_VIEW_TO_SHOW_REFRESH:
	                            mList.setSelection(0);//滚动到第一行
	                            mList.startRefresh(true);
	                            break;

	                        case LIST_VIEW_TO_SHOW_UPDATE_TIME:
	                            updateTextTime();
	                            break;
	                        case DATE_CHANGE_FAIL:
	                            mList.stopRefresh();
	                            break;

	                    }
	                }
	            };
	        }
		 mUpdateDateTime = getUpdateDateTime();
		// The connectivity result goes into the shared UrlUtil flag, which loadDataFromServer
		// reads later without testing the network again.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			//获取评论数据
			try {
				showWaitingDialog("正在加载...");
				getComment();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
		titleBar();
	}
	//titlebar处理
	private void titleBar(){
		// Sets the page title and a back button whose tap finishes the activity.
		mTitleBar = (TitleBar)findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("心愿详情", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View childView, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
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
	/**获取点赞状态*/
	private void getLikeState() throws JSONException
	{	
		// The answer arrives in getLikeStateHandler, which sets isLiked and the icon from the
		// inner code.
		NetUtil.downloadString(UrlUtil.Endpoint+ "user/topics/voted/"+item_id, null, getLikeStateHandler);
	}
	/**获取评论列表*/
	private void getComment()throws JSONException
	{
		// Marks replies as the last request so reInitData can repeat this call after a 401.
		statue=4;
		NetUtil.downloadString(UrlUtil.Endpoint+ "topics/"+item_id+"/replies/",null, getCommentStateHandler);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**重载入数据*/
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// currentCode holds the inner code of the last response that set it; on 401 reInitData
		// decides whether to finish or replay, and it resets the code to 0.
		if(currentCode==401)
		{
			reInitData();
		}
	}
	/**发起获取商品详情信息请求*/
	public void loadDataFromServer() throws JSONException {
		// Schedules a redraw of the last-updated label before the request goes out.
		reflush2UpdateTextTime();
		//网络判断
		if (UrlUtil.isConnected) {
			List<HashMap<String, Object>> mData = new ArrayList<HashMap<String,Object>>();
			// The topic response goes to requestHandler, which parses it with initCommentData.
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/"+item_id,  null, requestHandler);
		} else {
			dismissWaitingDialog();
			showToast("加载数据失败，请检查网络再试...");
		}
	}
	/**获取评论成功设置数据*/
	public void initData(String jsonString) throws JSONException {
		// data is a JSON string wrapping an object with a replies array, so it is parsed twice.
		String data_string = JsonHelper.loadJSON(jsonString).getString("data");
		
		JSONArray product_list = JsonHelper.loadJSON(data_string).getJSONArray("replies");
		int product_length = product_list.length();
		
		// The static list is cleared in place rather than replaced, so anything holding the same
		// list sees the new contents.
		if(mProductBeans==null){
			mProductBeans = new ArrayList<CommentBean>();
		}else{
			mProductBeans.clear();
		}
		
		//判空
		if (product_length == 0) {
			no_comment_view.setVisibility(View.INVISIBLE);
			mList.setCanLoadMore(false);	
			HasRePly=false;
		} else {
			HasRePly=true;
			no_comment_view.setVisibility(View.INVISIBLE);
			mList.setCanLoadMore(true);
			if (product_length == 0) {
				mList.setVisibility(View.GONE);
			} else {
				mList.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < product_length; i++) {
				mProductItem = new CommentBean();
				JSONObject obj = JsonHelper.getJSONObject(product_list,i);
				
				mProductItem.setId(JsonHelper.getString(obj, "id"));
				
				String AuthorInfoString = obj.getString("author");
				JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
				mProductItem.setNickname(JsonHelper.getString(author_obj, "nickname"));
				mProductItem.setAvatar(JsonHelper.getString(author_obj, "avatar"));
				mProductItem.setCreated(JsonHelper.getString(obj, "created"));
				mProductItem.setContent(JsonHelper.getString(obj, "content"));
				mProductItem.setCursor(JsonHelper.getLong(obj, "cursor"));
				mProductBeans.add(mProductItem);
			}
		}
		// Replies are parsed first and the topic requested afterwards, so HasRePly is set before
		// initCommentData reads it.
		loadDataFromServer();
	}
	/**填充HeadView数据*/
	private void initNoCommentView(){
		// Copies the topic fields into no_comment_view and turns load-more off; it needs
		// mProductDetailsBean, which initCommentData sets before calling it.
		mList.setCanLoadMore(false);	
		TextView mProduct_title_tv =(TextView)no_comment_view.findViewById(R.id.sItemTitle);
		TextView mUpdate_time_tv = (TextView)no_comment_view.findViewById(R.id.time_text);
		TextView author_text = (TextView)no_comment_view.findViewById(R.id.author_text);
		TextView desc_details = (TextView)no_comment_view.findViewById(R.id.details);
		mProduct_title_tv.setText(mProductDetailsBean.getTitle());
		mUpdate_time_tv.setText(mProductDetailsBean.getCreated());
		author_text.setText(mProductDetailsBean.getNickname());
		desc_details.setText(mProductDetailsBean.getContent());
	}
	/**获取初始化商品详情数据*/
	public void initCommentData(String jsonString) throws JSONException 
	{
		
		//解析数据部分
		JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
		// data is a JSON string; inside it author and product are stored as strings that are
		// parsed again, while photos is a plain array.
		String dataString = messageContents_obj.getString("data");
		JSONObject obj = JsonHelper.loadJSON(dataString);
		// A new bean replaces the static one on every topic load.
		mProductDetailsBean =new ToBuyListBean();
		mProductDetailsBean.setId(JsonHelper.getString(obj, "id"));
		mProductDetailsBean.setTitle(JsonHelper.getString(obj, "title"));
		String    AuthorInfoString = obj.getString("author");
		JSONObject author_obj = JsonHelper.loadJSON(AuthorInfoString);
		mProductDetailsBean.setNickname(JsonHelper.getString(author_obj, "nickname"));
		mProductDetailsBean.setUserId(JsonHelper.getString(author_obj, "id"));
		mProductDetailsBean.setAvatar(JsonHelper.getString(author_obj, "avatar"));
		mProductDetailsBean.setEmail(JsonHelper.getString(author_obj, "email"));
		mProductDetailsBean.setPhone(JsonHelper.getString(author_obj, "phone"));
		mProductDetailsBean.setAvatar(JsonHelper.getString(author_obj, "avatar")); 
		mProductDetailsBean.setContent(JsonHelper.getString(obj, "content"));	
		mProductDetailsBean.setLink(JsonHelper.getString(obj, "link"));	
		String ProductInfoString = obj.getString("product");
		JSONObject product_obj = JsonHelper.loadJSON(ProductInfoString);
		mProductDetailsBean.setItemID(JsonHelper.getString(product_obj, "id"));
		mProductDetailsBean.setLikeCount(JsonHelper.getInt(product_obj, "likeCount"));
		mProductDetailsBean.setTime(JsonHelper.getString(product_obj, "time"));
		mProductDetailsBean.setOriginalPrice(JsonHelper.getString(product_obj, "price"));
		mProductDetailsBean.setDiscountPrice(JsonHelper.getString(product_obj, "salePrice"));
		mProductDetailsBean.setShippingDescription(JsonHelper.getString(product_obj, "internationalFreight"));
		mProductDetailsBean.setOverseasFreight(JsonHelper.getString(product_obj, "overseasFreight"));
		mProductDetailsBean.setHomeFreight(JsonHelper.getString(product_obj, "homeFreight"));
		mProductDetailsBean.setFromSiteImgUrl(JsonHelper.getString(product_obj, "supplierLogo"));
		mProductDetailsBean.setCountry(JsonHelper.getString(product_obj, "country"));
		mProductDetailsBean.setCurrency(JsonHelper.getString(product_obj, "currency"));
		mProductDetailsBean.setWeight(JsonHelper.getString(product_obj, "weight"));
		mProductDetailsBean.setTax(JsonHelper.getString(product_obj, "tax"));
		mProductDetailsBean.setTariff(JsonHelper.getString(product_obj, "tariff"));
		JSONArray PhotoArray = obj.getJSONArray("photos");
		// Filled in response order; the share button later reads entry 0.
		photosArrayList = new String[PhotoArray.length()];
		for (int i = 0; i < PhotoArray.length(); i++) {
			photosArrayList[i] = JsonHelper.getStringFromArray(PhotoArray, i);
		}
		mProductDetailsBean.setPhotosArrayList(photosArrayList);
		mProductDetailsBean.setVotes(JsonHelper.getInt(obj, "votes"));
		mProductDetailsBean.setRates(JsonHelper.getInt(obj, "rates"));
		mProductDetailsBean.setReports(JsonHelper.getInt(obj, "reports"));
		mProductDetailsBean.setCursor(JsonHelper.getLong(obj, "cursor"));
		mProductDetailsBean.setStatus(JsonHelper.getString(obj, "status"));
		mProductDetailsBean.setReason(JsonHelper.getString(obj, "reason"));
		mProductDetailsBean.setCreated(JsonHelper.getString(obj, "created"));
		mProductDetailsBean.setModified(JsonHelper.getString(obj, "modified"));
		initHeaderViewData();
		// Because the flag is cleared only inside this block, which runs when it is already false,
		// once a refresh or a posted reply sets it the slides are not rebuilt again for this
		// activity.
		if(!RefreshFlag)
		{
			JSONArray photos_list = obj.getJSONArray("photos");
			photosArrayList = new String[photos_list.length()];
			for (int i = 0; i < photos_list.length(); i++) {
				photosArrayList[i] = JsonHelper.getStringFromArray(photos_list, i);
				
			}
			mImagePageViewList = new ArrayList<View>();
			
			LayoutInflater mInflater = getLayoutInflater();
			mViewPager = (ViewPager) view.findViewById(R.id.image_slide_page);
			RelativeLayout top_pic_area=(RelativeLayout)findViewById( R.id.top_pic_area);
			View pic_view;
			int length =  photosArrayList.length; 
			// One dot per photo; the dot array and the page list share the photo index, so
			// ImagePageChangeListener can light dot i for page i.
			mImageCircleViews  = new ImageView[length];
		    mImageCircleView = (LinearLayout) view.findViewById(R.id.layout_circle_images);
			  
			mSlideLayout = new SlideImageLayout(this);
			mSlideLayout.setCircleImageLayout(length);
			for (int i = 0; i < length; i++) {
				pic_view = mSlideLayout.getSlideImageLayout(photosArrayList[i]);
				pic_view.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
					}
				});
				
				pic_view.getHeight();		
				pic_view.getWidth();
		    	
		    	mImagePageViewList.add(pic_view);
				mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
				// Each dot is wrapped in a 10 by 10 container from SlideImageLayout and appended
				// to the indicator row in photo order.
				mImageCircleView.addView(mSlideLayout.getLinearLayout(
						mImageCircleViews[i], 10, 10));
			}

			// The pager's own LayoutParams object is resized to the slide layout's parent size and
			// then set on both the picture area and the pager, so the two share one params
			// instance.
			ViewGroup.LayoutParams laParams = mViewPager.getLayoutParams();
			laParams.width = mSlideLayout.getParentWidth();
			laParams.height = mSlideLayout.getParentHeight();
			top_pic_area.setLayoutParams(laParams);
			mViewPager.setLayoutParams(laParams);
			// 设置Adapter

			mViewPager.setAdapter(new SlideImageAdapter());
			// 设置监听，主要是设置点点的背景
			mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
			
			
			RefreshFlag=false;
		}
		//发起获取点赞状态
		getLikeState();
		// HasRePly comes from initData. A refresh asks for the topic beside the comments, so it
		// stays null until a comment reply has been parsed.
		if(Boolean.FALSE.equals(HasRePly))
		{
			initNoCommentView();
		}
	}
	/**点击大图区域*/
	public void onClickPicArea(View view){
		// Logs an analytics event, then shows a toast and calls imageBrower with the currently
		// selected slide.
		MobclickAgent.onEvent(this,"详情页点击大图");
	       showToast("详情页点击大图");
	       imageBrower(pageIndex);
	}
	private void imageBrower(int position) {
	}
	/**更新刷新时间代理*/
	@Override
    public void onBeforeChangeHeight() {
        // Refreshes the last-updated label each time MyListView reports this event.
        updateTextTime();
    }
	/**更新刷新商品评论数据*/
	@Override
	public void onRefresh() {
		// Setting RefreshFlag first keeps initCommentData from rebuilding the slideshow when the
		// refreshed topic arrives.
		RefreshFlag=true;
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			try {
				mList.stopLoadMore();
				// Both the topic and the replies are requested; the footer is stopped first so a
				// pending load-more does not stay on screen.
				loadDataFromServer();
				getComment();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showToast("刷新失败，请检查网络再试...");
		}
	}
	/** 回到列表顶部 */
    public void clickToTop(View v) {
    	mList.setSelection(0);
    }
    public void OnBackClick(View v) {
    	finish();
    }
  //加载评论更多
	private void LoadMoreDataFromServer() {
		// Uses the UrlUtil flag as last stored by the caller rather than testing the network
		// itself.
		if (UrlUtil.isConnected) {
			statue=5;
			if(mProductBeans!=null&&mProductBeans.size()!=0)
			{
			// The cursor of the last reply held marks where the next page starts; with no replies
			// the footer is just stopped.
			Long last_curser=(Long)(mProductBeans.get(mProductBeans.size()-1).getCursor());
			NetUtil.downloadString(UrlUtil.Endpoint + "topics/"+item_id+"/replies/?cursor="+last_curser, null,  LoadMoreHandler);
			}else
			{
				mList.stopLoadMore();
			}
		} else {
			showToast("网络不可用...");
		}
	}
	/**
	 * Picks the label from the age of the last load: under 60 s shows 1 minute, under an hour
	 * whole minutes (150 s gives 2), under a day whole hours (7,300 s gives 2), exactly 24 whole
	 * hours (86,400 to 89,999 s) one day, and anything older the saved date in MM月dd日 form.
	 */
	private void updateTextTime() {
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time));
		}else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 3600) {
                Resources resources = getResources();
                if (resources != null) {
                    mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min,
                                                                (diffTimeSecs < 60) ? 1 : (diffTimeSecs / 60)));
                }
            } else {
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_hour, diffTimeHours));
                } else if (diffTimeHours == 24) {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_day,
                                                                    1));
                } else {
                    mList.setRefreshTime(getResources().getString(R.string.listview_header_last_time_for_date,
                    								mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
	}
	/**
	 * Returns true once at least the threshold has passed since the last saved load; with
	 * mUpdateDateTime at 0 the difference is the whole current epoch time, so it returns true.
	 */
	private boolean checkTimeIsOver(boolean isListRefresh) {
		long diffUpdateTime;
		if (isListRefresh) {
			diffUpdateTime = DIFF_LIST_REFRESH_UPDATE_TIME;
		} else {
			diffUpdateTime = DIFF_UPDATE_TIME;
		}
		long diffTime = (System.currentTimeMillis() - mUpdateDateTime);
		return diffTime >= diffUpdateTime;
	}
	private void stopListRefresh() {
		// Stops both the header and footer indicators and scrolls to row 1.
		mList.stopRefresh();
		mList.setSelection(1);
		mList.stopLoadMore();
	}
	public void check2UpdateListView() {
		// 超过极定值，自动更新
		boolean isTimedOut = checkTimeIsOver(false);
		if (isTimedOut) {
			updateTextTime();
			mList.startRefreshNot2OnRefresh();
		}
	}
    /**加载更多评论监听*/
	@Override
	public void onLoadMore() {
		// Stores the network result before LoadMoreDataFromServer reads the flag; when offline
		// this method returns without any message.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
			LoadMoreDataFromServer();//加载更多评论
		}
	}
	public void GotoBuy(View v)
	{
	}
	
	/**提交评论*/
	public void OnCommitClick(View v) {
		commitClick();

	}
	/**
	 * Validates the text, then posts it when the user is logged in, or opens LoginActivity with
	 * from = 3 otherwise. Whitespace-only input is rejected by the trim test, and KeywordFilter
	 * checks the trimmed text before any request is built.
	 */
	private void commitClick() {
		String string = etContent.getText().toString();
		if(string.trim().equalsIgnoreCase("")){
			showToast("评论不得为空...");
		}else{
			String  mDescription;
			if(KeywordFilter.getResults(this, string.trim())){ 
				showToast("评论中包含敏感词...");
				return;
			}
			// The untrimmed field text is what gets posted as content.
			mDescription = etContent.getText().toString();
			Message message = new Message();
			ParseEmojiMsgUtil.convertToMsg(etContent.getText(), this);
			CoderUtils.utf8ToUnicode(mDescription);
			if(ShoppingCartNewHelper.iSLogined())
			{
				UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
				if (UrlUtil.isConnected) {
					// statue 3 lets reInitData rerun this method after a 401, and RefreshFlag
					// keeps the slideshow when the topic reloads after posting.
					statue=3;
					RefreshFlag=true;
					showWaitingDialog("提交中，请稍候...");//增加进度条
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("content", mDescription);
					NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"topics/" +item_id + "/replies/",map,requestHandler1);	
				} else {
					showToast("网络不可用...");
				}
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("from", 3);
				intent.setClass(mActivity, LoginActivity.class);
				startActivity(intent);
				showToast("请先登录...");
			}
		}
	}
	/**
	 * Fills the list header from mProductDetailsBean and attaches the share, like and buy
	 * listeners; it runs on every topic load, so each setOnClickListener call replaces the
	 * listener set before.
	 */
	private void initHeaderViewData() {
		TextView mProduct_title_tv =(TextView)view.findViewById(R.id.sItemTitle);
		TextView mUpdate_time_tv = (TextView)view.findViewById(R.id.time_text);
		TextView author_text = (TextView)view.findViewById(R.id.author_text);
		TextView desc_details = (TextView)view.findViewById(R.id.details);
		mProduct_title_tv.setText(mProductDetailsBean.getTitle());
		mUpdate_time_tv.setText(mProductDetailsBean.getCreated());
		author_text.setText(mProductDetailsBean.getNickname());
		desc_details.setText(mProductDetailsBean.getContent());
		ImageButton share_btn = (ImageButton)findViewById(R.id.share_btn);
		share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享添加事件统计
				   HashMap<String,String> map = new HashMap<String,String>();
				   // The share event carries the topic id from the intent for analytics.
				   map.put("id", item_id);
				   MobclickAgent.onEvent(mActivity, "分享", map);
				   ShareActivity.onStar(ToBuyDetailsActivity.this,2,"我要海淘这个神器!",photosArrayList[0],"","","",mProductDetailsBean.getId(),null);
			}
		});
		likebtn=(ImageButton)findViewById(R.id.like_btn);
		likebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    commitLike();// 点赞或取消点赞
			}
		});
		Button buy_it_btn = (Button)view.findViewById(R.id.buy_it);
		//显示立即下单操作
		if(mProductDetailsBean.getStatus().equalsIgnoreCase("PURCHASABLE"))
		{
			buy_it_btn.setVisibility(View.VISIBLE);
		}else
		{
			buy_it_btn.setVisibility(View.GONE);
		}
		buy_it_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   //立即下单点击统计
				   HashMap<String,String> map = new HashMap<String,String>();
				   map.put("id", mProductDetailsBean.getItemID());
				   MobclickAgent.onEvent(mActivity, "立即下单", map);
				   // Opens the linked product by the product id nested in the topic, not by the
				   // topic id.
				   Intent intent =new Intent(ToBuyDetailsActivity.this, ProductDetailsActivity.class);
				   intent.putExtra("id", mProductDetailsBean.getItemID());
				   startActivity(intent);
			}
		});
	}
	
	//上报评论
	private void reportComment() {
		// Relies on index from the long-press listener; the reply at index - 1 of
		// CommentItemAdapter.mModels is reported with an empty form body.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mActivity);
		if (UrlUtil.isConnected) {
		showWaitingDialog("正在提交...");
		HashMap<String,String> map = new HashMap<String,String>();	
		// statue 6 lets reInitData resend the report after a 401.
		statue=6;
		NetUtil.getNetInfoByPost(UrlUtil.Endpoint+"comments/report/" +CommentItemAdapter.mModels.get(index-1).getId( ),map,reportHandler);	
		} else {
			showToast("无网络连接...");
		}
	}
	
	/**点赞或取消点赞*/
	private void commitLike() {
		// Needs a network and a login; a logged-out user is sent to LoginActivity without the from
		// extra that commitClick adds.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if(UrlUtil.isConnected)
		{
			if(ShoppingCartNewHelper.iSLogined())
			{
				//喜欢按钮点击统计
				   HashMap<String,String> map = new HashMap<String,String>();
				   map.put("id", item_id);
				   MobclickAgent.onEvent(mActivity, "详情页收藏", map);
				   
				    // Both actions use the same vote URL; isLiked picks DELETE to remove the vote
				    // or PUT to add it.
				    statue=2;
					if(isLiked)
					{
						NetUtil.deleteData(UrlUtil.Endpoint+"user/topics/voted/"+item_id,null,UnLikeHandler);
					}else
					{
						NetUtil.putData(UrlUtil.Endpoint+"user/topics/voted/"+item_id,null,LikeHandler);
					}
					
			}
			else
			{
				Intent intent  = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
		}else
		{
			showToast("操作失败。请检查网络...");
		}
	}
	/**重新加载数据*/
	@Override
	public void reInitData()
	{
		// Acts on MyApplication.currentLoginNumber: 100002 closes the page, 100001 closes it when
		// statue is 1, and 100003 repeats the request recorded in statue (1 topic, 2 like, 3
		// reply, 4 replies, 5 more replies, 6 report). Clearing currentCode afterwards keeps
		// onResume from running this again on the next resume.
		switch(MyApplication.currentLoginNumber)
		{
		case 100001:
			if(statue==1)
			{
				finish();
			}
			break;
		case 100002:
			finish();
			break;
		case 100003:
			if(statue==1)
			{
				try {
					loadDataFromServer();
				} catch (JSONException e) {
				}
			}else if(statue==2)
			{
				commitLike();
			}else if(statue==3)
			{
				commitClick();
			}else if(statue==4)
			{
				try {
					getComment();
				} catch (JSONException e) {
				}
			}else if(statue==5)
			{
				LoadMoreDataFromServer();
			}else if(statue==6)
			{
				reportComment();
			}
			break;
		}
		currentCode=0;
	}
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Records the page for imageBrower and SlideImageLayout, then marks the dot at index
			// as on and every other dot as off.
			pageIndex = index;
			mSlideLayout.setPageIndex(index);
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.bl_home_page_on);
				if (index != i)
					mImageCircleViews[i].setBackgroundResource(R.drawable.bl_home_page_off);
			}
		}
	}
	/**
	 * Serves the prebuilt slide views from mImagePageViewList; each view is its own page key,
	 * which is why isViewFromObject compares by identity.
	 */
	private class SlideImageAdapter  extends PagerAdapter{

		/**
		 * 获得当前界面数
		 */
		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		/**
		 * 获取界面位置
		 */
		@Override
		public int getItemPosition(Object object) {
		        return super.getItemPosition(object);
		}


		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImagePageViewList.get(position));
		}
		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mImagePageViewList.get(position));
			// The same view that was added to the pager is returned as the key for that position.
			return mImagePageViewList.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
