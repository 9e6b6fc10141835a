/*
 * Backs a search-result grid of product tiles, each half the screen width. Rows are appended to a
 * static list, and getView binds each ProductBean to a recycled tile showing an image, a title
 * with an optional discount tag, a formatted price, sale-state badges and a source-site logo. Each
 * tile wires three taps: the top area opens a detail screen, the share area records analytics and
 * opens sharing, and the like area checks the network and login before isLikeToServer toggles the
 * like. Liked state lives in the selected map keyed by position, and getView reads it back so
 * recycled tiles show the right check state. Server replies to like and unlike requests arrive
 * through two Handlers.
 */
package com.vellarex.haigou.ui.searchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.ShareActivity;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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

public class SearchResultstemWallAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the tile bound most
	 * recently.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private WindowManager wm;
	/**
	 * Static, so every instance of this adapter shares one list, and the list outlives any single
	 * adapter.
	 */
	public static ArrayList<ProductBean> mModels = new ArrayList<ProductBean>();
	private Activity mContext;
	public int size = 20;
	
	/**
	 * Maps a tile position to itself for each tile liked through this adapter. The key is the list
	 * position, not the item id.
	 */
	private Map<Integer, Integer> selected;

	/**
	 * Set by the two reply handlers when the server answers with code 200.
	 */
	private boolean isLiked = false;
	/**
	 * Needs an Activity because the click listeners start activities and cast it to BaseActivity
	 * to show toasts. The window manager is kept so getView can size images from the screen width.
	 */
	public SearchResultstemWallAdapter(Activity context, ArrayList<ProductBean> ProductBeans) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		selected = new HashMap<Integer, Integer>();
	}

	/**
	 * 添加商品到Adapter
	 */
	public void addProduct(String itemID, String title, String specialPrice,
			String discountPrice, String originalPrice, String productImgUrl,
			String shippingDescription, String offPercent,
			String fromSiteImgUrl, String time, String country,
			String currency, Boolean sticky, String totalAmount,
			Boolean special, String labelType, String labelContent,
			Boolean coming, String priceDiscount) {
		// Copies each argument into a new bean and appends it to the shared list. No
		// notifyDataSetChanged happens here, so the caller must notify before the grid shows the
		// new row.
		ProductBean model = new ProductBean();
		model.productImgUrl = productImgUrl;
		model.title = title;
		model.originalPrice = originalPrice;
		model.discountPrice = discountPrice;

		model.specialPrice = specialPrice;
		model.fromSiteImgUrl = fromSiteImgUrl;
		model.itemID = itemID;
		model.shippingDescription = shippingDescription;

		model.offPercent = offPercent;

		model.time = time;
		model.currency = currency;
		model.country = country;
		model.sticky = sticky;
		model.totalAmount = totalAmount;
		model.IsSpecial = special;
		model.labelType = labelType;
		model.labelContent = labelContent;
		model.IsComing = coming;
		model.priceDiscount = priceDiscount;
		mModels.add(model);
	}

	/**
	 * Appends a page of beans after the current last row and refreshes the view. A null page is
	 * ignored without notifying.
	 */
	public void addDataToFooter(List<ProductBean> data) {
		if (data != null) {
			if (mModels == null) {
				mModels = new ArrayList<ProductBean>();
			}
			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Notifies only when rows were actually removed. Entries in selected are left as they are.
	 */
	public void clean() {
		if (mModels != null && mModels.size() > 0) {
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
		// Positions at or past the end return null instead of throwing. A negative position still
		// reaches get() and throws.
		if (position >= getCount()) {
			return null;
		} else {
			return mModels.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change whenever rows are inserted or cleared.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is created on each call. When the view is recycled, the holder stored in
		// its tag replaces it.
		mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.book_water_item_adapter,
					null);
			mViewHolder.iv = (ScaleImageView) convertView
					.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (FormSiteLogo) convertView
					.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView
					.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView
					.findViewById(R.id.sdiscountPrice);

			mViewHolder.listItem = (RelativeLayout) convertView
					.findViewById(R.id.list_item);

			mViewHolder.sale_over = (ImageView) convertView
					.findViewById(R.id.sale_over);
			mViewHolder.sale_not_start = (ImageView) convertView
					.findViewById(R.id.sale_not_start);
			mViewHolder.special_tag = (ImageView) convertView
					.findViewById(R.id.special_tag);
			mViewHolder.mLikeLinearLayout = (CheckableLinearLayout) convertView
					.findViewById(R.id.like_layout);
			mViewHolder.mShareLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.share_layout);
			mViewHolder.toView = (RelativeLayout) convertView
					.findViewById(R.id.top_show);
			mViewHolder.mLikeImageView = (CheckBox) convertView
					.findViewById(R.id.like_image);

			// Storing the holder in the tag lets later calls skip the findViewById lookups for
			// this recycled view.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// model is captured for binding below. The listeners re-read mModels by position when
		// tapped, so they see the list as it is at tap time.
		final ProductBean model = mModels.get(position);
		mViewHolder.toView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if ((position - 1) < mModels.size()) {
					// Special items open SpecialProductDetailsActivity, and all others open
					// ProductDetailsActivity. Both receive the item id under the extra "id".
					if (mModels.get(position).getIsSpecial()) {
						Intent it = new Intent(mContext,
								SpecialProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position).getItemID());

						mContext.startActivity(it);
					} else {
						Intent it = new Intent(mContext,
								ProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position).getItemID());

						mContext.startActivity(it);
					}
				}
			}
		});
		// The clicked view is this tile's like layout, whose tag getView sets to the position.
		// isLikeToServer relies on that tag.
		mViewHolder.mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if ((position - 1) < mModels.size()) {
					// Refreshes the shared connectivity flag in UrlUtil before acting, so other
					// readers of that flag also see the new value.
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
					if (UrlUtil.isConnected) {
						ReportDataUtil.statsRefreshAction(mContext,
								mModels.get(position).getItemID(),
								"search_filter_like");
						// Only logged-in users reach the server toggle. Otherwise the check is
						// cleared and the login screen opens.
						if (ShoppingCartNewHelper.iSLogined()) {
							isLikeToServer(mModels.get(position).getItemID(),
									(CheckableLinearLayout) view,
									mModels.get(position), position);
						} else {
							// Clears the check on the tapped view only. selected is not touched,
							// so the tile's previous liked state is kept.
							setLikeToDefault(((CheckableLinearLayout) view));
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							mContext.startActivity(intent);
						}
					} else {
						((BaseActivity) mContext)
								.showToast("操作失败。请检查网络...");
					}
				}
			}

			private void setLikeToDefault(CheckableLinearLayout view) {
				view.setChecked(false);
			};
		});
		mViewHolder.mShareLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ReportDataUtil.statsRefreshAction(mContext,
						mModels.get(position).getItemID(),
						"search_filter_share");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mModels.get(position).itemID);

				// Records the share with the item id twice, through Umeng's MobclickAgent and
				// through DataStatistics, before opening the share screen.
				MobclickAgent.onEvent(mContext, "分享", map);
				DataStatistics.uploadEventStatus(mContext, "detail_share", "1");
				ShareActivity.onStar(mContext, 1,
						mModels.get(position).getTitle(),
						mModels.get(position).getProductImgUrl(),
						mModels.get(position).getLabelContent(),
						mModels.get(position).originalPrice,
						mModels.get(position).specialPrice, mModels.get(position).getItemID(), null);
			}
		});

		// totalAmount is compared as text, so only the exact string "0" marks the item sold out. A
		// null totalAmount throws here.
		if (model.totalAmount.equalsIgnoreCase("0")) {
			mViewHolder.sale_over.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}

		// A null currency throws here. The trimmed code is reused below to place the symbol.
		String currency_tv = model.currency.trim();

		String currency_logo = "";
		if (HomeMainFragment.mCurrencyBeans != null) {
			// The loop has no break, so when two currency beans share a code, the symbol of the
			// later one wins. An unmatched code leaves the symbol empty.
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv
						.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i)
								.getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
							.getSymbol();
				}
			}
		} else {
			// Fallback table used only when no currency list has been loaded. Codes not listed
			// here also leave the symbol empty.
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

		// Both dimensions use half the screen width, so every tile image is square.
		mViewHolder.iv.setImageWidth(wm.getDefaultDisplay().getWidth() / 2);
		mViewHolder.iv.setImageHeight(wm.getDefaultDisplay().getWidth() / 2);
		// Glide caches both the source and the transformed image on disk, and shows the loading
		// color until the image arrives.
		Glide.with(mContext).load(model.productImgUrl)
				.placeholder(R.color.community_loading_color)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(mViewHolder.iv);
		// With no priceDiscount the title is shown in black alone. Otherwise a pink bracketed tag
		// comes first; for example, "8.5" produces "[8.5折]" followed by two spaces and the title.
		if (TextUtils.isEmpty(model.priceDiscount)) {
			mViewHolder.sItemTitle
					.setText(Html
							.fromHtml("<font color='#000000'>" + model.title
									+ "</font>"));
		} else {
			mViewHolder.sItemTitle.setText(Html.fromHtml("<font color='#FF3674'>["
					+ "</font><font color='#FF3674'>"
					+ model.priceDiscount
					+ "折</font><font color='#FF3674'>]  "
					+ "</font><font color='#000000'>"
					+ model.title
					+ "</font>"));
		}

		// price in units of 10,000 (万), rounded to two decimals
		Float sdiscountPrice = Float.valueOf(model.discountPrice) / 10000f;

		// Example: "25800" becomes 2.58 and "8999" becomes 0.9. A discountPrice that does not
		// parse as a number throws NumberFormatException.
		sdiscountPrice = (float) (Math.round(sdiscountPrice * 100)) / 100;

		// For JPY the symbol follows the amount; for every other code it comes first.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			// The strict comparison sends exactly 10000 (1.0) to the raw-string branch. For
			// example, "25800" in JPY shows "2.58万円".
			if (sdiscountPrice > 1.00) {
				mViewHolder.sdiscountPrice.setText(sdiscountPrice + "万"
						+ currency_logo);
			} else {
				// This is a string test on the raw text. For example, "8999.0" shows "8999", while
				// "8999.5" is shown unchanged.
				boolean EndWithZero = String.valueOf(model.discountPrice)
						.endsWith(".0");
				// drop a trailing ".0" from whole prices
				if(EndWithZero){
					mViewHolder.sdiscountPrice.setText(model.discountPrice
							.replace(".0", "") + currency_logo);
				}else{
					mViewHolder.sdiscountPrice.setText(model.discountPrice
							+ currency_logo);
				}
			}
			Float originalPrice = Float.valueOf(model.originalPrice) / 10000f;

			originalPrice = (float) (Math.round(originalPrice * 100)) / 100;
		} else {
			// Same rule with the symbol first. For example, "25800" in USD shows "$2.58万", and
			// "8999" shows "$8999".
			if (sdiscountPrice > 1.00) {
				mViewHolder.sdiscountPrice.setText(currency_logo
						+ sdiscountPrice + "万");
			} else {
				boolean EndWithZero = String.valueOf(model.discountPrice)
						.endsWith(".0");
				// drop a trailing ".0" from whole prices
				if(EndWithZero){
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ model.discountPrice.replace(".0", ""));
				}else{
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ model.discountPrice);
				}
			}

			Float originalPrice = Float.valueOf(model.originalPrice) / 10000f;

			originalPrice = (float) (Math.round(originalPrice * 100)) / 100;
		}

		// A coming item shows the not-started badge and always hides sold-out, overriding the
		// check made above. Otherwise sold-out again follows totalAmount. A null IsComing throws
		// on unboxing.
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

		// The source-site logo loads with the same placeholder and cache policy as the product
		// image.
		Glide.with(mContext).load(model.fromSiteImgUrl)
				.placeholder(R.color.community_loading_color)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(mViewHolder.from_site);

		// The tag links the like view to this position for isLikeToServer. Setting the checked
		// state on every bind keeps a recycled view from showing another row's like.
		mViewHolder.mLikeLinearLayout.setTag(position);
		if (selected.containsKey(position)) {
			mViewHolder.mLikeLinearLayout.setChecked(true);
		} else {
			mViewHolder.mLikeLinearLayout.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Toggles one tile's like. The position in the view's tag decides the direction: present in
	 * selected means unlike, absent means like. The check mark and the map change right away,
	 * before the server replies.
	 */
	private void isLikeToServer(final String itemId,
			final CheckableLinearLayout v, ProductBean b, int position) {

		// Connectivity is checked again here because the request is sent from this method.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", itemId);
			// Whether this tap likes or unlikes follows this row's own entry in selected, keyed by
			// the position stored as the view's tag.
			if (selected.containsKey(v.getTag())) {
					// Unliking sends a DELETE to user/likes/ followed by the id, and the reply
					// goes to UnLikeHandler.
					v.setChecked(false);
					NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/"
									+ itemId, null, UnLikeHandler);
					selected.remove(v.getTag());
				
			} else {
				// Liking sends a PUT to the same path, and the reply goes to LikeHandler.
				v.setChecked(true);
				NetUtil.putData(UrlUtil.Endpoint + "user/likes/" + itemId,
						null, LikeHandler);
				if (!selected.containsKey(v.getTag())) {
					// The tag holds an Integer, the position written in getView. In practice the
					// key and the value are the same position.
					selected.put(
							((Integer) v.getTag())
									.intValue(), position);
				}
			}
		} else {
			((BaseActivity) mContext).showToast("操作失败。请检查网络...");
		}

	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter.
	 */
	private Handler UnLikeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what values 0, 200 and 201 are handled. Any other value is dropped without
			// effect.
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				// If the body is unparseable or has no integer "code", SyncFlag stays 0 and is
				// handled like a non-200 reply.
				int SyncFlag = 0;
				String jsonString = (String) msg.obj;

				if (jsonString != null) {
					String msgContent;
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						isLiked = false;
					} else {
						try {
							// A 401 reply goes to UrlUtil.ConvertErrorInfo. For other codes the
							// "data" text is read but not shown.
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(mContext);
							} else {
								msgContent = messageContents_obj
										.getString("data");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Mirrors UnLikeHandler, except that a 200 reply sets isLiked to true.
	 */
	private Handler LikeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				int SyncFlag = 0;
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					String msgContent;
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The check mark already changed in isLikeToServer, so a failed reply leaves
					// the tile checked.
					if (SyncFlag == 200) {
						isLiked = true;
					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(mContext);
							} else {
								msgContent = messageContents_obj
										.getString("data");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading, and shows it directly
	 * on later loads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of displayed URIs is shared by all listeners and
		 * across threads. It only grows.
		 */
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

	/**
	 * Caches the child views of one inflated tile so rebinding does not repeat findViewById.
	 */
	static class ViewHolder {
		ScaleImageView iv;
		FormSiteLogo from_site;
		TextView sItemTitle;
		TextView sdiscountPrice;
		RelativeLayout listItem;
		ImageView sale_over;
		ImageView sale_not_start;
		ImageView special_tag;
		CheckBox mLikeImageView;
		CheckableLinearLayout mLikeLinearLayout;
		RelativeLayout mShareLinearLayout;
		RelativeLayout toView;
	}

	/**
	 * Returns the cursor of the last bean in the list, or null when the list is empty.
	 */
	public Long getLastCursor() {
		Long cursor = null;
		if (mModels != null && mModels.size() > 0) {
			ProductBean bean = mModels.get(mModels.size() - 1);
			cursor = bean.getCursor();
		}
		return cursor;
	}

}
