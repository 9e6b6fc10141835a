/*
 * Feeds a grid that shows two products per row. Callers append products with addProduct, getCount
 * reports the number of rows, and getView maps row p to products 2p and 2p+1, filling the left and
 * right cells of one recycled row layout. For each cell it finds a currency symbol from the shared
 * HomeMainFragment.mCurrencyBeans or a fixed table, formats prices in units of 万 from 10000 up,
 * sets the not-started or sold-out badge, sizes the images from the screen width and loads them
 * through the caller's ImageLoader. Tapping a cell checks connectivity, stores the result in the
 * static UrlUtil.isConnected and opens a details screen for that product's itemID.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.ProductBean;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps products in the order they were added, and that order alone decides the pairing: products
 * 0 and 1 share row 0, products 2 and 3 share row 1, and so on.
 */
public class ActivityDetailsAdapter extends BaseAdapter {
    /**
     * One listener instance serves every image load from this adapter. Its record of already-shown
     * URIs is static, so it is also shared with every other adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private AsyncBitmapLoader asyncBitmapLoader;
    private LayoutInflater mInflater;
    private Vector<ProductBean> mModels;
    private Context mContext;
    private GridView mListView;
    protected ImageLoader mImageLoader;
    /**
     * Caches each image in memory and on disk. It clears the target view before loading, so a
     * recycled row does not keep showing the previous product's picture until the new one arrives.
     */
    DisplayImageOptions options;
    /**
     * The list argument is not stored; only the context, an inflater and the caller's ImageLoader
     * are kept. The context is used later to read display metrics and to start the details
     * activities.
     */
    public ActivityDetailsAdapter(Context context,MyListView mList,ImageLoader imageLoader) {
        mModels = new Vector<ProductBean>();
        mInflater = LayoutInflater.from(context);
        asyncBitmapLoader = new AsyncBitmapLoader();
        this.mContext=context;
        mImageLoader=imageLoader;
        options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(true)
			.build();
    }

    /**
     * Copies each argument into a new ProductBean and appends it, with no duplicate check, so
     * adding the same itemID twice shows it twice. getView and the click handlers unbox special
     * and coming and read currency, prices and totalAmount as strings, so none of these may be
     * null, and prices must parse as numbers.
     */
    public void addProduct(String itemID, String title, String specialPrice,
			String discountPrice, String originalPrice,
			String productImgUrl, String shippingDescription,String offPercent,String fromSiteImgUrl,String totalAmount,String currency,Boolean special,String labelType,String labelContent,Boolean coming)
	{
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
		model.totalAmount = totalAmount;
		model.currency=currency;
		model.IsSpecial=special;model.labelType=labelType;
		model.labelContent=labelContent;
		model.IsComing=coming;
		mModels.add(model);
	}

    /**
     * Only empties the product list. The view is not told to refresh here, so the caller must
     * notify the adapter for the grid to change.
     */
    public void clean() {
        mModels.clear();
    }

    // Each row shows two products
    @Override
    public int getCount() {
       // Rows are half the product count, rounded up. For example, 4 products give 2 rows, 5 give
       // 3 with the last row holding one product, and 0 give 0 rows.
       if (mModels.size()%2==0)
    	  return mModels.size()/2;
       else {
    	return (mModels.size()+1)/2; 
	}
    }

