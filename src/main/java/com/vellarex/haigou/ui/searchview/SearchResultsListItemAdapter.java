/*
 * Feeds a ListView of search-result products from a static list of ProductBean that callers fill
 * through addProduct or addDataToFooter and empty through clean. getView inflates a row or reuses
 * one, keeps its child views in a ViewHolder tag, and then fills it from the bean at that
 * position. Each row gets a discount percent, sold-out and not-started badges, a currency symbol,
 * prices shortened to units of ten thousand, and two images loaded through the supplied
 * ImageLoader. The currency symbol comes from HomeMainFragment's currency list or, without it,
 * from a fixed table. getLastCursor reads the cursor of the final row, and an image listener fades
 * in each URI the first time it loads.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.customui.ProductListImageLayout;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchResultsListItemAdapter extends BaseAdapter {
	private AsyncBitmapLoader asyncBitmapLoader;

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Static, so every adapter instance reads and appends to the same list, and its rows outlive
	 * any single adapter; getCount, getView and getLastCursor all read it.
	 */
	public static ArrayList<ProductBean> mModels = new ArrayList<ProductBean>();

	public int size = 20;

	ImageLoader imageLoader;

	DisplayImageOptions options;

	private ListView mListView;// 当前listView对象

	public SearchResultsListItemAdapter(Context context,
			ArrayList<ProductBean> ProductBeans, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context;
		// Stub, empty-URI and failure images are all the same grey color. Images are cached on
		// disc but not in memory, and each view is reset before loading so a recycled row does not
		// keep the previous product's picture.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
		imageLoader = mImageLoader;
	}

	// 更新数据
	public void addProduct(String itemID, String title, String specialPrice,
			String discountPrice, String originalPrice, String productImgUrl,
			String shippingDescription, String offPercent,
			String fromSiteImgUrl, String time, String country,
			String currency, Boolean sticky, String totalAmount,
			Boolean special, String labelType, String labelContent,
			Boolean coming, String deliveryDays) {

		// Builds one bean from the arguments and appends it without calling notifyDataSetChanged,
		// so the list view only shows the new row after a later notify.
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
		model.deliveryDays = deliveryDays;
		mModels.add(model);

	}

	/**
	 * 追加数据
	 * 
	 * @param data
	 *            追加到列表末尾的商品
	 */
	public void addDataToFooter(List<ProductBean> data) {
		// A null list is ignored. Adding at index size() appends after the existing rows, and the
		// list view is then told to redraw.
		if (data != null) {
			if (mModels == null) {
				mModels = new ArrayList<ProductBean>();
			}

			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();
		}
	}

	/**
	 * 清除数据
	 */
	public void clean() {
		// Only notifies when rows were actually removed, so cleaning an already empty list
		// triggers no redraw.
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mModels.size();
	}

	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return (position >= getCount()) ? null : mModels.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across clean and later appends.
		return position;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();

		// A new row is inflated and its children are looked up once; the holder is stored as the
		// tag so reused rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.book_list_item_adapter,
					null);
			mViewHolder.iv = (ProductListImageLayout) convertView
					.findViewById(R.id.sItemIcon_wall);
			mViewHolder.from_site = (FormSiteLogo) convertView
					.findViewById(R.id.from_site_wall);
			mViewHolder.sItemTitle = (TextView) convertView
					.findViewById(R.id.sItemTitle_wall);
			mViewHolder.sdiscountPrice = (TextView) convertView
					.findViewById(R.id.sdiscountPrice_wall);
			mViewHolder.soriginalPrice = (TextView) convertView
					.findViewById(R.id.soriginalPrice_wall);
			mViewHolder.discount_logo = (TextView) convertView
					.findViewById(R.id.discount_logo_wall);
			mViewHolder.listItem = (RelativeLayout) convertView
					.findViewById(R.id.list_item_wall);
			mViewHolder.freight_text = (TextView) convertView
					.findViewById(R.id.freight_text_wall);
			mViewHolder.sale_over = (ImageView) convertView
					.findViewById(R.id.sale_over_wall);
			mViewHolder.sale_not_start = (ImageView) convertView
					.findViewById(R.id.sale_not_start_wall);
			mViewHolder.special_tag = (ImageView) convertView
					.findViewById(R.id.special_tag_wall);
			mViewHolder.label_Content = (TextView) convertView
					.findViewById(R.id.labelContent_wall);
			mViewHolder.deliverDays = (TextView) convertView
					.findViewById(R.id.deliver_day_wall);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ProductBean model = mModels.get(position);
		// 设置折扣标签
		String discountPriceValue = model.discountPrice;
		String originalPriceValue = model.originalPrice;
		// Equal price strings go straight to 0%. Otherwise the percent off is 100 minus the
		// truncated ratio: discount 80 and original 100 give 80/100*100 = 80, shown as 20%. Both
		// strings must parse as floats.
		if (discountPriceValue.equalsIgnoreCase(originalPriceValue)) {
			mViewHolder.discount_logo.setText("0%");
		} else {
			Float discount_value = Float.valueOf(model.discountPrice)
					/ Float.valueOf(model.originalPrice) * 100;
			mViewHolder.discount_logo.setText(String
					.valueOf(100 - new Float(discount_value).intValue()) + "%");
		}
		// The sold-out badge shows when stock is exactly the string "0"; the badge block after the
		// price text sets this visibility again.
		if (model.totalAmount.equalsIgnoreCase("0")) {
			mViewHolder.sale_over.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}
		// An empty value clears whatever text the recycled view already held.
		if (!TextUtils.isEmpty(model.deliveryDays)) {
			mViewHolder.deliverDays.setText(model.deliveryDays);
		} else {
			mViewHolder.deliverDays.setText("");
		}
		// With the shared currency list present, every entry is scanned and the last matching code
		// wins, and a code with no match leaves the symbol empty. Without the list a fixed table
		// is used, where USD and HKD both map to $ and any unlisted code gives no symbol.
		String currency_tv = model.currency.trim();
		String currency_logo = "";
		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv
						.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
								.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
							.getSymbol();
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

		imageLoader.displayImage(model.productImgUrl, mViewHolder.iv, options,
				animateFirstListener);
		mViewHolder.freight_text.setText(" 从" + model.country + "发出,");
		mViewHolder.sItemTitle.setText(model.title);
		// 设置商品的优惠价格，以万为单位并保留两位小数
		Float sdiscountPrice = Float.valueOf(model.discountPrice) / 10000;
		sdiscountPrice = Math.round(sdiscountPrice * 100) / (float) 100;
		// JPY puts the symbol after the number; every other currency puts it before.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice.setText(sdiscountPrice + "万"
						+ currency_logo);
			} else {
				// Prices at or below the threshold show the raw string, dropping a trailing .0, so
				// 3500.0 appears as 3500.
				final boolean EndWithZero = String.valueOf(model.discountPrice)
						.endsWith(".0");
				if (EndWithZero) {
					mViewHolder.sdiscountPrice.setText(model.discountPrice
							.replace(".0", "") + currency_logo);
				} else {
					mViewHolder.sdiscountPrice.setText(model.discountPrice
							+ currency_logo);
				}

			}
			// Paint.setFlags replaces the paint's flags with the strike-through flag alone, so the
			// original price is drawn struck through.
			mViewHolder.soriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// 设置原始价格
			Float originalPrice = Float.valueOf(model.originalPrice) / 10000;
			// Same ten-thousand rounding and threshold as the discount price, prefixed with 原价
			// (original price).
			originalPrice = Math.round(originalPrice * 100) / (float) 100;
			if(originalPrice>1){
				mViewHolder.soriginalPrice
				.setText("原价：" + originalPrice + "万" + currency_logo);
			}else{
				boolean EndWithZero = String
						.valueOf(model.originalPrice).endsWith(".0");
				if (EndWithZero) {
					mViewHolder.soriginalPrice.setText("原价："
							+ model.originalPrice.replace(".0", "")
							+ currency_logo);
				} else {
					mViewHolder.soriginalPrice.setText("原价："
							+ model.originalPrice + currency_logo);
				}
			}
			

		} else {
			// Same thresholds as the JPY branch with the symbol leading: USD 2.5 stays below the
			// threshold and shows as $2.5.
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice.setText(currency_logo
						+ sdiscountPrice + "万");
			} else {
				final boolean EndWithZero = String.valueOf(model.discountPrice)
						.endsWith(".0");
				if (EndWithZero) {
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ model.discountPrice.replace(".0", ""));
				} else {
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ model.discountPrice);
				}

			}
			mViewHolder.soriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// 设置原始价格
			Float originalPrice = Float.valueOf(model.originalPrice) / 10000;
			originalPrice = Math.round(originalPrice * 100) / (float) 100;
			if(originalPrice>1){
				mViewHolder.soriginalPrice
				.setText("原价：" + currency_logo + originalPrice + "万");
			}else{
				boolean EndWithZero = String
						.valueOf(model.originalPrice).endsWith(".0");
				if (EndWithZero) {
					mViewHolder.soriginalPrice.setText("原价：" + currency_logo
							+ model.originalPrice.replace(".0", ""));
				} else {
					mViewHolder.soriginalPrice.setText("原价：" + currency_logo
							+ model.originalPrice);
				}
			}
			
		}

		// Runs after the stock check above and decides the final badges. A coming item shows only
		// the not-started badge; otherwise the sold-out badge again follows totalAmount.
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

		// The source-site logo goes through the same options and fade listener as the product
		// image.
		imageLoader.displayImage(model.fromSiteImgUrl, mViewHolder.from_site,
				options, animateFirstListener);
		return convertView;
	}

	/**
	 * 用于获取最后一条记录的cursor
	 * 
	 * @return
	 */
	public Long getLastCursor() {

		Long cursor = null;
		if (mModels != null && mModels.size() > 0) {
			// Returns null for an empty list; otherwise it returns the cursor of the last appended
			// bean.
			ProductBean mSearchProductBeanModel = mModels.get(mModels.size() - 1);
			cursor = mSearchProductBeanModel.getCursor(); // 获取最后一条记录的cursor
		}

		return cursor;
	}

	/**
	 * Holds a row's child views, looked up once per inflated row and kept in the view tag.
	 */
	static class ViewHolder {
		TextView sItemTitle;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		TextView discount_logo;
		TextView freight_text;
		TextView label_Content;
		ProductListImageLayout iv;
		FormSiteLogo from_site;
		RelativeLayout listItem;
		ImageView sale_over;
		ImageView sale_not_start;
		ImageView special_tag;
		TextView deliverDays;

	}

	/**
	 * Image loading listener
	 * 
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of already-shown URIs is shared by every adapter.
		 * It grows by one entry per distinct URI for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Failed or empty loads are skipped. A URI fades in over 500 ms only on its first
			// successful load, and later displays of it appear without animation.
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
	 * One listener instance per adapter, passed to both displayImage calls in getView.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
