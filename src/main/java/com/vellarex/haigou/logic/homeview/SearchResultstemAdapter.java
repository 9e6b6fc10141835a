/*
 * Binds a product list to rows of the book_item_adapter layout, with one static list of
 * ProductBean that every instance of this adapter shares. Callers fill the list through addProduct
 * or addDataToFooter, empty it with clean, and read the last item's cursor with getLastCursor.
 * getView fills a recycled row from one bean: it formats the discounted and original prices with a
 * currency symbol and a percentage, sets the sold-out, not-started and label badges, and loads the
 * product image and site logo through the ImageLoader passed to the constructor. Each image that
 * loads fades in the first time its URL appears.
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchResultstemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ListView mListView;
	
	ImageLoader imageLoader;
    private AsyncBitmapLoader asyncBitmapLoader;
    /**
     * Static, so every instance of this adapter reads and writes the same list, and items added
     * through one instance show up in the others.
     */
    public static ArrayList<ProductBean> mModels = new ArrayList<ProductBean>();
	
	/**
	 * One listener instance is shared by both image loads in getView.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public int size=20;
    DisplayImageOptions options;

	/**
	 * 构造函数
	 */
	public SearchResultstemAdapter(Context mContext,
			ArrayList<ProductBean> ProductBeans, ImageLoader mImageLoader) {
		this.mInflater = LayoutInflater.from(mContext);
		this.asyncBitmapLoader = new AsyncBitmapLoader();
		this.mContext = mContext;
		// Grey placeholders cover the stub, empty-URL and failure cases. Memory caching is off and
		// disk caching is on. Resetting before loading clears a recycled ImageView so the previous
		// row's picture is not shown while the new one loads.
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.color.grey_color_1)
				// 设置图片URL为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.color.grey_color_1)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.color.grey_color_1)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.build();
		// This loader must already be configured by the caller, because getView uses it for every
		// row.
		imageLoader = mImageLoader;
	}

	/**
	 * Only appends the bean and does not call notifyDataSetChanged, so the list does not redraw
	 * until a later call notifies it. Each String field is later read with equalsIgnoreCase or
	 * Float.valueOf, so these values must not be null.
	 */
	public void addProduct(String itemID, String title, String specialPrice,
			String discountPrice, String originalPrice, String productImgUrl,
			String shippingDescription, String offPercent,
			String fromSiteImgUrl, String time, String country,
			String currency, Boolean sticky, String totalAmount,
			Boolean special, String labelType, String labelContent, Boolean coming) {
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
		model.labelContent = labelContent ;
		model.IsComing = coming;
		mModels.add(model);
	}

	public void addDataToFooter(List<ProductBean> data) {
		if (data == null) {
			return;
		} else {
			if (mModels == null)
				mModels = new ArrayList<ProductBean>();
			// Inserting at index size() appends the page to the end. A null page returns above
			// without notifying.
			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();

		}
	}

	/**
	 * When the list is already empty, this returns without calling notifyDataSetChanged.
	 */
	public void clean() {
		if (mModels == null || mModels.size() <= 0)
			return;
		
		mModels.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null. A negative position still reaches get and throws.
		if (position >= getCount())
			return null;
		else
			return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();

		// Inflated without a parent, so the root's layout params from XML are not applied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.book_item_adapter, null);
			mViewHolder.iv = (ProductListImageLayout) convertView
					.findViewById(R.id.sItemIcon);

			mViewHolder.from_site = (FormSiteLogo) convertView
					.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView
					.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView
					.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView) convertView
					.findViewById(R.id.soriginalPrice);
			mViewHolder.discount_logo = (TextView) convertView.findViewById(R.id.discount_logo);
			mViewHolder.listItem = (RelativeLayout) convertView
					.findViewById(R.id.list_item);
			mViewHolder.freight_text = (TextView) convertView
					.findViewById(R.id.freight_text);

			mViewHolder.sale_over = (ImageView) convertView
					.findViewById(R.id.sale_over);

			mViewHolder.sale_not_start = (ImageView) convertView
					.findViewById(R.id.sale_not_start);
			mViewHolder.special_tag = (ImageView) convertView
					.findViewById(R.id.special_tag);
			mViewHolder.label_Content = (TextView) convertView.findViewById(R.id.labelContent) ;

			// The holder is stored on the view so that recycled rows skip the findViewById
			// lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}  
		 ProductBean model = mModels.get(position);
		 
			String discountPriceValue = model.discountPrice;
			String originalPriceValue = model.originalPrice;
		// This is a text comparison, not a numeric one: "100" against "100.0" counts as different
		// and shows the discount badge.
		if (discountPriceValue.equalsIgnoreCase(originalPriceValue)) {
			mViewHolder.discount_logo.setVisibility(View.INVISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.discount_logo.setVisibility(View.VISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}

		// 判断是否已经抢完
		if (model.totalAmount.equalsIgnoreCase("0")) {
			mViewHolder.sale_over.setVisibility(View.VISIBLE);

		} else {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}
		
		// A null currency throws here, so every bean needs a currency code.
		String currency_tv = model.currency.trim();
		String currency_logo = "";
		// The loop does not break, so when several codes match, the last match supplies the
		// symbol. When nothing matches, the symbol stays empty.
		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
						.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
							.getSymbol();
				}
			}
		} else {
			// The hard-coded table is used only when the shared currency list is null, not when it
			// is empty.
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

		 imageLoader.displayImage(model.productImgUrl, mViewHolder.iv,
					options, animateFirstListener);
		mViewHolder.freight_text.setText(" " + model.country);

		mViewHolder.sItemTitle.setText(model.title);
		// Prices are scaled to units of ten thousand and rounded to two decimals. For example,
		// "25000" gives 2.5, and "9800" gives 0.98. Non-numeric text throws NumberFormatException.
		Float sdiscountPrice = Float.valueOf(model.discountPrice)/10000;
		sdiscountPrice = (float) (Math.round(sdiscountPrice * 100)) / 100;
		// For JPY the symbol goes after the number, while every other currency puts it before.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			// Values above 1 are shown scaled with the 万 suffix, so 25000 yen becomes "2.5万円".
			// Values of 1 or less fall back to the raw text, so 9800.0 becomes "9800円".
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice
				.setText(sdiscountPrice + "万" + currency_logo);
			} else {
				// replace removes every ".0" in the string, not only the trailing one.
				boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
				if (EndWithZero) {
					mViewHolder.sdiscountPrice.setText(model.discountPrice.replace(".0", "")+ currency_logo);
				} else {
					mViewHolder.sdiscountPrice.setText(model.discountPrice+ currency_logo);
				}	
			}
			// The strike-through is set on each bind because a recycled row may come from either
			// branch.
			mViewHolder.soriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			Float originalPrice = Float.valueOf(model.originalPrice)/10000;
			originalPrice = (float) (Math.round(originalPrice * 100)) / 100;
			if (originalPrice > 1) {
				mViewHolder.soriginalPrice.setText("原价：" + originalPrice + "万" + currency_logo);
			} else {
				boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
				if (EndWithZero) {
					mViewHolder.soriginalPrice.setText("原价："+ model.originalPrice.replace(".0", "") + currency_logo);
				} else {
					mViewHolder.soriginalPrice.setText("原价："+ model.originalPrice + currency_logo);
				}	
			}
		} else {
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice
						.setText(currency_logo + sdiscountPrice + "万");
			} else {
				boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
				if (EndWithZero) {
					mViewHolder.sdiscountPrice.setText(currency_logo + model.discountPrice.replace(".0", ""));
				} else {
					mViewHolder.sdiscountPrice.setText(currency_logo + model.discountPrice);
				}
			}
			
			mViewHolder.soriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			Float originalPrice = Float.valueOf(model.originalPrice)/10000;
			originalPrice = (float) (Math.round(originalPrice * 100)) / 100;
			if (originalPrice > 1) {
				mViewHolder.soriginalPrice.setText("原价："+currency_logo+ originalPrice + "万");
			} else {
				boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
				if (EndWithZero) {
					mViewHolder.soriginalPrice.setText("原价："+currency_logo+ model.originalPrice.replace(".0", ""));
				} else {
					mViewHolder.soriginalPrice.setText("原价："+currency_logo+ model.originalPrice);
				}
			}
		}
		// A product that has not started hides sale_over even when totalAmount is "0".
		if (model.IsComing) {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
			// 判断是否已经抢完
			if (model.totalAmount.equalsIgnoreCase("0")) {
				mViewHolder.sale_over.setVisibility(View.VISIBLE);

			} else {
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			}
		}
		if(model.IsSpecial){
			mViewHolder.special_tag.setVisibility(View.INVISIBLE) ;
		}else{
			mViewHolder.special_tag.setVisibility(View.INVISIBLE) ;
		}
		//labelType 
		 if(model.labelType.equalsIgnoreCase("SPECIAL")){
             mViewHolder.label_Content.setVisibility(View.VISIBLE) ;
             mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_1)) ;
             mViewHolder.label_Content.setText(model.labelContent) ;
             
         }else if(model.labelType.equalsIgnoreCase("DAILY")){
             mViewHolder.label_Content.setVisibility(View.VISIBLE) ;
             mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_2)) ;
             mViewHolder.label_Content.setText(model.labelContent) ;
             
         }else{
             mViewHolder.label_Content.setVisibility(View.GONE) ;
         }
		 // Computes the discounted price as a percentage of the original. For example, 60 and 100
		 // give 60, and 2 and 3 give 66.67.
		 Float discount_value = Float.valueOf(model.discountPrice)/Float.valueOf(model.originalPrice)*100;
		 

		 // intValue truncates before subtracting, so 66.67 becomes 66 and the badge shows "34%".
		 mViewHolder.discount_logo.setText(String.valueOf(100-new Float(discount_value).intValue())+"%");
		 // The site logo uses the same options, so it also gets the grey placeholder and the disk
		 // cache.
		 imageLoader.displayImage(model.fromSiteImgUrl, mViewHolder.from_site ,
					options, animateFirstListener);

		return convertView;
	}

	static class ViewHolder {
		ProductListImageLayout iv;
		FormSiteLogo from_site;
		ImageView  sale_not_start, special_tag ,sale_over;
		TextView sItemTitle, sdiscountPrice, soriginalPrice, discount_logo,label_Content,freight_text;
		RelativeLayout listItem;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * The set is static and synchronized, so a URI fades in only once per process, however
		 * many adapters or rows show it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// The cast assumes each view passed to displayImage is an ImageView.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The 500 ms fade runs only on the first successful load of a URI. Later
					// loads, including ones served from the disk cache, appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}

		}

	}
	/**
	 * Returns the cursor of the last item in the shared list, or null when the list is empty.
	 */
	public Long getLastCursor(){
          Long cursor = null;
		if (mModels != null && mModels.size() > 0) {
			ProductBean bean = mModels.get(mModels.size() - 1);
			cursor = bean.getCursor();
		}

		return cursor;
	}
}
