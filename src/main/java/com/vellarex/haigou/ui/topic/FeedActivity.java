/*
 * Shows one community feed post with its images, text, labels, likes, comments, recommended
 * products and a topic banner. It lets a logged-in user comment, reply, like, follow the author,
 * share, or delete their own post. onCreate reads the post, or only its id, from the Intent and
 * builds the list header and footer in init. It then starts the post fetch and the product fetch;
 * the post fetch's callback fills the header through setValue and chains the comment, like and
 * banner requests. Actions that need an account go through loginClick, which records the action in
 * clickFlag so onResume can replay it after the login screen returns. Product and banner responses
 * arrive as JSON strings through two Handlers, while post, comment and like data come from the
 * community SDK's listener callbacks.
 */
package com.vellarex.haigou.ui.topic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FeedHeaderAdapterImageView;
import com.vellarex.haigou.customui.FeedItemFooterImageView;
import com.vellarex.haigou.customui.FeedToProducyImageView;
import com.vellarex.haigou.customui.MyGridView;
import com.vellarex.haigou.customui.MyHorizontalScrollView;
import com.vellarex.haigou.customui.TopicJingXuanImg;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.WebViewActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.categateview.MyListView.MyListViewListener;
import com.vellarex.haigou.ui.community.fragment.UserInfoActivity;
import com.vellarex.haigou.ui.community.ui.view.MetaoRoundImageView;
import com.vellarex.haigou.ui.community.util.BroadcastUtils;
import com.vellarex.haigou.ui.imageviewer.ImagePagerActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Like;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.LikesResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事详情页
 * */
