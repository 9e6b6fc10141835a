/*
 * Feeds a two-column discovery wall in which each row is either a group of text tags, an operation
 * image or a product card, picked by the row's DicoveryBean type. Rows are appended through
 * addProduct into a static list, and getView inflates one shared layout and shows only the
 * sections that match the type. Product cards work out the currency symbol and price text, then
 * bind like, share and detail clicks. A like tap goes through isLikeToServer, which flips the
 * checkbox and the selected map before sending a PUT or DELETE whose replies arrive in the two
 * Handlers. Operation clicks report to ReportDataUtil under a page name taken from
 * DiscoveryActivity.mTabIndex, then navigate.
 */
package com.vellarex.haigou.ui.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.customui.XCFlowLayout;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.ShareActivity;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.searchview.CheckableLinearLayout;
import com.vellarex.haigou.ui.searchview.ScaleImageView;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverItemWallAdapter extends BaseAdapter {

	// 存储数据源
	public static ArrayList<DicoveryBean> mModels = new ArrayList<DicoveryBean>();

	// 帮助类
	private LayoutInflater mInflater;

	// 上下文
	private Activity mContext;

	/**
	 * Used only to read the default display width, half of which is the column width for images.
	 */
	private WindowManager wm;

	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public int size = 20;

	/**
	 * Set by LikeHandler and UnLikeHandler when the server replies with code 200.
	 */
	private boolean isLiked = false;

	// 已点赞条目的位置
	private Map<Integer, Integer> selected;

	/**
	 * Caches the views of book_water_item_adapter; one layout serves all three row types, and
	 * getView switches sections on and off.
	 */
	static class ViewHolder {
		ScaleImageView iv;
		TextView sItemTitle;
		TextView sdiscountPrice;
		RelativeLayout listItem;
		ImageView sale_over;
		ImageView sale_not_start;
		ImageView special_tag;
		FormSiteLogo from_site;
		CheckableLinearLayout mLikeLinearLayout;
		RelativeLayout mShareLinearLayout;
		RelativeLayout toView;
		LinearLayout mLikeAndShareLayout;

		XCFlowLayout mOperationLayoutType1;

		ScaleImageView mOperationImageView;
		CheckBox mLikeImageView;
		TextView mOperationImageViewTitle;
		TextView mOperationImageViewSubTitle;
		FrameLayout mOperationImageViewFrameLayout;
	}

	/**
	 * The mDicoveryBeans argument is ignored; data comes only from addProduct.
	 */
	public DiscoverItemWallAdapter(Activity context, ArrayList<DicoveryBean> mDicoveryBeans) {

		mInflater = LayoutInflater.from(context);

		mContext = context;

		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		selected = new HashMap<Integer, Integer>();
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must notify after adding a
	 * batch.
	 */
	public void addProduct(int type, ArrayList<OperationTextBean> operationTextBeanList, OperationImageBean operationImageBean,
			ProductBean productBean) {
		DicoveryBean model = new DicoveryBean();

		model.setType(type);
		model.setOperationTextBeanList(operationTextBeanList);
		model.setOperationImageBean(operationImageBean);
		model.setProductBean(productBean);
		mModels.add(model);
	}

	/**
	 * selected is always cleared, but the list is only notified when it actually held rows.
	 */
	public void clean() {
		selected.clear();
		if (null != mModels && mModels.size() > 0) {
			mModels.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Past the end this returns null instead of throwing; a negative position still reaches
		// get and throws.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This holder is thrown away when convertView is reused and its tag holder is used
		// instead.
		ViewHolder mViewHolder = new ViewHolder();

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.book_water_item_adapter, null);
			mViewHolder.iv = (ScaleImageView) convertView.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (FormSiteLogo) convertView.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);
			mViewHolder.listItem = (RelativeLayout) convertView.findViewById(R.id.list_item);
			mViewHolder.sale_over = (ImageView) convertView.findViewById(R.id.sale_over);
			mViewHolder.sale_not_start = (ImageView) convertView.findViewById(R.id.sale_not_start);
			mViewHolder.special_tag = (ImageView) convertView.findViewById(R.id.special_tag);
			mViewHolder.mLikeLinearLayout = (CheckableLinearLayout) convertView.findViewById(R.id.like_layout);
			mViewHolder.mShareLinearLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
			mViewHolder.toView = (RelativeLayout) convertView.findViewById(R.id.top_show);
			mViewHolder.mLikeAndShareLayout = (LinearLayout) convertView.findViewById(R.id.like_share_layout);
			mViewHolder.mOperationLayoutType1 = (XCFlowLayout) convertView.findViewById(R.id.operation_type1_layout);
			mViewHolder.mOperationImageView = (ScaleImageView) convertView.findViewById(R.id.operation_ImageView);
			mViewHolder.mLikeImageView = (CheckBox) convertView.findViewById(R.id.like_image);
			mViewHolder.mOperationImageViewTitle = (TextView) convertView.findViewById(R.id.operation_ImageView_title);
			mViewHolder.mOperationImageViewSubTitle = (TextView) convertView.findViewById(R.id.operation_ImageView_subtitle);
			mViewHolder.mOperationImageViewFrameLayout = (FrameLayout) convertView.findViewById(R.id.operation_ImageView_mainview);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// 1: 文字运营位, 2: 图片运营位, 3: 商品
		int type = mModels.get(position).getType();
		// Every branch sets the visibility of all four sections, because a recycled view keeps
		// whatever the previous row type left visible.
		if (type == DiscoveryActivity.OPERATION_TEXT_TYPE) {
			mViewHolder.mLikeAndShareLayout.setVisibility(View.GONE);
			mViewHolder.toView.setVisibility(View.GONE);
			mViewHolder.mOperationImageViewFrameLayout.setVisibility(View.GONE);
			mViewHolder.mOperationLayoutType1.setVisibility(View.VISIBLE);
			if (mModels.get(position).getOperationTextBeanList() != null && mModels.get(position).getOperationTextBeanList().size() > 0) {
				addViewTolayout(mViewHolder.mOperationLayoutType1, mModels.get(position).getOperationTextBeanList(), position);
			}
		} else if (type == DiscoveryActivity.OPERATION_IMAGE_TYPE) {
			mViewHolder.mLikeAndShareLayout.setVisibility(View.GONE);
			mViewHolder.toView.setVisibility(View.GONE);
			mViewHolder.mOperationLayoutType1.setVisibility(View.GONE);
			mViewHolder.mOperationImageViewFrameLayout.setVisibility(View.VISIBLE);

			if (mModels.get(position).getOperationImageBean() != null) {
				showOperationImage(mViewHolder, mModels.get(position).getOperationImageBean(), position);
			}

		} else if (type == DiscoveryActivity.PRODUCT_TYPE) {
			mViewHolder.mLikeAndShareLayout.setVisibility(View.VISIBLE);
			mViewHolder.toView.setVisibility(View.VISIBLE);
			mViewHolder.mOperationLayoutType1.setVisibility(View.GONE);
			mViewHolder.mOperationImageViewFrameLayout.setVisibility(View.GONE);
			ProductBean model = mModels.get(position).getProductBean();
			if (model != null)
				showProduct(model, mViewHolder, position);
		} else {
			// An unknown type only shows a toast; the sections keep the visibility of the recycled
			// row.
			Toast.makeText(mContext, "错误数据", 0).show();
		}

		// isLikeToServer reads this tag back as the key into selected.
		mViewHolder.mLikeLinearLayout.setTag(position);

		if (selected.containsKey(position)) {
			mViewHolder.mLikeLinearLayout.setChecked(true);
		} else {
			mViewHolder.mLikeLinearLayout.setChecked(false);
		}

		return convertView;
	}

	private void showOperationImage(ViewHolder mViewHolder, final OperationImageBean op, final int position) {
		// The height keeps the image's aspect ratio at half the screen width: a 1080 px display
		// gives 540, and a 600x400 image gives 540*400/600 = 360, multiplied before dividing so
		// integer division loses less.
		mViewHolder.mOperationImageView.setImageWidth(wm.getDefaultDisplay().getWidth() / 2);
		int height = (wm.getDefaultDisplay().getWidth() / 2) * op.getHeight() / op.getWidth();
		mViewHolder.mOperationImageView.setImageHeight(height);

		// Title and subtitle are only written when non-empty; otherwise the TextViews keep their
		// current text.
		if (!TextUtils.isEmpty(op.getSubject())) {
			mViewHolder.mOperationImageViewTitle.setText(op.getSubject());
		}

		if (!TextUtils.isEmpty(op.getTitle())) {
			mViewHolder.mOperationImageViewSubTitle.setText(op.getTitle());
		}

		mViewHolder.mOperationImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(op.getTargetURL())) {
					String page;
					// Tab index 2 reports under found_global; every other tab reports under
					// found_oversea.
					if (DiscoveryActivity.mTabIndex == 2) {
						page = "found_global";
					} else {
						page = "found_oversea";
					}
					// The click is reported with the row position as its slot before the target
					// URL is opened.
					ReportDataUtil.updataOperateResource(mContext, page, "image", String.valueOf(position), "0", "resource_click",
							op.getTargetURL());
					ActivityUtil.GoToOtherView(mContext, op.getTargetURL());

				}
			}
		});

		// Shows the loading colour until the image arrives and caches it on disk.
		Glide.with(mContext).load(op.getImgURL()).placeholder(R.color.community_loading_color).diskCacheStrategy(DiskCacheStrategy.ALL).into(mViewHolder.mOperationImageView);

	}

	/**
	 * Binds a product card: sold-out and not-started badges, currency symbol, title with optional
	 * discount prefix, price text, site logo, and the like, share and detail click handlers.
	 */
	private void showProduct(final ProductBean model, ViewHolder mViewHolder, final int position) {
		String discountPrice = model.discountPrice;
		String originalPrice = model.originalPrice;

		// This first badge setting is overwritten further down, where IsComing is checked together
		// with totalAmount.
		if (model.totalAmount.equalsIgnoreCase("0")) {
			mViewHolder.sale_over.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}
		String currency_tv = "";

		String currency_logo = "";

		currency_tv = model.currency.trim();
		// When the currency list loaded by HomeMainFragment is present, it is searched without
		// breaking, so the last matching code wins; an unmatched code leaves the symbol empty.
		// Otherwise a fixed table is used, in which USD and HKD both map to "$".
		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
					;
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

		// Product images are square, half the screen width on each side.
		mViewHolder.iv.setImageWidth(wm.getDefaultDisplay().getWidth() / 2);
		mViewHolder.iv.setImageHeight(wm.getDefaultDisplay().getWidth() / 2);

		Glide.with(mContext).load(model.productImgUrl).placeholder(R.color.community_loading_color).diskCacheStrategy(DiskCacheStrategy.ALL).into(mViewHolder.iv);

		// Example: discountPrice "80" and originalPrice "100" give 80.0, so discount is "20%";
		// both strings must parse as floats or Float.valueOf throws.
		Float discount_value = Float.valueOf(model.discountPrice) / Float.valueOf(model.originalPrice) * 100;
		String discount = String.valueOf(100 - new Float(discount_value).intValue()) + "%";
		// With a priceDiscount the title gets a pink "[value折]  " prefix before the black title;
		// without one only the black title is shown.
		if (TextUtils.isEmpty(model.priceDiscount)) {
			mViewHolder.sItemTitle.setText(Html.fromHtml("<font " + "color='#000000'>" + model.title + "</font>"));
		} else {
			mViewHolder.sItemTitle.setText(Html.fromHtml("<font " + "color='#FF3674'>" + "[" + "</font>" + "<font color='#FF3674'>" + model.priceDiscount
					+ "折" + "</font>" + "<font color='#FF3674'>" + "]  " + "</font>" + "<font color='#000000'>" + model.title + "</font>"));
		}
		// The price is shown in units of ten thousand, rounded to two decimals: "25800" becomes
		// 2.58 and is shown with the 万 suffix, while "9800.0" gives 0.98, so the raw string is
		// shown as "9800" once its ".0" is stripped.
		Float sdiscountPrice = Float.valueOf(model.discountPrice) / 10000;
		sdiscountPrice = (float) Math.round(sdiscountPrice * 100) / 100;

		// For JPY the symbol goes after the number; every other currency puts it in front.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice.setText(sdiscountPrice + "万" + currency_logo);
			} else {
				boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
				if (EndWithZero) {
					mViewHolder.sdiscountPrice.setText(model.discountPrice.replace(".0", "") + currency_logo);
				} else {
					mViewHolder.sdiscountPrice.setText(model.discountPrice + currency_logo);
				}
			}
			Float originalPrice1 = Float.valueOf(model.originalPrice) / 10000;
			originalPrice1 = (float) Math.round(originalPrice1 * 100) / 100;
		} else {
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice.setText(currency_logo + sdiscountPrice + "万");
			} else {
				boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
				if (EndWithZero) {
					mViewHolder.sdiscountPrice.setText(currency_logo + model.discountPrice.replace(".0", ""));
				} else {
					mViewHolder.sdiscountPrice.setText(currency_logo + model.discountPrice);
				}
			}
			Float originalPrice1 = Float.valueOf(model.originalPrice) / 10000;
			originalPrice1 = (float) Math.round(originalPrice1 * 100) / 100;
		}
		// A sale that has not started hides the sold-out badge even when totalAmount is "0".
		if (model.IsComing) {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
		} else {

			mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
			if (model.totalAmount.equalsIgnoreCase("0")) {
				mViewHolder.sale_over.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			}
		}
		if (model.IsSpecial) {
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		} else {

			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		}
		// Loads the source-site logo the same way as the product image.
		Glide.with(mContext).load(model.fromSiteImgUrl).placeholder(R.color.community_loading_color).diskCacheStrategy(DiskCacheStrategy.ALL).into(mViewHolder.from_site);

		// The position check covers a list that was cleared after this row was bound. Offline or
		// logged-out taps never reach the server: a logged-out tap unchecks the view and opens
		// LoginActivity. The toast path casts mContext to BaseActivity.
		mViewHolder.mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (position < mModels.size()) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
					if (UrlUtil.isConnected) {
						if (ShoppingCartNewHelper.iSLogined()) {

							// The product is looked up again by position at click time, not taken
							// from the model captured when the row was bound.
							isLikeToServer(mModels.get(position).getProductBean().getItemID(), (CheckableLinearLayout) view, mModels.get(position).getProductBean(), position);
						} else {
							setLikeToDefault((CheckableLinearLayout) view);
							Intent intent = new Intent(mContext, LoginActivity.class);
							mContext.startActivity(intent);
						}
					} else {
						((BaseActivity) mContext).showToast("操作失败。请检查网络...");
					}

				}
			}
		});

		// Sends the item ID to Umeng and DataStatistics, then opens sharing with the product's
		// title, image, label, original and special prices.
		mViewHolder.mShareLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mModels.get(position).getProductBean().getItemID());
				MobclickAgent.onEvent(mContext, "分享", map);
				DataStatistics.uploadEventStatus(mContext, "detail_share", "1");
				ShareActivity.onStar(mContext, 1, mModels.get(position).getProductBean().getTitle(), mModels.get(position).getProductBean().getProductImgUrl(),
						mModels.get(position).getProductBean().getLabelContent(), mModels.get(position).getProductBean().originalPrice, mModels.get(position).getProductBean().specialPrice,
						mModels.get(position).getProductBean().getItemID(),null);

			}
		});

		// Special products open SpecialProductDetailsActivity and are reported with target
		// "type=SPECIALDETAIL&target=<id>"; all others open ProductDetailsActivity with type
		// PRODUCT. Both pass the item ID as the "id" extra.
		mViewHolder.toView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 增加跳转

				if (position < mModels.size()) {
					String page;
					if (DiscoveryActivity.mTabIndex == 2) {
						page = "found_global";
					} else {
						page = "found_oversea";
					}

					if (mModels.get(position).getProductBean().getIsSpecial()) {

						String target = "type=" + "SPECIALDETAIL" + "&target=" + mModels.get(position).getProductBean().getItemID();

						ReportDataUtil.updataOperateResource(mContext, page, "product", String.valueOf(position), "0", "resource_click", target);
						Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position).getProductBean().getItemID());
						mContext.startActivity(it);
					} else {

						String target = "type=" + "PRODUCT" + "&target=" + mModels.get(position).getProductBean().getItemID();

						ReportDataUtil.updataOperateResource(mContext, page, "product", String.valueOf(position), "0", "resource_click", target);
						Intent it = new Intent(mContext, ProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position).getProductBean().getItemID());
						mContext.startActivity(it);
					}
				}

			}
		});
	}

	/**
	 * The checkbox and selected change at once, before the server answers. Whether a tap likes or
	 * unlikes is decided per item, by whether selected holds the row's position.
	 */
	private void isLikeToServer(String itemId, CheckableLinearLayout view, ProductBean model, int position) {
		// Connectivity is checked again here and stored in the shared UrlUtil.isConnected flag.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", itemId);
			// getTag returns a boxed Integer, which containsKey matches by equals against the
			// Integer keys.
			if (selected.containsKey(view.getTag())) {
				view.setChecked(false);
				// Unliking sends a DELETE to Endpoint + "user/likes/" + itemId, and liking sends a
				// PUT to the same URL; neither handler touches selected or the checkbox, so both
				// reflect the tap, not the reply.
				NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/" + itemId, null, UnLikeHandler);

				selected.remove(view.getTag());
			} else {
				view.setChecked(true);
				NetUtil.putData(UrlUtil.Endpoint + "user/likes/" + itemId, null, LikeHandler);
				if (!selected.containsKey(view.getTag())) {
					selected.put((Integer) view.getTag(), position);
				}
			}
		} else {
			((BaseActivity) mContext).showToast("操作失败。请检查网络...");
		}

	}

	/**
	 * Created in a field initializer, so the no-argument Handler binds to the Looper of the thread
	 * that builds the adapter.
	 */
	private Handler UnLikeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what values 200, 0 and 201 are handled as replies carrying a JSON string in obj;
			// anything else is ignored.
			switch (msg.what) {
			case 200:
			case 0:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					// If "code" is missing, SyncFlag stays 0 and falls into the non-200 branch.
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {

						isLiked = false;
					} else {
						try {
							// Code 401 goes to UrlUtil.ConvertErrorInfo; any other code only reads
							// "data", and a JSONException there is printed.
							if (SyncFlag == 401)
								UrlUtil.ConvertErrorInfo(mContext);
							else {
								messageContents_obj.getString("data");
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
			super.handleMessage(msg);
		}

	};

	/**
	 * Mirrors UnLikeHandler, except that code 200 sets isLiked to true.
	 */
	private Handler LikeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 0:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {

						isLiked = true;
					} else {
						try {
							if (SyncFlag == 401)
								UrlUtil.ConvertErrorInfo(mContext);
							else {
								messageContents_obj.getString("data");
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
			super.handleMessage(msg);
		}

	};

	/**
	 * Resets the like view to unchecked after a logged-out tap, undoing the toggle from the tap
	 * itself.
	 */
	private void setLikeToDefault(CheckableLinearLayout view) {
		view.setChecked(false);
	};

	/**
	 * Rebuilds the tag flow from scratch, since a recycled row may still hold another row's tags.
	 * Each keyword becomes a white, single-line, end-ellipsized TextView with 6 dp side and 3 dp
	 * vertical margins, padding given in raw pixels, and 14 sp text.
	 */
	private void addViewTolayout(XCFlowLayout view, ArrayList<OperationTextBean> mOperationTextBeans, final int position) {

		view.removeAllViews();

		for (int i = 0; i < mOperationTextBeans.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = dip2px(mContext, 6);
			params.leftMargin = dip2px(mContext, 6);
			params.topMargin = dip2px(mContext, 3);
			params.bottomMargin = dip2px(mContext, 3);

			final String name = mOperationTextBeans.get(i).getKeyword();

			final String targetUrl = mOperationTextBeans.get(i).getTargetURL();

			TextView columnTextView = new TextView(mContext);
			columnTextView.setText(name);
			columnTextView.setTextColor(Color.BLACK);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setBackgroundColor(Color.WHITE);

			columnTextView.setSingleLine();
			columnTextView.setEllipsize(TruncateAt.END);
			columnTextView.setPadding(50, 15, 50, 15);
			columnTextView.setTextSize(14);
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!TextUtils.isEmpty(targetUrl)) {
						String page;
						if (DiscoveryActivity.mTabIndex == 2) {
							page = "found_global";
						} else {
							page = "found_oversea";
						}
						// The report uses the row position, not the tag's index inside the row.
						ReportDataUtil.updataOperateResource(mContext, page, "recommend", String.valueOf(position), "0",
								"resource_click", targetUrl);
						ActivityUtil.GoToOtherView(mContext, targetUrl);
					}
				}
			});
			// Adding at index i keeps the tags in list order.
			view.addView(columnTextView, i, params);
		}
	}

	/**
	 * Rounds to the nearest pixel: at density 3.0, 6 dp gives 6*3+0.5 = 18.5, which truncates to
	 * 18.
	 */
	private int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * A Universal Image Loader listener that fades an image in over 500 ms only the first time its
	 * URI finishes loading. The URI list is static and synchronized, so it is shared by every
	 * instance and every loading thread.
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
}
