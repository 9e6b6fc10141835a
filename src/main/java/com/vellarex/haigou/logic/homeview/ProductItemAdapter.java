/*
 * Binds a list of product records to list rows. Callers fill the adapter with addProduct, clear it
 * with clean, and the list asks getCount, getItem and getView. getView reuses row views through a
 * ViewHolder and fills them from the matching ProductBean. It resolves a currency symbol, formats
 * the discount and original prices, and toggles badges and labels. Product and site images go
 * through the shared ImageLoader, whose listener fades each image URI in only the first time it
 * loads.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Row data lives only in mModels. Row positions index it directly, so getItemId is simply the
 * position.
 */
public class ProductItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
	private AsyncBitmapLoader asyncBitmapLoader;
	private Context mContext;
	private ListView mListView;

	DisplayImageOptions options;
	ImageLoader imageLoader ;

	/**
	 * One listener instance is passed to every displayImage call from this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	 
	private Vector<ProductBean> mModels = new Vector<ProductBean>();
	public int size = 20;

	/**
	 * The list starts empty and is filled only through addProduct. The passed ImageLoader is kept,
	 * so the caller owns its configuration and lifetime.
	 */
	public ProductItemAdapter(Context context, ArrayList<ProductBean> ProductBeans,ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context;
		
		// Stub, empty-URI and failure cases all show the same grey colour resource. RGB_565 uses
		// two bytes per pixel instead of four. resetViewBeforeLoading clears the image a recycled
		// row still holds before the new one arrives.
		options = new DisplayImageOptions.Builder().showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
		imageLoader = mImageLoader;
		
	}

	/**
	 * Appends one row at the end without checking for an existing itemID, so duplicates show
	 * twice. Nothing here refreshes the list, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addProduct(String itemID,String title,String specialPrice,String discountPrice, String originalPrice,
			 
			String productImgUrl, String shippingDescription,String offPercent,
			String fromSiteImgUrl,String time,String country,String currency,Boolean sticky,String totalAmount
			,Boolean special, String labelType, String labelContent,
			Boolean coming) {
		ProductBean model = new ProductBean();
		model.productImgUrl= productImgUrl;
		model.title = title;
		model.originalPrice = originalPrice;
		model.discountPrice = discountPrice;
		model.specialPrice= specialPrice;
		model.fromSiteImgUrl = fromSiteImgUrl;
		model.itemID = itemID;
		model.shippingDescription = shippingDescription;
		model.offPercent = offPercent;
		model.time = time;
		model.currency = currency;
		model.country = country;
		model.sticky = sticky;
		model.totalAmount  = totalAmount;
		model.IsSpecial = special;	
		model.labelType = labelType;
		model.labelContent  = labelContent;
		model.IsComing = coming;
		mModels.add(model);
	}

	/**
	 * Like addProduct, this leaves refreshing the list to the caller.
	 */
	public void clean() {
		mModels.clear();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing. A negative position still
		// reaches Vector.get and throws.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call sets every badge and label both ways, because a recycled row still carries the
	 * previous product's visibility and text. Currency, labelType, totalAmount and both prices
	 * must be non-null. Both prices must parse as floats, or this throws.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.book_item_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv = (ProductListImageLayout) convertView 
					.findViewById(R.id.sItemIcon);

			mViewHolder.from_site = (FormSiteLogo) convertView 
					.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView 
					.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView 
					.findViewById(R.id.sdiscountPrice);
			
			mViewHolder.soriginalPrice= (TextView) convertView
					.findViewById(R.id.soriginalPrice);

			mViewHolder.discount_logo= (TextView) convertView
					.findViewById(R.id.discount_logo);
			
			mViewHolder.listItem= (RelativeLayout) convertView.findViewById(R.id.list_item);
			
			mViewHolder.freight_text= (TextView) convertView.findViewById(R.id.freight_text);
		
			mViewHolder.home_top= (ImageView) convertView
					.findViewById(R.id.home_top);
			
			mViewHolder.sale_over= (ImageView) convertView
					.findViewById(R.id.sale_over);
			mViewHolder.label_Content = (TextView) convertView.findViewById(R.id.labelContent);
			mViewHolder.sale_not_start = (ImageView) convertView.findViewById(R.id.sale_not_start);
			mViewHolder.special_tag = (ImageView) convertView.findViewById(R.id.special_tag);

			// The holder is stored on the row so later recycled calls skip the findViewById
			// lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		ProductBean model = mModels.get(position);
		String currency_tv = model.currency.trim();
		String currency_logo="";
		
		// If the shared currency list exists, the symbol comes only from it. The loop does not
		// stop at a match, so the last bean with an equal code wins. No match leaves an empty
		// symbol.
		if(HomeMainFragment.mCurrencyBeans!=null){
			for(int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++){
				if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode()))
				{
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}	
			}
		}else{
			// This built-in table is used only while the shared list is null. Codes not listed
			// here also leave the symbol empty.
			if (currency_tv.equalsIgnoreCase("USD")) {
            	currency_logo = "$";
            }else if(currency_tv.equalsIgnoreCase("HKD")){
            	currency_logo = "$";
            }else if(currency_tv.equalsIgnoreCase("JPY")){
            	currency_logo = "円";
            }else if(currency_tv.equalsIgnoreCase("EUR")){
            	currency_logo = "€";
            }else if(currency_tv.equalsIgnoreCase("RMB")){
            	currency_logo = "￥";
            }else if(currency_tv.equalsIgnoreCase("GRP")){
            	currency_logo = "£";
            }else if(currency_tv.equalsIgnoreCase("KRW")){
            	currency_logo = "₩";
            }	
		}
		
		// Starts an asynchronous load. The row view is returned before the image arrives.
		imageLoader.displayImage(model.productImgUrl, mViewHolder.iv, options, animateFirstListener);
		mViewHolder.freight_text.setText(" "+model.country);
		if(model.sticky){
			mViewHolder.home_top.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.home_top.setVisibility(View.INVISIBLE);
		}
		
		// A not-yet-started sale hides the sold-out badge whatever totalAmount says. Otherwise the
		// sold-out badge shows only when totalAmount is the text "0".
		if(model.IsComing)
		{
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
			if(model.totalAmount.equalsIgnoreCase("0"))
			{
				mViewHolder.sale_over.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			}
		}
		
		if(model.IsSpecial)
		{
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		}
		
		// Label types match case-insensitively and pick one of two background colours. Any other
		// type uses GONE, so the label takes no space.
		if(model.labelType.equalsIgnoreCase("SPECIAL"))
		{
			mViewHolder.label_Content.setVisibility(View.VISIBLE);
			mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_1));
			mViewHolder.label_Content.setText(model.labelContent);
		}else if(model.labelType.equalsIgnoreCase("DAILY"))
		{
			mViewHolder.label_Content.setVisibility(View.VISIBLE);
			mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_2));
			mViewHolder.label_Content.setText(model.labelContent);
		}else{
			mViewHolder.label_Content.setVisibility(View.GONE);
		}
		
		String discountPriceValue = model.discountPrice;
		String originalPriceValue = model.originalPrice;
		
		// This compares the price strings as text, so "100" and "100.0" count as different and
		// still show the strike-through and discount badge.
		if(discountPriceValue.equalsIgnoreCase(originalPriceValue))
		{
			mViewHolder.discount_logo.setVisibility(View.INVISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.discount_logo.setVisibility(View.VISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
			
		}
		mViewHolder.sItemTitle.setText(model.title);
		
		// The value is scaled down by 10000 and rounded to two decimals. For example, "25000"
		// gives 2.5 and shows 2.5 with the 万 suffix. "123456" gives 12.3456, which rounds to
		// 12.35.
		Float sdiscountPrice = Float.valueOf(model.discountPrice)/10000;		
		sdiscountPrice = ( float )Math.round(sdiscountPrice*100)/100;
		
		if(currency_tv.equalsIgnoreCase("JPY"))  //日元
		{
			// Only values strictly above 1 use the scaled form. "10000" gives exactly 1, so it
			// falls through and shows the raw string "10000".
			if(sdiscountPrice>1){
				mViewHolder.sdiscountPrice.setText(sdiscountPrice+"万"+currency_logo); 
			}else{
				// Unscaled prices show the original string with a trailing ".0" dropped, so
				// "8000.0" shows as "8000". replace removes every ".0" in the string, not just the
				// last one.
				boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
				if(EndWithZero){
					mViewHolder.sdiscountPrice.setText(String.valueOf(model.discountPrice.replace(".0", ""))+ currency_logo);
																	
				}else{
					mViewHolder.sdiscountPrice.setText(model.discountPrice+ currency_logo);
				}
				
			}
			
			// The struck-through original price uses the same scaling and ".0" rules. For JPY the
			// symbol follows the number; below, for other currencies, it comes before it.
			mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			Float originalPrice = Float.valueOf(model.originalPrice)/10000;		
			originalPrice = ( float )Math.round(originalPrice*100)/100;
			if(originalPrice>1){
				mViewHolder.soriginalPrice.setText("原价："+originalPrice+"万"+currency_logo);
			}else{
				boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
				if(EndWithZero)
				{
					mViewHolder.soriginalPrice.setText("原价："+model.originalPrice.replace(".0", "")+currency_logo);
				}else{
					mViewHolder.soriginalPrice.setText("原价："+model.originalPrice+currency_logo);
				}
				
			}
			
			
		}else{
			if(sdiscountPrice>1){
				mViewHolder.sdiscountPrice.setText(currency_logo+sdiscountPrice+"万"); 
			}else{
				boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
				if(EndWithZero){
					mViewHolder.sdiscountPrice.setText(currency_logo +model.discountPrice.replace(".0", ""));
																	
				}else{
					mViewHolder.sdiscountPrice.setText(currency_logo +model.discountPrice);
				}
				
			}
			mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			Float originalPrice = Float.valueOf(model.originalPrice)/10000;		
			originalPrice = ( float )Math.round(originalPrice*100)/100;
			if(originalPrice>1){
				mViewHolder.soriginalPrice.setText("原价："+currency_logo+originalPrice+"万");
			}else{
				boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
				if(EndWithZero)
				{
					mViewHolder.soriginalPrice.setText("原价："+currency_logo+model.originalPrice.replace(".0", ""));
				}else{
					mViewHolder.soriginalPrice.setText("原价："+currency_logo+model.originalPrice);
				}
				
			}
			
		}
		
		// The discount percent is the share of the original price taken off, with the ratio
		// truncated by intValue. For example, 60 over 100 gives "40%", and 2 over 3 gives 66.67,
		// truncated to 66, which shows "34%".
		Float discount_value = Float.valueOf(model.discountPrice)/Float.valueOf(model.originalPrice) * 100 ;		
		mViewHolder.discount_logo.setText((String.valueOf(100-Float.valueOf(discount_value).intValue()) + "%"));
		// The site logo uses the same options and listener as the product image, so it also fades
		// in on its first load.
		imageLoader.displayImage(model.fromSiteImgUrl, mViewHolder.from_site, options, animateFirstListener);
		return convertView;
	}

	static class ViewHolder {
		ProductListImageLayout iv;		
		FormSiteLogo from_site;
		TextView sItemTitle;
		TextView freight_text;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		TextView discount_logo;
		ImageView home_top;
		ImageView sale_over;
		ImageView sale_not_start;
		TextView label_Content;
		RelativeLayout listItem;
		ImageView special_tag;
	}
	
	
	/**
	 * Fades in an image only the first time its URI completes while this process runs. Later loads
	 * of the same URI, such as from the memory cache while scrolling, appear at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so every adapter instance shares it. It is synchronized because
		 * completion callbacks may arrive from different threads. It only grows, holding one entry
		 * per distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The check and the add are separate calls, so two completions of the same URI at
				// nearly the same moment can both animate.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