    /**
     * Returns the row position itself, not a product. Code that needs a product must index the
     * list with position*2 or position*2+1.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
  
    /**
     * Builds or reuses a row view and binds products 2*position and 2*position+1 to it. The title,
     * price texts, price visibility and badges of each shown cell are written on every call, so
     * values left over from a recycled row are overwritten.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder mViewHolder = new ViewHolder();
    	
    	
              
        // The first use of a row view inflates the two-cell layout and caches its child views in a
        // ViewHolder stored as the tag. Recycled views skip these lookups and read the holder
        // back.
        if (convertView == null) {
    
            convertView = mInflater.inflate(R.layout.search_category_adapter, null);
       	   	mViewHolder.iv = (ImageView) convertView.findViewById(R.id.sItemIcon);
       	   mViewHolder.from_site=(ImageView) convertView.findViewById(R.id.from_site);//来自网站名、法国海淘，英国海淘......
            mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
            mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);
            mViewHolder.soriginalPrice = (TextView) convertView.findViewById(R.id.soriginalPrice);
            
            mViewHolder.sale_over=(ImageView) convertView.findViewById(R.id.sale_over);
            mViewHolder.not_start=(ImageView) convertView.findViewById(R.id.not_start);
            
            mViewHolder.not_start2=(ImageView) convertView.findViewById(R.id.not_start2);
            
            mViewHolder.iv2 = (ImageView) convertView.findViewById(R.id.sItemIcon2);
            mViewHolder.sItemTitle2 = (TextView) convertView.findViewById(R.id.sItemTitle2);
            mViewHolder.sdiscountPrice2 = (TextView) convertView.findViewById(R.id.sdiscountPrice2);
            mViewHolder.soriginalPrice2 = (TextView) convertView.findViewById(R.id.soriginalPrice2);
            mViewHolder.sale_over2=(ImageView) convertView.findViewById(R.id.sale_over2);
            mViewHolder.item1=(RelativeLayout) convertView.findViewById(R.id.item1);
            mViewHolder.item2=(RelativeLayout) convertView.findViewById(R.id.item2); 
            convertView.setTag(mViewHolder);
        } else {
        	mViewHolder = (ViewHolder) convertView.getTag();
            
        }
        // position must be below getCount(), which keeps position*2 a valid index. The currency is
        // trimmed before comparing, so " usd " matches USD.
        String currency_tv=mModels.get(position*2).currency.trim();
        String currency_logo="";
        // With the shared currency list present, the symbol comes from the entry whose code
        // matches, ignoring case. The loop does not stop at the first match, so the last matching
        // entry wins. Without the list, a fixed table covers a few codes. In both cases an unknown
        // code leaves the symbol empty.
        if(HomeMainFragment.mCurrencyBeans!=null){
        	for(int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++){
            	if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode()))
            		currency_logo=HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
            }
        }else {
			if(currency_tv.equalsIgnoreCase("USD"))
				currency_logo="$";
			else if (currency_tv.equalsIgnoreCase("HKD")) {
				currency_logo="$";
			}else if (currency_tv.equalsIgnoreCase("JPY")) {
				currency_logo="円";
			}else if (currency_tv.equalsIgnoreCase("EUR")) {
				currency_logo="€";
			}else if (currency_tv.equalsIgnoreCase("RMB")) {
				currency_logo="￥";
			}else if (currency_tv.equalsIgnoreCase("GRP")) {
				currency_logo="£";
			}else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo="₩";
			}
		}
       
        mViewHolder.sItemTitle.setText(mModels.get(position*2).title);
        String discountPriceValue1 = mModels.get(position*2).discountPrice;
		String originalPriceValue1 = mModels.get(position*2).originalPrice;
		// The original price is hidden, though it still takes up its space, when it equals the
		// discounted price as text. Because the comparison is textual, "99" and "99.0" count as
		// different.
		if(discountPriceValue1.equalsIgnoreCase(originalPriceValue1)){
       	 mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
       	 
       }else {
       	 mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
	}
        // For yen the symbol goes after the number; for other currencies it goes in front. Apart
        // from that, both branches format the same way.
        if(currency_tv.equalsIgnoreCase("JPY")){
        	 // Prices of 10000 or more are shown in units of 万, rounded to two decimals. For
        	 // example, "123456" becomes 12.3456, Math.round(1234.56) gives 1235, and dividing by
        	 // 100 gives 12.35, shown as "12.35万円" for JPY. Smaller prices keep their original
        	 // string, so "9800" stays "9800". Float.valueOf throws NumberFormatException on
        	 // non-numeric text.
        	 Float  discount_price=Float.valueOf(mModels.get(position*2).discountPrice)/10000;
             Float org_price=Float.valueOf(mModels.get(position*2).originalPrice)/10000;
             if(discount_price>=1){
             	discount_price=(float)Math.round(discount_price*100)/100;
             	mViewHolder.sdiscountPrice.setText(discount_price+"万"+currency_logo);
             }else {
             	mViewHolder.sdiscountPrice.setText(mModels.get(position*2).discountPrice+currency_logo);
             }
             if(org_price>=1){
             	mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
             	org_price=(float)Math.round(org_price*100)/100;
             	mViewHolder.soriginalPrice.setText("原价:"+org_price+"万"+currency_logo);
             }else {
             	mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
             	mViewHolder.soriginalPrice.setText("原价:"+mModels.get(position*2).originalPrice+currency_logo);
             }
        }else {
        	 Float  discount_price=Float.valueOf(mModels.get(position*2).discountPrice)/10000;
             Float org_price=Float.valueOf(mModels.get(position*2).originalPrice)/10000;
             if(discount_price>=1){
             	discount_price=(float)Math.round(discount_price*100)/100;
             	mViewHolder.sdiscountPrice.setText(currency_logo+discount_price+"万");
             }else {
             	mViewHolder.sdiscountPrice.setText(currency_logo+mModels.get(position*2).discountPrice);
             }
             if(org_price>=1){
             	mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
             	org_price=(float)Math.round(org_price*100)/100;
             	mViewHolder.soriginalPrice.setText("原价:"+currency_logo+org_price+"万");
             }else {
             	mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
             	mViewHolder.soriginalPrice.setText("原价:"+currency_logo+mModels.get(position*2).originalPrice);
             }
        }
        
        
        // An upcoming product shows only the not-started badge. Otherwise the sold-out badge
        // appears only when totalAmount is exactly "0"; "0.0" or "00" do not show it.
        if(mModels.get(position*2).IsComing){
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.not_start.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.not_start.setVisibility(View.INVISIBLE);
			if(mModels.get(position*2).totalAmount.equalsIgnoreCase("0"))
				mViewHolder.sale_over.setVisibility(View.VISIBLE);
			else {
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			}
			
		}
         
       int widthimge=mViewHolder.iv.getWidth();
       int heightimge=mViewHolder.iv.getHeight();
       DisplayMetrics mDisplayMetrics=new DisplayMetrics();
       mDisplayMetrics=mContext.getApplicationContext().getResources().getDisplayMetrics();	
       int screenWidth=mDisplayMetrics.widthPixels;
       int screenHeight=mDisplayMetrics.heightPixels-40;
       ViewGroup.LayoutParams laParams=mViewHolder.iv.getLayoutParams();
       // Both images are square and sized to 225/480 of the screen width in integer pixels. For
       // example, a 1080 px wide screen gives 1080*225/480 = 506 px each.
       laParams.height=screenWidth*225/480;
	   laParams.width=screenWidth*225/480;
       mViewHolder.iv.setLayoutParams(laParams);
       ViewGroup.LayoutParams laParams2=mViewHolder.iv2.getLayoutParams();
	   laParams2.height=screenWidth*225/480;
	   laParams2.width=screenWidth*225/480;
	   mViewHolder.iv2.setLayoutParams(laParams2);	
	   // Loads asynchronously into the left image. The listener fades the image in only the first
	   // time its URI finishes loading.
	   mImageLoader.displayImage(mModels.get(position*2).productImgUrl, mViewHolder.iv, options, animateFirstListener);
        
        // The second cell is filled only when index position*2+1 is inside the list. With 5
        // products, row 2 needs index 5, which is past the last index 4, so the right cell is made
        // INVISIBLE and keeps its layout space.
        if(position*2+1<=mModels.size()-1){
        	mViewHolder.item2.setVisibility(View.VISIBLE);
        	 mViewHolder.sItemTitle2.setText(mModels.get(position*2+1).title);
        	 
        	  String discountPriceValue2 = mModels.get(position*2+1).discountPrice;
      		String originalPriceValue2 = mModels.get(position*2+1).originalPrice;
      		if(discountPriceValue2.equalsIgnoreCase(originalPriceValue2)){
             	 mViewHolder.soriginalPrice2.setVisibility(View.INVISIBLE);
             	 
             }else {
             	 mViewHolder.soriginalPrice2.setVisibility(View.VISIBLE);
     		}
	        	
	        	
	        	 // Repeats the first cell's symbol lookup for the second product, so any change to
	        	 // one lookup has to be made in the other as well.
	        	 String currency_tv2=mModels.get(position*2+1).currency.trim();
	             String currency_logo2="";
	             if(HomeMainFragment.mCurrencyBeans!=null){
	             	for(int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++){
	                 	if(currency_tv2.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode()))
	                 		currency_logo2=HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
	                 }
	             }else {
	             	if(currency_tv2.equalsIgnoreCase("USD"))
	         			currency_logo2="$";
	         		else if (currency_tv2.equalsIgnoreCase("HKD")) {
	         			currency_logo2="$";
	         		}else if (currency_tv2.equalsIgnoreCase("JPY")) {
	         			currency_logo2="円";
	         		}else if (currency_tv2.equalsIgnoreCase("EUR")) {
	         			currency_logo2="€";
	         		}else if (currency_tv2.equalsIgnoreCase("RMB")) {
	         			currency_logo2="￥";
	         		}else if (currency_tv2.equalsIgnoreCase("GRP")) {
	         			currency_logo2="£";
	         		}else if (currency_tv2.equalsIgnoreCase("KRW")) {
	         			currency_logo2="₩";
	         		}
	             }
	            
	        	// Applies the first cell's price formatting rules to the second product, including
	        	// the 万 conversion and the yen symbol placement.
	        	if(currency_tv2.equalsIgnoreCase("JPY")){
	       	   	 Float  discount_price2=Float.valueOf(mModels.get(position*2+1).discountPrice)/10000;
	       	     Float org_price2=Float.valueOf(mModels.get(position*2+1).originalPrice)/10000;
	       	     if(discount_price2>=1){
	       	    	discount_price2=(float)Math.round(discount_price2*100)/100;
	       	    	mViewHolder.sdiscountPrice2.setText(discount_price2+"万"+currency_logo2);
	       	     }else {
	       	    	mViewHolder.sdiscountPrice2.setText(mModels.get(position*2+1).discountPrice+currency_logo2);
	       	     }
	       	     if(org_price2>=1){
	       	    	mViewHolder.soriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	       	     	org_price2=(float)Math.round(org_price2*100)/100;
	       	    	mViewHolder.soriginalPrice2.setText("原价:"+org_price2+"万"+currency_logo2);
	       	     }else {
	       	    	mViewHolder.soriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	       	    	mViewHolder.soriginalPrice2.setText("原价:"+mModels.get(position*2+1).originalPrice+currency_logo2);
	       	     }
	      }else {
	    	  Float  discount_price2=Float.valueOf(mModels.get(position*2+1).discountPrice)/10000;
        	  Float org_price2=Float.valueOf(mModels.get(position*2+1).originalPrice)/10000;
        	  if(discount_price2>=1){
        	    	discount_price2=(float)Math.round(discount_price2*100)/100;
        	    	mViewHolder.sdiscountPrice2.setText(currency_logo2+discount_price2+"万");
        	  }else {
        	    	mViewHolder.sdiscountPrice2.setText(currency_logo2+mModels.get(position*2+1).discountPrice);
        	  }
        	  if(org_price2>=1){
	       	    	mViewHolder.soriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	       	    	org_price2=(float)Math.round(org_price2*100)/100;
	       	    	mViewHolder.soriginalPrice2.setText("原价:"+currency_logo2+org_price2+"万");
	       	  }else {
	       	    	mViewHolder.soriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	       	    	mViewHolder.soriginalPrice2.setText("原价:"+currency_logo2+mModels.get(position*2+1).originalPrice);
	       	  }
	      }
	      // Applies the first cell's badge rules to the second product.
	      if(mModels.get(position*2+1).IsComing){
				mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
				mViewHolder.not_start2.setVisibility(View.VISIBLE);
			}else {
				mViewHolder.not_start2.setVisibility(View.INVISIBLE);
				if(mModels.get(position*2+1).totalAmount.equalsIgnoreCase("0"))
					mViewHolder.sale_over2.setVisibility(View.VISIBLE);
				else {
					mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
				}
				
			}
            // The right image gets the same cache options and the same shared fade-in listener as
            // the left one.
            mImageLoader.displayImage(mModels.get(position*2+1).productImgUrl, mViewHolder.iv2, options, animateFirstListener);
        }else {
			mViewHolder.item2.setVisibility(View.INVISIBLE);
		}
              
        // Listeners are set again on every bind because a recycled row may have served other
        // positions before. Each listener captures the final position of this call, so a tap
        // resolves to the products now shown.
        mViewHolder.item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked on every tap, and the result is written to the static
				// UrlUtil.isConnected, where any other reader of that field sees it.
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mContext);
				if(UrlUtil.isConnected){
					// Special products open SpecialProductDetailsActivity and all others open
					// ProductDetailsActivity. Both receive the itemID under the extra key "id".
					if(mModels.get(position*2).getIsSpecial()){
						Intent it=new Intent(mContext,SpecialProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position*2).itemID);
						mContext.startActivity(it);
					}else {
						Intent it=new Intent(mContext,ProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position*2).itemID);
						mContext.startActivity(it);
					}
					
					
				}else {
					// When offline, a tap only shows a toast and starts nothing.
					Toast.makeText(mContext, "加载失败，请检查网络再试...", 5000).show();
				}
			}
		});
        
        // Mirrors the first cell's listener for product position*2+1. It can only fire while item2
        // is visible, which the size check above ensures, since an INVISIBLE view takes no clicks.
        mViewHolder.item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlUtil.isConnected=NetUtil.isNetworkConnected(mContext);
				if(UrlUtil.isConnected){
					if(mModels.get(position*2+1).getIsSpecial()){
						Intent it=new Intent(mContext,SpecialProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position*2+1).itemID);
						mContext.startActivity(it);
					}else {
						Intent it=new Intent(mContext,ProductDetailsActivity.class);
						it.putExtra("id",mModels.get(position*2+1).itemID);
						mContext.startActivity(it);
					}
					
				}else {
					Toast.makeText(mContext, "加载失败，请检查网络再试...", 5000).show();
				}
			}
		});
       
        return convertView;
    }
  
    /**
     * Fades an ImageView in over 500 ms the first time a given URI finishes loading; later loads
     * of the same URI appear without animation. Loads that return a null bitmap are not recorded,
     * so a later successful load still animates.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The list is static and wrapped with Collections.synchronizedList, so all listener
		 * instances share one record and each call on it is synchronized. This class only adds
		 * entries, never removes them, and contains is a linear scan over all of them.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The check runs before the add, so only the first completion for a URI sees
				// firstDisplay as true.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
    
    /**
     * Caches the child views of one two-cell row, so getView looks them up only when it inflates a
     * new row. Fields ending in 2 belong to the right cell.
     */
    static class ViewHolder
    {
        ImageView iv;
        ImageView iv2;
        ImageView from_site;
        ImageView from_site2;
        TextView sItemTitle;
        TextView sItemTitle2;
        TextView sdiscountPrice;
        TextView sdiscountPrice2;
        TextView soriginalPrice;
        TextView soriginalPrice2;
        ImageView sale_over;
        ImageView sale_over2;
        ImageView not_start;
        ImageView not_start2;
        RelativeLayout item1;
        RelativeLayout item2;
    }
}