public class FeedActivity extends BaseActivity implements MyListViewListener,
		OnClickListener {

	/**
	 * SDK instance from CommunityFactory, created in onCreate; every fetch, post, like, follow and
	 * delete here goes through it, and its shared config carries the page size that each request
	 * method sets right before calling.
	 */
	private CommunitySDK mSdkImpl = null;
	private TitleBar mTitleBar;
	private MyHorizontalScrollView mHorizontalScrollView;
	private FeedDetailAdapter adapter;
	private MyListView feed_comments;
	private LinearLayout load_more;
	private Dialog dialog;
	private TextView txt_dialog_cancle;
	private TextView txt_dialog_commit;
	private EditText edt_dialog_content;
	private RelativeLayout product_layout;
	private LinearLayout product_listview;
	/**
	 * Singleton loader shared by every image on this screen; all loads use the options built in
	 * init and animateFirstListener.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * One listener instance for every load, so the fade-in decision is made in one place for
	 * header, gallery, avatar, product and banner images.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// 用户基本信息
	private MetaoRoundImageView user_img;
	private TextView user_name, publish_time, content, comment_count;
	private TopicJingXuanImg img;
	/**
	 * Images of the post; setValue removes the first one, so afterward this holds only the gallery
	 * images that ImageAdapter and imageBrower index into.
	 */
	private List<ImageItem> imgs;
	private LayoutInflater mInflater = null;
	private FeedItem feedItem;
	private TextView followuser;
	private MetaoRoundImageView feed_user_pic;
	private TextView eit_comment;
	/**
	 * Next-page URL from the last comment response; null or empty means no more pages, which hides
	 * load_more and makes loadMoreDataFromServer do nothing.
	 */
	private String mNextPageUrl = "";
	// 标签
	private LinearLayout txt_tuijian;
	private TextView txt_tuijian_1, txt_tuijian_2, txt_tuijian_3;
	// 地址
	private TextView publish_address;
	private TextView like_count;
	private LinearLayout like_layout;
	/**
	 * 1 when the comment dialog writes a new comment, 2 when it replies to currentComment;
	 * createPopupWindows, createComment and the commit button all branch on it.
	 */
	private int currentClick = 0;
	private MyGridView like_gridview;
	private FeedDetailLikeAdapter likeAdapter;
	private Comment currentComment = null;
	/**
	 * Reply prefix built from the replied-to author's name in createPopupWindows; createComment
	 * puts it in front of the typed text when currentClick is 2.
	 */
	private String huifu = "";
	/**
	 * flag comes from the Intent and makes the first successful comment load open the comment
	 * dialog once; callback is set while the login screen opened by loginClick is up, so onResume
	 * replays clickFlag.
	 */
	private boolean flag = false, callback = false;
	/**
	 * Avatar URL of the logged-in user, shown beside the comment entry in the footer.
	 */
	private String createrImg;
	private CommUser loginUser;
	private ImageView mImageRecomandTagFrameLayout;
	private FeedItemFooterImageView footer_img;
	private String imgURL;
	private String imgTargetURL;
	private String targetURL;
	private Button mReloadButton;
	private MetaoRoundImageView user_pic_1, user_pic_2;
	/**
	 * Likers shown in the two side avatars outside the like grid; null means that slot is empty,
	 * which toLike checks when adding or removing the user's own like.
	 */
	private CommUser user_pic_obj1 = null, user_pic_obj2 = null;
	private CommUser clickCommUser;
	/**
	 * Last action type passed to loginClick; -1 until the first call.
	 */
	private int clickFlag = -1;
	/**
	 * Filled by productRequestHandler, then consumed and set to null by initProduct.
	 */
	private List<ProductBean> productList;
	/**
	 * Built on first use by showDeletePopupWindows and reused afterward.
	 */
	private PopupWindow delete_dialog = null;

	/**
	 * mPostion and mTopicId come from the Intent and are used only in the ReportDataUtil reporting
	 * calls.
	 */
	private int mPostion;
	private String mTopicId;
	private LinearLayout layout_buttom;
	private LinearLayout mNetWorkErroView;

	/**
	 * Receives the recommended-product JSON from NetUtil.downloadString. Message codes 200, 201
	 * and 0 are handled alike, and only a body whose "code" is 200 rebuilds the list. A body with
	 * no readable code keeps SyncFlag at 0 and is ignored.
	 */
	private Handler productRequestHandler = new Handler() {

		public void handleMessage(Message msg) {
			String jsonString;

			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					if (messageContents_obj != null) {
						int SyncFlag = 0;
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (SyncFlag == 200) {
							// The list is reused between responses; clearing it drops products
							// from an earlier response before the new array is read.
							if (productList == null)
								productList = new ArrayList<ProductBean>();
							else
								productList.clear();

							JSONArray dataString_array = JsonHelper
									.getJSONArray(messageContents_obj, "data");

							if (dataString_array != null) {

								int length = dataString_array.length();

								for (int i = 0; i < length; i++) {
									JSONObject obj = JsonHelper.getJSONObject(
											dataString_array, i);
									ProductBean bean = new ProductBean();
									bean.setProductName(JsonHelper.getString(
											obj, "productName"));
									bean.setProductImgUrl(JsonHelper.getString(
											obj, "photo"));
									bean.setIsSpecial(JsonHelper.getBoolean(
											obj, "special"));
									bean.setSpecialPrice(JsonHelper.getString(
											obj, "salePrice"));
									bean.setItemID(JsonHelper.getString(obj,
											"productId"));
									productList.add(bean);
								}

								// With at least one product the row area is shown and initProduct
								// inflates one row each; an empty "data" array hides it, while a
								// missing array leaves the layout as it was.
								if (productList != null
										&& productList.size() > 0) {

									product_layout
											.setVisibility(View.VISIBLE);
									initProduct();

								} else {

									product_layout.setVisibility(View.GONE);
								}
							}

						}
					}
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the topic banner JSON requested by loadImgDataFromServer; a code of 200 stores the
	 * three URLs and loads the banner, and any other code hides footer_img.
	 */
	private Handler requestHandler = new Handler() {

		public void handleMessage(Message msg) {
			String jsonString;

			switch (msg.what) {
			case 200:
			case 201:
			case 0:
				jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					if (messageContents_obj != null) {
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (SyncFlag == 200) {

						JSONObject dataString = JsonHelper.getJSONObject(
								messageContents_obj, "data");

						// imgTargetURL is opened when footer_img is tapped and targetURL when
						// to_other is tapped, both through ActivityUtil.GoToOtherView in init.
						imgURL = JsonHelper.getString(dataString, "imgURL");
						imgTargetURL = JsonHelper.getString(dataString,
								"imgTargetURL");
						targetURL = JsonHelper.getString(dataString,
								"targetURL");

						imageLoader.displayImage(imgURL, footer_img, options,
								animateFirstListener);

						// The banner is hidden when the response carries no image URL, so an empty
						// footer row is not left on screen.
						if (imgURL == null || "".equals(imgURL)) {
							footer_img.setVisibility(View.GONE);
						}

					} else {
						footer_img.setVisibility(View.GONE);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private TextView weibo;
	private TextView weixin;
	private TextView to_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_detail);
		// Every launcher supplies extras; without them the screen shows an error toast and closes
		// before any view is touched.
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			layout_buttom = (LinearLayout) findViewById(R.id.layout_buttom);
			feedItem = getIntent().getExtras().getParcelable(FEED_BEAN);

			// The keys "flag", "topicId", "postion" and "feed_id" must stay spelled as the onStar
			// launchers write them.
			flag = getIntent().getExtras().getBoolean("flag");
			mTopicId = getIntent().getExtras().getString("topicId");
			mPostion = getIntent().getExtras().getInt("postion");
			String feedItemId = getIntent().getExtras().getString("feed_id");
			// onStar(Context, String) passes only "feed_id", so a bare FeedItem holding just the
			// id is built and loadFeedFromServer later replaces it with the full post. With
			// neither a post nor an id the activity closes.
			if (feedItem == null) {
				if ((feedItemId == null) || ("".equals(feedItemId))) {
					showToast("数据异常");
					finish();
					return;
				} else {
					feedItem = new FeedItem();
					feedItem.id = feedItemId;
				}
			}
			mSdkImpl = CommunityFactory.getCommSDK(this);
			// 初始化View
			init();
			// init must run first, because the callbacks of both requests write into the views it
			// looks up.
			loadFeedFromServer();
			loadProductFromServer();
		} else {
			showToast("数据异常");
			finish();
			return;
		}

	}

	/**
	 * 加载推荐产品
	 * */

	private void loadProductFromServer() {

		// UrlUtil.isConnected is a shared static flag that each request method here refreshes
		// before deciding to send.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);

		if (UrlUtil.isConnected) {
			// The response goes to productRequestHandler; the post id is appended as the feed
			// query parameter.
			NetUtil.downloadString(UrlUtil.Endpoint + "umeng/list_product_info?feed="
					+ feedItem.id, null, productRequestHandler);

		} else {
			showToast("请检查网络...");
		}

	}

	/**
	 * Appends one inflated feed_product row to product_listview for each non-null bean, without
	 * removing earlier rows; onRefresh clears the container before refetching. Each row reports
	 * the click, then opens SpecialProductDetailsActivity for a special bean and
	 * ProductDetailsActivity otherwise, passing the product id as "id".
	 */
	private void initProduct() {

		LayoutInflater inflater = LayoutInflater.from(this);

		int length = productList.size();
		for (int i = 0; i < length; i++) {
			final ProductBean bean = productList.get(i);

			if (bean != null) {

				RelativeLayout convertView = (RelativeLayout) inflater.inflate(
						R.layout.feed_product, null);

				final FeedToProducyImageView product_img = (FeedToProducyImageView) convertView
						.findViewById(R.id.product_img);
				TextView product_name_txt = (TextView) convertView
						.findViewById(R.id.product_name_txt);
				TextView product_price_txt = (TextView) convertView
						.findViewById(R.id.product_price_txt);

				product_name_txt.setText(bean.getProductName());
				product_price_txt.setText(bean.getSpecialPrice());

				imageLoader.displayImage(bean.getProductImgUrl(), product_img,
						options, animateFirstListener);

				// Copied into finals so each row's click listener keeps its own bean's values
				// after the loop moves on.
				final boolean isSpecial = bean.getIsSpecial();
				final String id = bean.getItemID();

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if (isSpecial) {

							// 上报数据
							String target = "type=SPECIALDETAIL&target=" + id;

							ReportDataUtil.updataClick(FeedActivity.this,
									"feed_product", target, null, null);

							Intent it = new Intent(FeedActivity.this,
									SpecialProductDetailsActivity.class);

							it.putExtra("id", id);
							startActivity(it);

						} else {

							// 上报数据
							String target = "type=PRODUCT&target=" + id;

							ReportDataUtil.updataClick(FeedActivity.this,
									"feed_product", target, null, null);

							Intent it = new Intent(FeedActivity.this,
									ProductDetailsActivity.class);
							it.putExtra("id", id);
							startActivity(it);
						}

					}
				});

				product_listview.addView(convertView);

			}
		}

		// The list is emptied and dropped once the rows exist; the next product response creates a
		// new one.
		productList.clear();
		productList = null;

	}

	/**
	 * 设置值
	 * */
	private void setValue() {
		// Clears the previous post's image list before taking the new one, which matters when a
		// refresh runs setValue again.
		if ((imgs != null) && (imgs.size() > 0))
			imgs.clear();
		imgs = feedItem.getImages();
		if (imgs.size() > 0)
			imageLoader.displayImage(imgs.get(0).originImageUrl, img, options,
					animateFirstListener);
		// The first image goes in the large img view; with more than one image it is removed and
		// the rest feed the horizontal gallery. Example: four images put image 0 in img and images
		// 1 to 3 in the gallery at indexes 0 to 2. With one image or none the gallery is hidden.
		if (imgs.size() > 1) {
			imgs.remove(0);
			initGallery();
		} else {
			mHorizontalScrollView.setVisibility(View.GONE);
		}

		// A URL that is null, empty or three characters or shorter falls back to the default
		// avatar; the author avatar below uses the same rule.
		if ((createrImg == null) || ("".equals(createrImg))
				|| (createrImg.length() <= 3))
			feed_user_pic.setImageDrawable(getResources().getDrawable(
					R.drawable.bi_android_hanfan_details_page_default_avatar));
		else
			imageLoader.displayImage(createrImg, feed_user_pic, options,
					animateFirstListener);
		// The first comment request asks for 3 comments, so load_more is shown only when the post
		// has more than that; loadDataFromServer hides it again when no next-page URL comes back.
		if (feedItem.commentCount > 3)
			load_more.setVisibility(View.VISIBLE);
		else
			load_more.setVisibility(View.GONE);
		if (feedItem.commentCount > 0) {
			eit_comment.setHint("添加评论...");
		}
		publish_address.setText(feedItem.locationAddr);
		if ((feedItem.locationAddr == null) || ("".equals(feedItem.locationAddr)))
			publish_address.setVisibility(View.GONE);
		// customField is a JSON string whose "labels" value holds labels separated by '&'.
		// Example: "a&b" shows txt_tuijian_1 and txt_tuijian_2 and hides txt_tuijian_3; labels
		// past the third are not shown.
		String str = feedItem.customField;
		if ((str == null) || ("".equals(str))) {
			txt_tuijian.setVisibility(View.GONE);
		} else {
			txt_tuijian.setVisibility(View.VISIBLE);
			JSONObject messageContents_obj = JsonHelper.loadJSON(str);
			if (messageContents_obj != null) {
				String lab = JsonHelper.getString(messageContents_obj, "labels");
				String[] labs = lab.split("&");
				if (labs.length > 0) {
					txt_tuijian_1.setVisibility(View.VISIBLE);
					txt_tuijian_1.setText(labs[0]);
					if (labs.length > 1) {
						txt_tuijian_2.setVisibility(View.VISIBLE);

						txt_tuijian_2.setText(labs[1]);
						if (labs.length > 2) {
							txt_tuijian_3.setVisibility(View.VISIBLE);
							txt_tuijian_3.setText(labs[2]);
						} else {
							txt_tuijian_3.setVisibility(View.GONE);
						}
					} else {
						txt_tuijian_2.setVisibility(View.GONE);
						txt_tuijian_3.setVisibility(View.GONE);
					}
				} else {
					txt_tuijian_1.setVisibility(View.GONE);
					txt_tuijian_2.setVisibility(View.GONE);
					txt_tuijian_3.setVisibility(View.GONE);
				}
			}
		}
		// On the user's own post the follow control is made INVISIBLE, which keeps its space in
		// the layout; otherwise its text reflects creator.isFollowed.
		if (feedItem.creator.id.equals(loginUser.id)) {
			followuser.setVisibility(View.INVISIBLE);
		} else {
			if (feedItem.creator.isFollowed) {
				followuser.setText("已关注");
			} else {
				followuser.setText("关注");
			}
		}

		String tempName = feedItem.creator.name;
		user_name.setText(tempName);
		publish_time.setText(TimeUtils.showTime(feedItem.publishTime));
		comment_count.setText("评论  (" + feedItem.commentCount + ")");

		// Any exception from making the text selectable is swallowed so the rest of the header
		// still fills.
		try {
			content.setTextIsSelectable(true);
		} catch (Exception e) {
		}

		// Non-empty text gets clickable links through extractUrl2Link; empty text hides the
		// content view.
		String txt = feedItem.text;
		if ((txt != null) && (!("".equals(txt)))) {
			content.setText(txt);
			// 文本中的链接可点击
			extractUrl2Link(content);
		} else
			content.setVisibility(View.GONE);
		String userPic = feedItem.creator.iconUrl;
		if ((userPic == null) || ("".equals(userPic)) || (userPic.length() <= 3))
			user_img.setImageDrawable(getResources().getDrawable(
					R.drawable.bi_android_hanfan_details_page_default_avatar));
		else
			imageLoader.displayImage(userPic, user_img, options,
					animateFirstListener);

		// The count is shown with the liked or not-liked icon chosen from isLiked; toLike swaps
		// the same two drawables after a successful request.
		like_count.setText(feedItem.likeCount + "");
		if (feedItem.isLiked)
			like_count.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(
							R.drawable.bi_android_hanfan_home_guanzhui_icon_zan_pressed),
					null, null, null);
		else {
			like_count
					.setCompoundDrawablesWithIntrinsicBounds(
							getResources()
									.getDrawable(
											R.drawable.bi_android_720_hanfan_huati_icon_zan_pressed),
							null, null, null);
		}

	}

	/***
	 * feed的详情数据加载
	 * */
	private void loadFeedFromServer() {
		// Shows the content views and a waiting dialog, then fetches the full post by id. With no
		// network the reload view is shown instead, and its button calls this method again.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			loadNetWork(true);
			showWaitingDialog("");
			mSdkImpl.fetchFeedWithId(feedItem.id,
					new Listeners.SimpleFetchListener<FeedItemResponse>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(FeedItemResponse response) {
							if (response != null) {
								// On errCode 0 the server post replaces feedItem, the header is
								// filled, and the comment, like and banner requests start in that
								// order. The delete button appears only when the creator's id
								// equals the logged-in user's id. Any other errCode shows a
								// message and closes the screen, with 20001 given its own message.
								if (response.errCode == 0) {
									feedItem = response.result;
									setValue();
									loadDataFromServer();
									loadFeedLikeFromServer();
									loadImgDataFromServer();
									if (feedItem.creator.id
											.equals(loginUser.id)) {
										mTitleBar
												.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_DELETE);
									}
									dismissWaitingDialog();
								} else {
									if (response.errCode == 20001) {
										showToast("feed已删除");
									} else {
										showToast(response.errMsg);
									}
									finish();
								}
							}
						}
					});
		} else {
			loadNetWork(false);
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * 切换回该Activity时，继续执行登录前点击的操作
	 */
	@Override
	protected void onResume() {
		// Reports the start of browsing. When loginClick set callback before opening the login
		// screen, the action stored in clickFlag runs again through loginClick and the flag is
		// cleared; onPause reports the matching end.
		super.onResume();
		ReportDataUtil.updataBrowse(this, "begin", "/community/feed/detail");
		if (callback) {
			loginClick(clickFlag);
			callback = false;
		}
	}

	/**
	 * 初始化View信息
	 * */
	private void init() {

		// Read from the SDK config; setValue, toLike and createComment compare against or use this
		// user.
		loginUser = CommConfig.getConfig().loginedUser;
		createrImg = loginUser.iconUrl;
		mInflater = LayoutInflater.from(this);

		// A grey placeholder serves for stub, empty URI and failure; images are cached on disk but
		// not in memory, decoded as RGB_565 and sampled down by an integer factor.
		options = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1) // resource
																						// or
																						// drawable
				.showImageForEmptyUri(R.color.grey_color_1) // resource or
															// drawable
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(// resource or
																// drawable
						R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();

		to_other = (TextView) findViewById(R.id.to_other);
		weixin = (TextView) findViewById(R.id.weixin);
		weibo = (TextView) findViewById(R.id.weibo);
		feed_comments = (MyListView) findViewById(R.id.feed_comments);
		feed_comments.setListViewListener(this);
		feed_comments.setHeaderDividersEnabled(false);
		feed_comments.setFooterDividersEnabled(false);

		// The footer row holds the product list, load-more button, comment entry and banner image;
		// as a list footer it always follows the comments.
		RelativeLayout load_foot_view = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.feed_loadmore, null);
		product_layout = (RelativeLayout) load_foot_view
				.findViewById(R.id.product_layout);
		product_listview = (LinearLayout) load_foot_view
				.findViewById(R.id.product_listview);
		load_more = (LinearLayout) load_foot_view.findViewById(R.id.load_more);
		feed_user_pic = (MetaoRoundImageView) load_foot_view
				.findViewById(R.id.feed_user_pic);
		eit_comment = (TextView) load_foot_view.findViewById(R.id.eit_comment);
		// Tapping the comment entry selects new-comment mode before the login check opens the
		// dialog.
		eit_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentClick = 1;
				loginClick(1);
			}
		});
		footer_img = (FeedItemFooterImageView) load_foot_view
				.findViewById(R.id.footer_img);
		load_more.setGravity(Gravity.CENTER);
		load_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadMoreDataFromServer();
			}
		});
		feed_comments.addFooterView(load_foot_view);

		initHeader();

		// Follow is action type 2 of loginClick, so it needs a logged-in user.
		followuser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loginClick(2);
			}
		});
		user_img.setOnClickListener(this);
		titleBar();

		// The share buttons call SharedUtil.share with the post and two numeric arguments, then
		// report the click with mTopicId, mPostion and the share link.
		weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedUtil.share(FeedActivity.this, feedItem, 1, 4);
				ReportDataUtil.updataOperateResource(FeedActivity.this,
						"community", "feed_operation", mTopicId,
						String.valueOf(mPostion), "weibo", "0",
						"resource_click", feedItem.shareLink);
			}
		});

		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedUtil.share(FeedActivity.this, feedItem, 1, 1);
				ReportDataUtil.updataOperateResource(FeedActivity.this,
						"community", "feed_operation", mTopicId,
						String.valueOf(mPostion), "weixin", "0",
						"resource_click", feedItem.shareLink);
			}
		});

		feed_comments.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// List positions run 2 ahead of adapter indexes, so only taps from position 2
				// onward that fall inside the adapter map to a comment; for example position 5
				// picks comment 3. The tapped comment becomes the reply target, and the
				// login-gated dialog opens in reply mode.
				if ((arg2 - 2 >= 0) && (arg2 - 2 < adapter.getCount())) {

					Comment comment = (Comment) adapter.getItem(arg2 - 2);
					currentComment = comment;
					currentClick = 2;
					loginClick(1);

				}
			}
		});

		footer_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityUtil.GoToOtherView(FeedActivity.this, imgTargetURL);
				ReportDataUtil.updataOperateResource(FeedActivity.this,
						"community", "feed_operation", mTopicId,
						String.valueOf(mPostion), "operation", "0",
						"resource_click", imgTargetURL);
			}
		});

		to_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityUtil.GoToOtherView(FeedActivity.this, targetURL);
				ReportDataUtil.updataOperateResource(FeedActivity.this,
						"community", "feed_operation", mTopicId,
						String.valueOf(mPostion), "999", "0",
						"resource_click", targetURL);
			}
		});
	}

	/**
	 * 初始化headerView信息
	 * */
	private void initHeader() {
		// Inflates feed_header and looks up the widgets that setValue and the like callbacks fill.
		// It then adds the header to the list and creates the comment adapter. The comment avatar
		// callback and the like grid both open a profile through clickCommUser and toUserInfo.
		View header = View.inflate(getBaseContext(), R.layout.feed_header, null);
		mHorizontalScrollView = (MyHorizontalScrollView) header
				.findViewById(R.id.id_horizontalScrollView);
		user_pic_1 = (MetaoRoundImageView) header.findViewById(R.id.user_pic_1);
		user_pic_2 = (MetaoRoundImageView) header.findViewById(R.id.user_pic_2);
		user_pic_1.setOnClickListener(this);
		user_pic_2.setOnClickListener(this);
		like_count = (TextView) header.findViewById(R.id.like_count);
		like_layout = (LinearLayout) header.findViewById(R.id.like_layout);
		img = (TopicJingXuanImg) header.findViewById(R.id.img);
		user_img = (MetaoRoundImageView) header.findViewById(R.id.user_img);
		user_name = (TextView) header.findViewById(R.id.user_name);
		publish_time = (TextView) header.findViewById(R.id.publish_time);
		content = (TextView) header.findViewById(R.id.content);
		comment_count = (TextView) header.findViewById(R.id.comment_count);
		txt_tuijian = (LinearLayout) header.findViewById(R.id.txt_tuijian);
		txt_tuijian_1 = (TextView) header.findViewById(R.id.txt_tuijian_1);
		txt_tuijian_2 = (TextView) header.findViewById(R.id.txt_tuijian_2);
		txt_tuijian_3 = (TextView) header.findViewById(R.id.txt_tuijian_3);
		followuser = (TextView) header.findViewById(R.id.followuser);
		publish_address = (TextView) header.findViewById(R.id.publish_address);
		like_gridview = (MyGridView) header.findViewById(R.id.like_gridview);

		// The header is added before setAdapter, which older Android ListView releases require for
		// addHeaderView.
		this.feed_comments.addHeaderView(header);
		// 评论
		adapter = new FeedDetailAdapter(this, imageLoader, options);
		feed_comments.setAdapter(adapter);
		adapter.setOnItemClick(new FeedDetailAdapter.onItemClickLinster() {
			@Override
			public void onClick_img(CommUser obj) {
				if (obj != null) {
					clickCommUser = obj;
					toUserInfo();
				}
			}
		});

		like_layout.setOnClickListener(this);
		like_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 11 of the like grid is skipped; any other position opens the profile of
				// that like's creator.
				if (arg2 != 11) {

					Like likeObj = (Like) likeAdapter.getItem(arg2);
					if (likeObj != null) {

						clickCommUser = likeObj.creator;
						toUserInfo();

					}
				}
			}
		});

	}

	/**
	 * Requests the banner for the post's first topic only; a post with no topics sends no request
	 * and footer_img keeps its current state. The result goes to requestHandler.
	 */
	public void loadImgDataFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			List<Topic> tops = feedItem.topics;

			if ((tops != null) && (tops.size() > 0)) {
				String topicId = tops.get(0).id;
				NetUtil.downloadString(UrlUtil.Endpoint + "community/topic?topicId="
						+ topicId, null, requestHandler);
			}

		} else {
			showToast("网络不可用...");
		}
	}

	/**
	 * The gallery adapter reads imgs directly, so it must be built after setValue has removed the
	 * first image.
	 */
	private void initGallery() {
		mHorizontalScrollView.initDatas(new ImageAdapter(this));
	}

	/**
	 * The left title button closes the screen. The right one is switched to a delete button only
	 * for the user's own post, and it opens the delete confirmation.
	 */
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("故事", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar
				.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

					@Override
					public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
						switch (flag) {
						case CHILD_LEFT_BUTTON:
							finish();
							break;
						case CHILD_RIGHT_BUTTON:
							deleteDialog();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * The popup is built once on first use and reused; it is shown centered over the title bar
	 * only when not already showing.
	 */
	private void deleteDialog() {

		if ((delete_dialog == null) && (mTitleBar != null))
			showDeletePopupWindows(this);
		if ((mTitleBar != null) && (!delete_dialog.isShowing()))
			delete_dialog.showAtLocation(mTitleBar, Gravity.CENTER, 0, 0);
	}

	@SuppressWarnings("deprecation")
	public void showDeletePopupWindows(Activity mContext) {
		View view = View.inflate(mContext, R.layout.delete_dialog, null);
		if (view != null)
			initDeleteDialod(view);

		// -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the
		// window.
		delete_dialog = new PopupWindow(view, -1, -1);
		delete_dialog.setFocusable(true);
		delete_dialog.setOutsideTouchable(true);
		delete_dialog.update();
	}

	private void initDeleteDialod(View view) {

		LinearLayout cancle = (LinearLayout) view.findViewById(R.id.cancle);
		LinearLayout delete = (LinearLayout) view.findViewById(R.id.delete);

		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ((delete_dialog != null) && (delete_dialog.isShowing()))
					delete_dialog.dismiss();
			}
		});

		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				UrlUtil.isConnected = NetUtil.isNetworkConnected(FeedActivity.this);
				if (UrlUtil.isConnected) {

					showWaitingDialog("");
					// On success the popup closes and a delete broadcast carries the post. Result
					// code 100001 returns the post under "feed" to a caller that used
					// onStar(Activity, ...), then the screen finishes. A nonzero errCode keeps the
					// screen open with a retry toast.
					mSdkImpl.deleteFeed(feedItem.id, new Listeners.CommListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(Response response) {
							dismissWaitingDialog();
							if (response.errCode == 0) {
								if ((delete_dialog != null)
										&& (delete_dialog.isShowing())) {
									delete_dialog.dismiss();
								}
								BroadcastUtils.sendFeedDeleteBroadcast(
										FeedActivity.this, feedItem);
								Intent data = new Intent();
								data.putExtra("feed", feedItem);
								setResult(100001, data);
								FeedActivity.this.finish();

							} else
								showToast("删除失败,请稍候重试");
						}
					});
				} else {
					showToast("请检查网络再试...");
				}

			}
		});

	}

	@Override
	protected void reInitData() {
	}

	/**
	 * Builds the viewer URL array from imgs, which holds only the gallery images at this point,
	 * and opens ImagePagerActivity at the tapped index; -1 does nothing.
	 */
	private void imageBrower(int position) {
		if (position != -1) {
			String[] arr = new String[imgs.size()];
			for (int i = 0; i < imgs.size(); i++) {
				arr[i] = ((ImageItem) imgs.get(i)).originImageUrl;
			}
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", arr);
			intent.putExtra("image_index", position);
			startActivity(intent);
			return;
		}
	}

	/**
	 * Intent extra key for the parcelable post, shared by the onStar launchers and onCreate.
	 */
	private static final String FEED_BEAN = "feedBean";

	/**
	 * The Context launchers add FLAG_ACTIVITY_NEW_TASK because starting an activity from a
	 * non-activity context requires it. The Activity launcher starts for result with request code
	 * 100001, the code the delete flow returns. In every launcher, "flag" makes the comment dialog
	 * open once comments first load.
	 */
	public static final void onStar(Context context, FeedItem feedItem,
			boolean flag) {
		Intent intent = new Intent(context, FeedActivity.class);
		intent.putExtra(FEED_BEAN, feedItem);
		intent.putExtra("flag", flag);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static final void onStar(Activity context, FeedItem feedItem,
			boolean flag) {
		Intent intent = new Intent(context, FeedActivity.class);
		intent.putExtra(FEED_BEAN, feedItem);
		intent.putExtra("flag", flag);
		context.startActivityForResult(intent, 100001);
	}

	/**
	 * Also passes topicId and postion, which only feed the reporting calls.
	 */
	public static final void onStar(Context context, FeedItem feedItem,
			boolean flag, String topicId, int postion) {
		Intent intent = new Intent(context, FeedActivity.class);
		intent.putExtra(FEED_BEAN, feedItem);
		intent.putExtra("flag", flag);
		intent.putExtra("topicId", topicId);
		intent.putExtra("postion", postion);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Passes only the id; onCreate then builds a placeholder post and the server fetch fills in
	 * the rest.
	 */
	public static final void onStar(Context context, String feedItemId) {
		Intent intent = new Intent(context, FeedActivity.class);
		intent.putExtra("feed_id", feedItemId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onBeforeChangeHeight() {
	}

	/**
	 * MyListView's refresh callback clears loaded comments and product rows so the reloads do not
	 * append duplicates, then refetches the post and products. The post callback in turn refetches
	 * comments, likes and the banner.
	 */
	@Override
	public void onRefresh() {
		if ((adapter != null) && (adapter.getCount() > 0))
			adapter.clearData();
		if (product_listview != null)
			product_listview.removeAllViews();
		loadFeedFromServer();
		loadProductFromServer();

	}

	@Override
	public void onLoadMore() {
		loadMoreDataFromServer();
	}

	/**
	 * 初始化评论信息
	 * */
	private void loadDataFromServer() {
		// Fetches the first page of comments with page size 3 set on the shared SDK config;
		// results append to the adapter, and the returned next-page URL drives load_more.
		// Afterward the size goes back to 10, and the list's refresh indicator stops whether or
		// not the call succeeded.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("");
			mSdkImpl.getConfig().setFetchCount(3);
			mSdkImpl.fetchFeedComments(feedItem.id,
					new Listeners.SimpleFetchListener<CommentResponse>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(CommentResponse response) {
							if (response.errCode == 0) {
								List<Comment> newFeedItems = (List<Comment>) response.result;
								adapter.addDataToFooter(newFeedItems);
								mNextPageUrl = response.nextPageUrl;
								// When started with flag true, the comment dialog opens once after
								// the first comments arrive, in new-comment mode; clearing flag
								// keeps later refreshes from reopening it.
								if (flag) {
									currentClick = 1;
									loginClick(1);
									flag = false;
								}
							} else {
								showToast(response.errMsg);
							}
							if ((mNextPageUrl == null)
									|| ("".equals(mNextPageUrl)))
								load_more.setVisibility(View.GONE);
							
							feed_comments.stopRefresh();
							mSdkImpl.getConfig().setFetchCount(10);
							dismissWaitingDialog();
						}
					});
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * 初始化点赞用户信息
	 * */
	private void loadFeedLikeFromServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
		if (UrlUtil.isConnected) {
			showWaitingDialog("");
			// Up to 14 likes are requested.
			mSdkImpl.getConfig().setFetchCount(14);
			mSdkImpl.fetchFeedLikes(feedItem.id,
					new Listeners.SimpleFetchListener<LikesResponse>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(LikesResponse response) {
							if (response.errCode == 0) {
								// A new adapter is set on every successful load, so a refresh
								// replaces the previous grid instead of adding to it.
								int likeCount = response.result.size();
								likeAdapter = new FeedDetailLikeAdapter(
										FeedActivity.this, imageLoader, options);
								like_gridview.setAdapter(likeAdapter);
								// Up to 6 likes go straight into the grid; beyond that the last
								// one or two likes are taken out for the side avatars. With 7
								// likes the last fills user_pic_1 and 6 stay in the grid. With 9
								// the last fills user_pic_2, the next-to-last fills user_pic_1,
								// and 7 stay. An empty or null icon URL shows the default avatar.
								if (likeCount <= 6) {
									likeAdapter
											.addDataToFooter(response.result);
								} else {
									if (likeCount > 7) {
										Like like = response.result
												.get(response.result.size() - 1);
										if (like != null) {
											user_pic_obj2 = like.creator;
											user_pic_2
													.setVisibility(View.VISIBLE);
											if ((like.creator.iconUrl == null)
													|| ("".equals(like.creator.iconUrl)))
												user_pic_2
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.bi_android_hanfan_details_page_default_avatar));
											else
												imageLoader
														.displayImage(
																like.creator.iconUrl,
																user_pic_2,
																options,
																animateFirstListener);
										}
										response.result.remove(response.result
												.size() - 1);
										like = response.result
												.get(response.result.size() - 1);
										if (like != null) {
											user_pic_obj1 = like.creator;
											user_pic_1
													.setVisibility(View.VISIBLE);
											if ((like.creator.iconUrl == null)
													|| ("".equals(like.creator.iconUrl)))
												user_pic_1
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.bi_android_hanfan_details_page_default_avatar));
											else
												imageLoader
														.displayImage(
																like.creator.iconUrl,
																user_pic_1,
																options,
																animateFirstListener);
										}
										response.result.remove(response.result
												.size() - 1);
									} else {
										Like like = response.result
												.get(response.result.size() - 1);
										if (like != null) {
											user_pic_obj1 = like.creator;
											user_pic_1
													.setVisibility(View.VISIBLE);
											if ((like.creator.iconUrl == null)
													|| ("".equals(like.creator.iconUrl)))
												user_pic_1
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.bi_android_hanfan_details_page_default_avatar));
											else
												imageLoader
														.displayImage(
																like.creator.iconUrl,
																user_pic_1,
																options,
																animateFirstListener);
										}
										response.result.remove(response.result
												.size() - 1);
									}
									likeAdapter.addDataToFooter(response.result);
								}
							} else {
								showToast(response.errMsg);
							}
							dismissWaitingDialog();
						}
					});
		} else {
			showToast("加载数据失败，请检查网络再试...");
		}
	}

	/**
	 * Builds a comment on the current post by the logged-in user; replyCommentId is set only when
	 * non-empty, so a new comment passed "" carries no reply id.
	 */
	private Comment createComment(String commentText, CommUser replyUser,
			String replyCommentId) {
		// 创建评论实体
		Comment comment = new Comment();
		comment.feedId = feedItem.id;
		comment.text = commentText;
		CommUser commUser = CommConfig.getConfig().loginedUser;
		comment.creator = commUser;
		comment.replyUser = replyUser;
		if (!TextUtils.isEmpty(replyCommentId)) {
			comment.replyCommentId = replyCommentId;
		}
		return comment;
	}

	/**
	 * Posts the dialog text as a comment, rejecting empty text with a toast. In reply mode huifu
	 * is put in front, so typing "ok" posts the reply prefix followed by "ok". On success the
	 * local count rises by one, the dialog closes and the comment goes to the top of the list
	 * without a refetch. On failure the dialog stays open with the server message.
	 */
	private void createComment(final CommUser replyUser,
			final String replyCommentId) {
		String context = edt_dialog_content.getText().toString();
		if ((context == null) || ("".equals(context))) {
			showToast("评论不可以为空哦~~");
			return;
		}
		if (currentClick == 2)
			context = huifu + context;
		// 创建Comment实体对象
		final Comment comment = createComment(context, replyUser, replyCommentId);
		showWaitingDialog("");
		mSdkImpl.postComment(comment,
				new Listeners.SimpleFetchListener<SimpleResponse>() {
					@Override
					public void onComplete(SimpleResponse response) {
						if (response.errCode == 0) {
							feedItem.commentCount = (1 + feedItem.commentCount);
							comment_count.setText("评论  (" + feedItem.commentCount
									+ ")");
							showToast("发表成功");
							if ((dialog != null) && (dialog.isShowing()))
								dialog.dismiss();

							// 添加该项目，同时更新视图层
							adapter.addDataToHeader(comment);
							dismissWaitingDialog();
						} else {
							dismissWaitingDialog();
							showToast(response.errMsg);
						}
					}
				});
	}

	/**
	 * 加载更多的评论信息
	 * */
	private void loadMoreDataFromServer() {
		// Does nothing without a next-page URL; otherwise it fetches the next page with size 10,
		// appends it, and hides load_more once the server returns no further URL.
		if ((mNextPageUrl != null) && (!("".equals(mNextPageUrl)))) {
			UrlUtil.isConnected = NetUtil.isNetworkConnected(this);
			if (UrlUtil.isConnected) {
				showWaitingDialog("");
				mSdkImpl.getConfig().setFetchCount(10);
				mSdkImpl.fetchNextPageData(mNextPageUrl,
						CommentResponse.class,
						new Listeners.SimpleFetchListener<CommentResponse>() {

							@Override
							public void onComplete(CommentResponse response) {
								if (response.errCode == 0) {
									List<Comment> newFeedItems = (List<Comment>) response.result;
									adapter.addDataToFooter(newFeedItems);
									mNextPageUrl = response.nextPageUrl;
								} else {
									showToast(response.errMsg);
								}
								if ((mNextPageUrl == null)
										|| ("".equals(mNextPageUrl)))
									load_more.setVisibility(View.GONE);
								dismissWaitingDialog();
							}
						});
			} else {
				showToast("加载数据失败，请检查网络再试...");
			}
		}
	}

	/**
	 * Builds the comment dialog on first use, then shows it, clears its text and opens the
	 * keyboard 100 ms later so the dialog is on screen first. The hint is the reply prefix in
	 * reply mode, otherwise the footer entry's hint.
	 */
	private void createPopupWindows() throws Exception {
		if ((dialog == null) && (mTitleBar != null))
			showPopupWindows(this);
		if ((mTitleBar != null) && (!(dialog.isShowing()))) {
			dialog.show();
			openKeyboard(new Handler(), 100);
			edt_dialog_content.setText("");
		}
		// huifu is set only here and read by createComment, so a reply gets its prefix only after
		// the dialog was opened in reply mode.
		if (currentClick == 2) {
			if (currentComment != null) {
				huifu = ("回复@" + currentComment.creator.name + ":");
				edt_dialog_content.setHint(huifu);
			}
		} else {
			String str = eit_comment.getHint().toString();
			edt_dialog_content.setHint(str);
		}
	}

	public void showPopupWindows(Activity mContext) {
		View view = View.inflate(mContext,
				R.layout.commit_feed_comment_dialog, null);
		if (view != null) {
			initDialod(view);
		}

		// The dialog uses the no_title_dialog style and the view inflated above, whose buttons
		// initDialod has already wired.
		dialog = new Dialog(FeedActivity.this, R.style.no_title_dialog);

		dialog.setContentView(view);
	}

	private void initDialod(View view) {
		edt_dialog_content = (EditText) view.findViewById(R.id.edt_dialog_content);
		txt_dialog_cancle = (TextView) view.findViewById(R.id.txt_dialog_cancle);
		txt_dialog_commit = (TextView) view.findViewById(R.id.txt_dialog_commit);

		dialogOnclick();
	}

	private void dialogOnclick() {
		txt_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ((dialog != null) && (dialog.isShowing()))
					dialog.dismiss();
			}
		});
		txt_dialog_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In mode 1, Commit posts a new comment. In mode 2 it replies to currentComment's
				// creator and id, and it does nothing when no comment was chosen.
				if (currentClick == 1) {
					createComment(null, "");
				} else {
					if (currentComment != null)
						createComment(currentComment.creator, currentComment.id);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportDataUtil
				.updataBrowse(this, "end", "/community/feed/detail");
		// Sets the shared SDK page size to 20 as the screen is left.
		mSdkImpl.getConfig().setFetchCount(20);
	}

	private void openKeyboard(Handler mHandler, int s) {
		// Runs on the given handler after s milliseconds; toggleSoftInput with SHOW_FORCED brings
		// up the keyboard.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		}, s);
	}

	@Override
	public void onClick(View arg0) {
		// One click handler serves the like area, which is login-gated action 4, and the three
		// avatar views. Each avatar sets clickCommUser before toUserInfo, which ignores a null
		// user such as an empty side slot.
		switch (arg0.getId()) {
		case R.id.like_layout:
			loginClick(4);
			break;
		case R.id.user_img:
			clickCommUser = feedItem.creator;
			toUserInfo();
			break;
		case R.id.user_pic_1:
			clickCommUser = user_pic_obj1;
			toUserInfo();
			break;
		case R.id.user_pic_2:
			clickCommUser = user_pic_obj2;
			toUserInfo();
			break;
		}

	}

	private void toUserInfo() {
		// Opens UserInfoActivity with the chosen user under "user"; with no user set nothing
		// happens.
		if (clickCommUser != null) {
			Intent intent = new Intent();

			ComponentName componentName = new ComponentName(this,
					UserInfoActivity.class);
			intent.setComponent(componentName);
			intent.putExtra("user", clickCommUser);
			startActivity(intent);
		}
	}

	private void toLike() {
		// Toggles by the current isLiked; the count, icon and flag change only after the server
		// reports errCode 0.
		if (feedItem.isLiked) {
			mSdkImpl.postUnLike(feedItem.id,
					new Listeners.SimpleFetchListener<SimpleResponse>() {

						@Override
						public void onComplete(SimpleResponse arg0) {
							if (arg0.errCode == 0) {
								like_count
										.setCompoundDrawablesWithIntrinsicBounds(
												getResources()
														.getDrawable(
																R.drawable.bi_android_720_hanfan_huati_icon_zan_pressed),
												null, null, null);
								feedItem.likeCount = (feedItem.likeCount - 1);
								like_count.setText(feedItem.likeCount + "");
								feedItem.isLiked = (!(feedItem.isLiked));

								// Unlike removes the user from the grid; if the grid adapter is
								// absent or does not hold the user, the matching side slot is
								// cleared instead, user_pic_1 checked first.
								if ((likeAdapter == null) || !likeAdapter.deleteData(loginUser)) {
									if ((user_pic_obj1 != null) && user_pic_obj1.id
											.equals(loginUser.id)) {
										user_pic_obj1 = null;
										user_pic_1.setVisibility(View.GONE);
									} else if ((user_pic_obj2 != null) && user_pic_obj2.id.equals(loginUser.id)) {
										user_pic_obj2 = null;
										user_pic_2.setVisibility(View.GONE);
									}
								}

							}

						}
					});
		} else {
			mSdkImpl.postLike(feedItem.id,
					new Listeners.SimpleFetchListener<SimpleResponse>() {

						@Override
						public void onComplete(SimpleResponse arg0) {
							if (arg0.errCode == 0) {
								like_count
										.setCompoundDrawablesWithIntrinsicBounds(
												getResources()
														.getDrawable(
																R.drawable.bi_android_hanfan_home_guanzhui_icon_zan_pressed),
												null, null, null);
								feedItem.likeCount = (1 + feedItem.likeCount);
								like_count.setText(feedItem.likeCount + "");
								feedItem.isLiked = (!(feedItem.isLiked));

								Like like = new Like();
								like.creator = loginUser;

								// With 6 or more grid entries and a side slot free, the new like
								// goes to the first free slot, user_pic_1 before user_pic_2;
								// otherwise it is appended to the grid.
								if ((likeAdapter.getCount() >= 6)
										&& ((user_pic_obj1 == null) || (user_pic_obj2 == null))) {
									if (user_pic_obj1 == null) {
										if (like != null) {
											user_pic_obj1 = like.creator;
											user_pic_1
													.setVisibility(View.VISIBLE);
											if ((like.creator.iconUrl == null)
													|| ("".equals(like.creator.iconUrl)))
												user_pic_1
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.bi_android_hanfan_details_page_default_avatar));
											else
												imageLoader
														.displayImage(
																like.creator.iconUrl,
																user_pic_1,
																options,
																animateFirstListener);
										}
									} else if (user_pic_obj2 == null) {
										if (like != null) {
											user_pic_obj2 = like.creator;
											user_pic_2
													.setVisibility(View.VISIBLE);
											if ((like.creator.iconUrl == null)
													|| ("".equals(like.creator.iconUrl)))
												user_pic_2
														.setImageDrawable(getResources()
																.getDrawable(
																		R.drawable.bi_android_hanfan_details_page_default_avatar));
											else
												imageLoader
														.displayImage(
																like.creator.iconUrl,
																user_pic_2,
																options,
																animateFirstListener);
										}
									}
								} else {
									likeAdapter.addDataToFooter(like);
								}

							}
						}
					});

		}

	}

	private void tofollow() {
		// Follows or unfollows by the current isFollowed; the button text and flag flip only on
		// errCode 0.
		if (!(feedItem.creator.isFollowed))
			mSdkImpl.followUser(feedItem.creator,
					new Listeners.SimpleFetchListener<Response>() {

						@Override
						public void onComplete(Response response) {
							if (response.errCode == 0) {
								followuser.setText("已关注");
								feedItem.creator.isFollowed = (!(feedItem.creator.isFollowed));
							}
						}
					});
		else
			mSdkImpl.cancelFollowUser(feedItem.creator,
					new Listeners.SimpleFetchListener<Response>() {

						@Override
						public void onComplete(Response response) {
							if (response.errCode == 0) {
								followuser.setText("关注");
								feedItem.creator.isFollowed = (!(feedItem.creator.isFollowed));
							}
						}
					});
	}

	/**
	 * 处理文本的链接问题
	 * */
	private final String MENTIONS_SCHEMA = "com.beiou.haigou://message_private_url";
	/**
	 * MENTIONS_SCHEMA, "/?", PARAM_UID and "=" together form the prefix that Linkify adds to
	 * matched URLs and MyURLSpan strips again.
	 */
	private final String PARAM_UID = "uid";

	/**
	 * Linkify turns each match into a URLSpan whose URL is the prefix plus the matched text, since
	 * a match never begins with that prefix; textClick then swaps those spans for MyURLSpan.
	 */
	private void extractUrl2Link(TextView v) {
		// 正则匹配规则
		String url = "((http|ftp|https)\\:\\/\\/)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(\\:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
		// The pattern needs http, https or ftp, then a host that is either a dotted name ending in
		// 2 to 6 letters or a dotted four-part number, then an optional port and path; a bare
		// domain without a scheme is not matched.
		Pattern wikiWordMatcher = Pattern.compile(url);

		String mentionsScheme = String.format("%s/?%s=", MENTIONS_SCHEMA, PARAM_UID);
		Linkify.addLinks(v, wikiWordMatcher, mentionsScheme);

		textClick(v);

	}

	/**
	 * Rebuilds the text with all spans cleared and only the URL spans re-added as MyURLSpan at the
	 * same start and end, so this class handles link taps instead of the default URLSpan behavior.
	 */
	private void textClick(TextView tv) {
		if (tv != null) {
			// 使得点击链接能够起效，这句代码一定要
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = tv.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tv.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();
				for (URLSpan url : urls) {
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				tv.setText(style);
			}
		}
	}

	/**
	 * Clickable span that strips the Linkify prefix from its URL and opens the rest in
	 * WebViewActivity under "WebSiteUrl"; it draws in the link color without an underline.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			if ((mUrl != null) && (!("".equals(mUrl)))) {
				// The literal must equal the prefix built in extractUrl2Link, or the prefix stays
				// in the opened address.
				mUrl = mUrl
						.replace(
								"com.beiou.haigou://message_private_url/?uid=",
								"");
				Intent intent = new Intent();
				intent.putExtra("WebSiteUrl", mUrl);
				intent.setClass(FeedActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false); // 去掉下划线
		}
	}

	/**
	 * Runs an action after the SDK's login check: 1 opens the comment dialog, 2 follows or
	 * unfollows, 3 opens the chosen profile, 4 likes or unlikes. For errCode 1200 it opens
	 * LoginActivity and sets callback so onResume replays clickFlag; checking callback first keeps
	 * a second such response from opening it again. Other codes do nothing.
	 */
	private void loginClick(final int type) {
		clickFlag = type;

		CommonUtils.checkLoginAndFireCallback(this,
				new Listeners.SimpleFetchListener<LoginResponse>() {

					@Override
					public void onComplete(LoginResponse response) {
						if (response.errCode == 0)
							switch (type) {
							case 1:
								try {
									createPopupWindows();
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 2:
								tofollow();
								break;
							case 3:
								toUserInfo();
								break;
							case 4:
								toLike();
								break;
							}
						else if ((response.errCode == 1200) && (!callback)) {
							callback = true;
							Intent intent = new Intent(FeedActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the inflated product rows when the screen is destroyed.
		if ((product_listview != null) && (product_listview.getChildCount() > 0))
			product_listview.removeAllViews();
	}

	/**
	 * Holds a gallery item's image view so recycled rows skip the lookup.
	 */
	private class ViewHolder {
		FeedHeaderAdapterImageView imageView;

		private ViewHolder() {
		}
	}

	/**
	 * Gallery adapter over imgs after the first image was removed; each item loads its original
	 * image URL and opens the viewer at its own position. An item with an empty URL starts no load
	 * but still opens the viewer.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context _context;

		public ImageAdapter(Context context) {

			this._context = context;
		}

		public int getCount() {
			if ((imgs != null) && (imgs.size() > 0))
				return imgs.size();
			return 0;
		}

		public Object getItem(int position) {
			return imgs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;
			// A new row is inflated only when there is nothing to recycle, and its holder is kept
			// as the tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.feed_header_adapter,
						null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = ((FeedHeaderAdapterImageView) convertView
						.findViewById(R.id.img));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if ((imgs != null) && (position < imgs.size())) {
				String url1 = ((ImageItem) imgs.get(position)).originImageUrl;
				if ((url1 != null) && (!"".equals(url1))) {
					imageLoader.displayImage(
							((ImageItem) imgs.get(position)).originImageUrl,
							viewHolder.imageView, options,
							animateFirstListener);
				}
				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						imageBrower(position);
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * 加载失败显示页面处理
	 * 
	 * @param flag
	 */
	private void loadNetWork(boolean flag) {
		// true shows the bottom bar and list and hides the reload view; false does the opposite
		// and wires the reload button to call loadFeedFromServer. The reload view and button are
		// looked up on first use.
		if (mNetWorkErroView == null)
			mNetWorkErroView = (LinearLayout) findViewById(R.id.reload_view);

		if (flag) {
			layout_buttom.setVisibility(View.VISIBLE);
			feed_comments.setVisibility(View.VISIBLE);
			mNetWorkErroView.setVisibility(View.GONE);
		} else {
			layout_buttom.setVisibility(View.GONE);
			feed_comments.setVisibility(View.GONE);
			mNetWorkErroView.setVisibility(View.VISIBLE);
			if (mReloadButton == null)
				mReloadButton = (Button) findViewById(R.id.reload_btn);
			mReloadButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					loadFeedFromServer();
				}
			});
		}
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. displayedImages is
	 * static and synchronized, so each URI fades at most once per process across all instances,
	 * and later loads show it without animation.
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
