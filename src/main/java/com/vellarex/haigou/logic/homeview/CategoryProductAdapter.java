/*
 * Backs a product list. addProduct turns raw field strings into ProductBean entries, and getView
 * renders each entry with its image, source-site logo, sale-state badges, an optional label, a
 * currency-formatted sale price, the struck-through original price and a percent-off tag. Images
 * go through the ImageLoader passed in. Currency symbols come from HomeMainFragment's static list
 * when it is loaded, and from a fixed table otherwise. currency, totalAmount, labelType and both
 * prices must be non-null, and both prices must parse as floats, or getView throws.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.FormSiteLogo;
import com.vellarex.haigou.customui.ProductListImageLayout;
import com.vellarex.haigou.customui.SquareLayout;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.JsonHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProductAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncBitmapLoader asyncBitmapLoader;
	private Context mContext;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Vector<ProductBean> mModels = new Vector<ProductBean>();
	private ListView mListView;
	public int size = 20;
	private boolean mBusy = false;

	/**
	 * 初始图片加载类设置
	 */
	DisplayImageOptions options;
	ImageLoader imageLoader;

	public CategoryProductAdapter(Context context, ListView listView,
			ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mListView = listView;
		// Caches on disk but not in memory and decodes at RGB_565 with in-sample scaling to save
		// memory. Each view is cleared before loading, so a recycled row never briefly shows the
		// previous product's image.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		imageLoader = mImageLoader;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Copies every argument into a new ProductBean and appends it; getView unboxes special and
	 * coming, so neither may be null.
	 */
	public void addProduct(String itemID, String title,
			String specialPrice, String discountPrice,
			String originalPrice, String productImgUrl,
			String shippingDescription, String offPercent,
			String fromSiteImgUrl, String likeCount,
			String time, String internationalFreight,
			String overseasFreight, String homeFreight, String currency,
			String totalAmount, Boolean isLiked, String country,
			Boolean special, String labelType, String labelContent,
			Boolean coming) {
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
		model.likeCount = likeCount;
		model.time = time;
		model.internationalFreight = internationalFreight;
		model.overseasFreight = overseasFreight;
		model.homeFreight = homeFreight;
		model.currency = currency;
		model.totalAmount = totalAmount;
		model.IsLiked = isLiked;
		model.country = country;
		model.IsSpecial = special;
		model.labelType = labelType;
		model.labelContent = labelContent;
		model.IsComing = coming;
		mModels.add(model);
	}

	/**
	 * For products without the extra attributes: country and the label fields become "" and both
	 * flags become false, so getView's string and Boolean checks do not meet null.
	 */
	public void addProduct(String itemID, String title,
			String specialPrice, String discountPrice,
			String originalPrice, String productImgUrl,
			String shippingDescription, String offPercent,
			String fromSiteImgUrl, String likeCount,
			String time, String internationalFreight,
			String overseasFreight, String homeFreight, String currency,
			String totalAmount, Boolean isLiked) {
		addProduct(itemID, title, specialPrice, discountPrice, originalPrice,
				productImgUrl, shippingDescription, offPercent, fromSiteImgUrl,
				likeCount, time, internationalFreight, overseasFreight,
				homeFreight, currency, totalAmount, isLiked, "", false, "", "",
				false);
	}

	public void clean() {
		mModels.clear();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return (position >= getCount()) ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {

		ProductListImageLayout iv1;
		FormSiteLogo from_site;
		TextView sItemTitle, sLeft_time;
		TextView sdiscountPrice;
		TextView soriginalPrice, discount_logo, freight_text, label_content;
		SquareLayout iv;
		RelativeLayout listItem;
		Button slikeCount, buy_btn;
		ImageView home_top, sale_over, sale_not_start, special_tag;
	}

	private Handler putHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		// Inflates and looks up the child views only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.category_product_adapter_1, null);
			mViewHolder.buy_btn = (Button) convertView
					.findViewById(R.id.buy_btn);
			mViewHolder.slikeCount = (Button) convertView
					.findViewById(R.id.like_btn);
			mViewHolder.iv1 = (ProductListImageLayout) convertView
					.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (FormSiteLogo) convertView
					.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView
					.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView
					.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView) convertView
					.findViewById(R.id.soriginalPrice);
			mViewHolder.discount_logo = (TextView) convertView
					.findViewById(R.id.discount_logo);
			mViewHolder.listItem = (RelativeLayout) convertView
					.findViewById(R.id.list_item);
			mViewHolder.freight_text = (TextView) convertView
					.findViewById(R.id.freight_text);
			mViewHolder.home_top = (ImageView) convertView
					.findViewById(R.id.home_top);
			mViewHolder.sale_over = (ImageView) convertView
					.findViewById(R.id.sale_over);
			mViewHolder.sale_not_start = (ImageView) convertView
					.findViewById(R.id.sale_not_start);
			mViewHolder.special_tag = (ImageView) convertView
					.findViewById(R.id.special_tag);
			mViewHolder.label_content = (TextView) convertView
					.findViewById(R.id.labelContent);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final ProductBean model = mModels.get(position);
		// Matches the trimmed code case-insensitively. The loop does not break, so the last
		// matching entry wins, and no match leaves the symbol empty.
		String currency_tv = model.currency.trim();
		String currency_logo = "";
		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
						.get(i).getCode()))
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
							.getSymbol();
			}
		} else {
			// Used only while the loaded list is null; an unlisted code leaves the symbol empty.
			if (currency_tv.equalsIgnoreCase("USD"))
				currency_logo = "$";
			else if (currency_tv.equalsIgnoreCase("HKD"))
				currency_logo = "$";
			else if (currency_tv.equalsIgnoreCase("JPY"))
				currency_logo = "円";
			else if (currency_tv.equalsIgnoreCase("EUR"))
				currency_logo = "€";
			else if (currency_tv.equalsIgnoreCase("RMB"))
				currency_logo = "￥";
			else if (currency_tv.equalsIgnoreCase("GRP"))
				currency_logo = "£";
			else if (currency_tv.equalsIgnoreCase("KRW"))
				currency_logo = "₩";
		}
		// An upcoming sale shows only the not-started badge. Otherwise the sold-out badge shows
		// exactly when totalAmount is the string "0".
		if (model.IsComing) {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
			if (model.totalAmount.equalsIgnoreCase("0"))
				mViewHolder.sale_over.setVisibility(View.VISIBLE);
			else
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}
		if (model.IsSpecial)
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		else
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);

		// SPECIAL and DAILY, matched case-insensitively, share one text view with different
		// backgrounds. Any other type, including "", hides the view with GONE so it takes no
		// space.
		if (model.labelType.equalsIgnoreCase("SPECIAL")) {
			mViewHolder.label_content.setVisibility(View.VISIBLE);
			mViewHolder.label_content.setBackgroundColor(mContext
					.getResources().getColor(R.color.tips_bg_1));
			mViewHolder.label_content.setText(model.labelContent);
		} else if (model.labelType.equalsIgnoreCase("DAILY")) {
			mViewHolder.label_content.setVisibility(View.VISIBLE);
			mViewHolder.label_content.setBackgroundColor(mContext
					.getResources().getColor(R.color.tips_bg_2));
			mViewHolder.label_content.setText(model.labelContent);
		} else
			mViewHolder.label_content.setVisibility(View.GONE);
		// The country text is set only when the inflated layout has the image view.
		if (mViewHolder.iv1 != null) {
			imageLoader.displayImage(model.productImgUrl, mViewHolder.iv1,
					options, animateFirstListener);
			mViewHolder.freight_text.setText(" " + model.country);
		}
		String discountPriceValue = model.discountPrice;
		String originalPriceValue = model.originalPrice;
		// Compares the strings, not the numbers, so "100" against "100.0" still shows the discount
		// tag and the original price.
		if (discountPriceValue.equalsIgnoreCase(originalPriceValue)) {
			mViewHolder.discount_logo.setVisibility(View.INVISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.discount_logo.setVisibility(View.VISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}
		mViewHolder.sItemTitle.setText(model.title);
		// Scales to units of 10 000 rounded to two decimals, e.g. "25000" → 2.5. Above 1 the value
		// is shown in that unit with 万, so 25000 USD reads "$2.5万". A raw 10000 gives exactly 1.0,
		// which is not above 1, so the raw string is shown instead.
		Float sdiscountPrice = Float.valueOf(model.discountPrice) / 10000;
		sdiscountPrice = (float) Math.round(sdiscountPrice * 100) / 100;
		// JPY places its symbol after the number; every other currency places it before.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice.setText(sdiscountPrice + "万"
						+ currency_logo);
			} else {

				// Below the 万 threshold the raw string is shown with ".0" removed, so "120.0"
				// becomes "120".
				boolean EndWithZero = String.valueOf(model.discountPrice)
						.endsWith(".0");
				if (EndWithZero)
					mViewHolder.sdiscountPrice
							.setText(model.discountPrice.replace(".0", "")
									+ currency_logo);
				else
					mViewHolder.sdiscountPrice.setText(model.discountPrice
							+ currency_logo);
			}
			// setFlags replaces the paint's existing flags rather than adding strike-through to
			// them.
			mViewHolder.soriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// Uses the same 万 scaling and ".0" trimming as the sale price, with the "原价：" prefix.
			Float originalPrice = Float.valueOf(model.originalPrice) / 10000;
			originalPrice = (float) Math.round(originalPrice * 100) / 100;
			if (originalPrice > 1) {
				mViewHolder.soriginalPrice.setText("原价：" + originalPrice + "万"
						+ currency_logo);
			} else {

				boolean EndWithZero = String.valueOf(model.originalPrice)
						.endsWith(".0");
				if (EndWithZero)
					mViewHolder.soriginalPrice.setText("原价："
							+ model.originalPrice.replace(".0", "")
							+ currency_logo);
				else
					mViewHolder.soriginalPrice.setText("原价："
							+ model.originalPrice + currency_logo);
			}
		} else {
			// Non-JPY branch: the same thresholds apply, with the symbol in front, e.g. "¥" +
			// "88".
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice.setText(currency_logo
						+ sdiscountPrice + "万");
			} else {
				boolean EndWithZero = String.valueOf(model.discountPrice)
						.endsWith(".0");
				if (EndWithZero)
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ model.discountPrice.replace(".0", ""));
				else
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ model.discountPrice);

			}
			mViewHolder.soriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			Float originalPrice = Float.valueOf(model.originalPrice) / 10000;
			originalPrice = (float) Math.round(originalPrice * 100) / 100;
			if (originalPrice > 1) {
				mViewHolder.soriginalPrice.setText("原价：" + currency_logo
						+ originalPrice + "万");
			} else {
				boolean EndWithZero = String.valueOf(model.originalPrice)
						.endsWith(".0");
				if (EndWithZero)
					mViewHolder.soriginalPrice.setText("原价：" + currency_logo
							+ model.originalPrice.replace(".0", ""));
				else
					mViewHolder.soriginalPrice.setText("原价：" + currency_logo
							+ model.originalPrice);
			}
		}
		// Shows 100 minus the truncated ratio percentage. Discount 75 over original 100 gives 75,
		// so the tag reads "25%"; 66.6 over 100 truncates to 66 and reads "34%".
		Float discount_value = (float) Float.valueOf(model.discountPrice)
				/ (float) Float.valueOf(model.originalPrice);
		discount_value = discount_value * 100;
		mViewHolder.discount_logo.setText(String
				.valueOf(100 - new Float(discount_value.floatValue())
						.intValue())
				+ "%");
		// The source-site logo loads with the same options and fade-in listener as the product
		// image.
		imageLoader.displayImage(model.fromSiteImgUrl,
				mViewHolder.from_site, options, animateFirstListener);
		return convertView;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list is shared by every instance and is never cleared, so a URI that reappears
	 * in a recycled row appears without animation.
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
