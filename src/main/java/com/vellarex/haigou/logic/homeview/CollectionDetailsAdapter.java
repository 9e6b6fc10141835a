/*
 * Feeds a ListView of collected products: callers push rows through addProduct into a Vector of
 * ProductBean, and getView binds each row, showing the discount label, sale state, like state and
 * prices. Prices come out as an estimated total when an exchange rate for the product's currency
 * is found. Otherwise they show as the raw price with a currency symbol, scaled into 万 units when
 * at least 10000. Rates are looked up in static lists held by MyApplication and HomeMainFragment,
 * falling back to a JSON file parsed by getRatesFromLoacl and SetRateInfo. Like clicks update the
 * model at once, then send PUT or DELETE requests whose replies go to putHandler.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CollectionViewImageLayout;
import com.vellarex.haigou.data.beans.CurrencyBean;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.LoginActivity;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDetailsAdapter extends BaseAdapter {
	/**
	 * Shared listener that fades in an image on its first load; see AnimateFirstDisplayListener.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Rate list used for lookups in getView; it is reassigned from the static lists on every row,
	 * or built by SetRateInfo when neither list exists.
	 */
	private List<CurrencyBean> CurrencyBeans;
	public int size = 20;
	private boolean mBusy = false;
	private ListView mListView;

	/**
	 * Directory holding the rates file tempdata1 that getRatesFromLoacl reads.
	 */
	private final String FILE_PATH_MAIN = "/data"
			+ android.os.Environment.getDataDirectory()
			+ "/com.vellarex.haigou" + "/vellarex/" + "tempfile" + "/";
	
	/**
	 * Holds the last CurrencyBean built by SetRateInfo; each loop pass replaces it.
	 */
	public CurrencyBean mCurrencyItem = null;
	
	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	/**
	 * Per-row view references, stored as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv;
		TextView sItemTitle;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		TextView sLeft_time;
		Button buy_btn;
		Button slikeCount;
		ImageView sale_over,sale_not_start;
		TextView mProductName;
		ImageView from_site;
	}

	/**
	 * Receives replies to the like and unlike requests; for what 200, 201 or 0 it parses msg.obj
	 * as JSON and reads its code field, printing the stack trace if that field is absent or not an
	 * int.
	 */
	private Handler putHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
			case 201:
			case 0:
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

	DisplayImageOptions options;
	ImageLoader imageLoader;
	private AsyncBitmapLoader asyncBitmapLoader;

	/**
	 * Keeps the caller's ImageLoader; the options cache on disc only, decode with in-sample
	 * scaling into RGB_565 and reset the view before each load, so a recycled row does not keep
	 * showing the previous image.
	 */
	public CollectionDetailsAdapter(Context context, ListView listView,
			ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mListView = listView;
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		imageLoader = mImageLoader;
	}

	private Vector<ProductBean> mModels = new Vector<ProductBean>();

	/**
	 * Appends one row at the end of mModels. Price, weight, tax, tariff and freight strings must
	 * parse as floats, since getView converts them with Float.valueOf.
	 */
	public void addProduct(String itemID, String title, String specialPrice,
			String discountPrice, String originalPrice,
			String productImgUrl, String shippingDescription,
			String offPercent, String fromSiteImgUrl, String weight,
			String tax, String tariff, String totalAmount,
			String internationalFreight, String overseasFreight,
			String homeFreight, String currency, Boolean isLiked,
			Boolean special, String labelType, String labelContent,
			Boolean coming, String productName, String discountDesc) {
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
		model.internationalFreight = internationalFreight;
		model.overseasFreight = overseasFreight;
		model.homeFreight = homeFreight;
		model.totalAmount = totalAmount;
		model.weight = weight;
		model.tax = tax;
		model.tariff = tariff;
		model.currency = currency;
		model.IsLiked = isLiked;
		model.IsSpecial = special;
		model.labelType = labelType;
		model.labelContent = labelContent;
		model.IsComing = coming;
		model.productName = productName;
		model.discountDesc = discountDesc;
		mModels.add(model);
	}

	/**
	 * Removes all rows; like addProduct, it leaves notifying the list to the caller.
	 */
	public void clean() {
		mModels.clear();
	}

	public int getCount() {
		return mModels.size();
	}

	/**
	 * Returns null for positions at or past the end instead of throwing.
	 */
	public Object getItem(int position) {
		return position >= getCount() ? null : mModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds the row at position: reuses or inflates the view, resolves the currency rate, sets the
	 * name, state badges and like icon, wires both buttons, then fills the price fields and starts
	 * the image load.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unnecessary
		// calls to findViewById() on each row.
		ViewHolder mViewHolder = new ViewHolder();
		// Reuse convertView when available; only inflate a new View when it
		// is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.collection_product_adapter,
					null);
			mViewHolder.iv = (CollectionViewImageLayout) convertView.findViewById(R.id.sItemIcon1);
			mViewHolder.from_site = (ImageView) convertView.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView) convertView.findViewById(R.id.soriginalPrice);
			mViewHolder.slikeCount = (Button) convertView.findViewById(R.id.like_btn);
			mViewHolder.sale_over = (ImageView) convertView.findViewById(R.id.sale_over);
			mViewHolder.buy_btn = (Button) convertView.findViewById(R.id.buy_btn);
			mViewHolder.sale_not_start = (ImageView) convertView.findViewById(R.id.not_start);
			mViewHolder.mProductName = (TextView) convertView.findViewById(R.id.productName);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final ProductBean model = mModels.get(position);
		mViewHolder.sItemTitle.setText(model.title);
		String currency = model.getCurrency();
		CurrencyBean mCurrencyBean = null;
		// Lookup order is MyApplication's list first; if that is null, HomeMainFragment's, then
		// MyApplication's again, then the file. mCurrencyBean starts as a fresh CurrencyBean and
		// stays so when no code matches, so it is never null below; when several entries share a
		// code, the last one wins.
		CurrencyBeans = MyApplication.mCurrencyBeans;
		mCurrencyBean = new CurrencyBean();
		if(CurrencyBeans != null){
			for (CurrencyBean p : CurrencyBeans) {

				if (currency.equalsIgnoreCase(p.getCode())) {
					mCurrencyBean = p;
				}
			}
		}else{
			CurrencyBeans = HomeMainFragment.mCurrencyBeans;
			if(CurrencyBeans == null)
				CurrencyBeans = MyApplication.mCurrencyBeans;
			// Only reached when both static lists are null; getRatesFromLoacl fills CurrencyBeans
			// from the rates file if it exists.
			if(CurrencyBeans == null)
				getRatesFromLoacl();
			if(CurrencyBeans != null){
				for (CurrencyBean p : CurrencyBeans) {

					if (currency.equalsIgnoreCase(p.getCode())) {
						mCurrencyBean = p;
					}
				}
			}
		}
		// With a discount description, the name is prefixed by a pink bracketed label; for
		// example, discountDesc "8.5" gives [8.5折] followed by the black product name.
		if (TextUtils.isEmpty(model.discountDesc)) {
			mViewHolder.mProductName.setText(Html.fromHtml("<font color='" + "#000000" + "'>"+ model.productName + "</font>"));
		} else {
			mViewHolder.mProductName.setText(Html.fromHtml("<font color='" + "#FF3674" + "'>" + "["
					                                          + "</font>" + "<font color='" + "#FF3674" + "'>"
					                                          + model.discountDesc + "折" + "</font>" + "<font color='" + "#FF3674" + "'>"
					                                          + "]" + "  " + "</font>" + "<font color='" + "#000000" + "'>"+ model.productName + "</font>"));
		}

		// An upcoming product shows the not-started badge; otherwise the sold-out badge shows only
		// when totalAmount is exactly "0".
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

		if (model.IsLiked) {
			mViewHolder.slikeCount.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bl_sd_icon_like_02));
		} else {
			mViewHolder.slikeCount.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bl_sd_icon_like));
		}

		// The listener is rebuilt on every bind, so it captures this row's model and position.
		mViewHolder.slikeCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Refreshes the shared connectivity flag before acting.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);

				if (UrlUtil.isConnected) {
					if (ShoppingCartNewHelper.iSLogined()) {
						// The model is flipped and the list redrawn before the request is sent, so
						// the icon changes at once; putHandler does not touch the models when the
						// reply arrives.
						if(model.IsLiked){
							mModels.get(position).setIsLiked(false);
							notifyDataSetChanged();
							NetUtil.deleteData(UrlUtil.Endpoint + "user/likes/" + model.itemID, null, putHandler);
						}else{
							mModels.get(position).setIsLiked(true);
							notifyDataSetChanged();
							NetUtil.putData(UrlUtil.Endpoint + "user/likes/" + model.itemID, null, putHandler);
						
						}
					} else {
						// Without a login, the like state is left unchanged and the login screen
						// opens instead.
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}

					ArrayList<String> tags = new ArrayList<String>();

				} else {
					Toast.makeText(mContext, "网络无连接...", 5000).show();
				}
			}
		});
		
		mViewHolder.buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (model == null) {
					return;
				}

				Intent it = new Intent(mContext, ProductDetailsActivity.class);
				// ProductDetailsActivity receives the item id and from = 1.
				it.putExtra("id", model.itemID);
				it.putExtra("from", 1);
				mContext.startActivity(it);
			}
		});

		// Estimate the final price in RMB
		Float currency_value = null;
		Float weight = 0f;

		// currency_value stays null when no rate is known, which later selects the raw-price
		// display.
		if (mCurrencyBean != null && mCurrencyBean.getRefePrice() != null) {
			currency_value = Float.valueOf(mCurrencyBean.getRefePrice());
		}

		// Float.valueOf throws NumberFormatException for non-numeric text and NullPointerException
		// for null, and nothing here catches it, so every row needs numeric values in these
		// fields.
		Float internationalFreight = Float
				.valueOf(model.internationalFreight);
		Float overseasFreight = Float.valueOf(model.overseasFreight);
		Float homeFreight = Float.valueOf(model.homeFreight);
		weight = Float.valueOf(model.weight);
		Float mDiscountPrice = Float.valueOf(model.discountPrice);
		Float tax = Float.valueOf(model.tax);
		Float tariff = Float.valueOf(model.tariff);
		Float mWeight = weight / 1000;
		// Round the weight up to whole kilograms
		int total_kg_count = 0;
		// Rounds up: a weight of 1200 gives 1.2, which exceeds 1.0, so 2; a weight of 2000 gives
		// 2.0, which is not above 2.0, so 2.
		if (mWeight > Float.valueOf(String.valueOf(mWeight.intValue())))
			total_kg_count = mWeight.intValue() + 1;
		else
			total_kg_count = mWeight.intValue();

		if (currency_value == null || "".equals(currency_value)) {

		} else {
			// Rounded to one decimal; only homeFreight is multiplied by the kg count, and weight
			// is multiplied by internationalFreight / 500. Example: price 100, rate 6.5, tax 0.1
			// and tariff 0 give 715; weight 1200 with internationalFreight 10 adds 24;
			// overseasFreight adds 5; homeFreight 8 times 2 kg adds 16; the total of 760.0 is
			// shown through the last_price_about string.
			Float mlast_price = Math
					.round((mDiscountPrice * currency_value
							* (1 + tax + tariff) + weight * internationalFreight
							/ 500 + overseasFreight + homeFreight
							* total_kg_count) * 10) / 10f;
			mViewHolder.sdiscountPrice.setText(String.format(mContext.getString(R.string.last_price_about),String.valueOf(mlast_price)));
		}
		
		String currency_tv = model.currency.trim();
    	String currency_logo = "";
    	// The symbol comes from HomeMainFragment's list when that list exists (the last matching
    	// code wins, and it stays empty if none matches); otherwise it comes from a fixed table of
    	// codes.
    	if(HomeMainFragment.mCurrencyBeans != null){
    		for(int i = 0;i < HomeMainFragment.mCurrencyBeans.size();i++){
    			if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
        			currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
    		}
    	}else{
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
		
		String discountPriceValue1 = model.discountPrice;
		String originalPriceValue1 = model.originalPrice;
		Float discount_price = 0f;
		Float org_price = 0f;
		// The original price is hidden when it is the same string as the discount price; the
		// comparison is textual, so "10" and "10.0" count as different.
		if (discountPriceValue1.equalsIgnoreCase(originalPriceValue1)) {
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}

		// JPY puts the symbol after the amount and other currencies put it before; both divide by
		// 10000 to decide on the 万 form.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			discount_price = Float.valueOf(model.discountPrice) / 10000;
			org_price = Float.valueOf(model.originalPrice) / 10000;

			// When a rate exists, the estimated total set above stays. Otherwise amounts of 10000
			// or more show in 万 rounded to two decimals (for example, 1234567 becomes 123.46万),
			// and smaller ones show the raw string.
			if (currency_value != null) {
			} else if (discount_price >= 1) {
				discount_price = Math.round(discount_price * 100) / 100f;
				mViewHolder.sdiscountPrice.setText(discount_price + "万"
						+ currency_logo);
			} else {
				mViewHolder.sdiscountPrice.setText(model.discountPrice
						+ currency_logo);
			}
			// In both branches the original price is struck through and formatted without the
			// rate, even when the estimated total is shown; setFlags replaces the paint's other
			// flags with strike-through alone.
			if (org_price >= 1) {
				mViewHolder.soriginalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				org_price = Math.round(org_price * 100) / 100f;
				mViewHolder.soriginalPrice.setText("原价:" + org_price + "万"
						+ currency_logo);
			} else {
				mViewHolder.soriginalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				mViewHolder.soriginalPrice.setText("原价:"
						+ model.originalPrice + currency_logo);
			}

		} else {

			discount_price = Float.valueOf(model.discountPrice) / 10000;
			org_price = Float.valueOf(model.originalPrice) / 10000;

			// Same rules as the JPY branch, with the symbol in front, for example "$123.46万".
			if (currency_value != null) {
			} else if (discount_price >= 1) {
				discount_price = Math.round(discount_price * 100) / 100f;
				mViewHolder.sdiscountPrice.setText(currency_logo
						+ discount_price + "万");
			} else {
				mViewHolder.sdiscountPrice.setText(currency_logo
						+ model.discountPrice);
			}
			if (org_price >= 1) {
				mViewHolder.soriginalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				org_price = Math.round(org_price * 100) / 100f;
				mViewHolder.soriginalPrice.setText("原价:" + currency_logo
						+ org_price + "万");
			} else {
				mViewHolder.soriginalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				mViewHolder.soriginalPrice.setText("原价:" + currency_logo
						+ model.originalPrice);
			}

		}
		
		// Loads asynchronously; the listener fades the image in on its first load.
		imageLoader.displayImage(model.productImgUrl, mViewHolder.iv, options, animateFirstListener);

		return convertView;
	}
	
	/**
	 * The URI list is static and synchronized, so it is shared by every adapter and loader thread
	 * in the process; later loads of a URI already in the list appear without the 500 ms fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the list unchanged, so the next successful load of that URI
			// still fades in.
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
	 * Reads tempdata1 from FILE_PATH_MAIN if it exists and passes its text to SetRateInfo; any
	 * read or parse error is swallowed, leaving CurrencyBeans as it was.
	 */
	private void getRatesFromLoacl() {
		InputStream instreamChannelInfo = null;
		File files = null;
		try {
			files = new File(FILE_PATH_MAIN, "tempdata1");
			if (files.exists()) {
				instreamChannelInfo = new FileInputStream(FILE_PATH_MAIN + "/"
						+ "tempdata1");
				try {
					byte[] buffer = new byte[2048];
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int readBytes = 0;

					// The whole file is read in 2048-byte chunks, decoded once, then trimmed and
					// handed to SetRateInfo.
					while ((readBytes = instreamChannelInfo.read(buffer)) > 0) {
						bytes.write(buffer, 0, readBytes);

					}
					// ByteArrayOutputStream.toString decodes with the platform default charset.
					String json = bytes.toString().trim();
                    SetRateInfo(json);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			return;
		}

	}
	
	/**
	 * Expects the JSON text to hold data, itself a JSON string holding rates, which in turn holds
	 * a currencies array of objects with name, code and rate; each level is read with getString
	 * and parsed again. It replaces the contents of CurrencyBeans, creating the list when null,
	 * and getString throws JSONException if a level is missing.
	 */
	public void SetRateInfo(String mResponse) throws JSONException {

		String data = JsonHelper.loadJSON(mResponse).getString("data");
		String rates = JsonHelper.loadJSON(data).getString("rates");
		JSONObject rates_objs = JsonHelper.loadJSON(rates);
		if (CurrencyBeans == null)
			CurrencyBeans = new ArrayList<CurrencyBean>();
		else
			CurrencyBeans.clear();

		// Each entry's rate becomes refePrice, which getView parses as the exchange rate.
		JSONArray mCurrencyJa = rates_objs.getJSONArray("currencies");
		int CurrencyJa_length = mCurrencyJa.length();
      
		for (int i = 0; i < CurrencyJa_length; i++) {
			mCurrencyItem = new CurrencyBean();
			JSONObject mCurrencyJSONObject = JsonHelper.getJSONObject(
					mCurrencyJa, i);
			mCurrencyItem.setName(JsonHelper.getString(mCurrencyJSONObject,
					"name"));
			mCurrencyItem.setCode(JsonHelper.getString(mCurrencyJSONObject,
					"code"));
			mCurrencyItem.setRefePrice(JsonHelper.getString(mCurrencyJSONObject,
					"rate"));

			CurrencyBeans.add(mCurrencyItem);
		}

	}
}
