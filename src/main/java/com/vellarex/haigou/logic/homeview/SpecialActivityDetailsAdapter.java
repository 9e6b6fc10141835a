/*
 * Backs a grid or list of product pairs, with each row showing two products side by side taken
 * from one ordered Vector of ProductBean. Callers append products with addProduct or empty the
 * Vector with clean, and must then refresh the adapter themselves; removeLastData is the only
 * mutator that refreshes on its own. getCount reports half as many rows as products, rounded up,
 * and getView maps row N to products 2N and 2N+1. For each product it formats the discount ratio,
 * the prices and the currency symbol, sets the badges, loads the image through Universal Image
 * Loader, and wires clicks that check the network before opening a details screen. The left cell
 * reads the static HomeMainFragment.mCurrencyBeans list, and every click writes the shared
 * UrlUtil.isConnected flag.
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
import android.widget.LinearLayout;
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
 * Each adapter row holds two products, so the adapter's position is a row index and never a
 * product index.
 */
public class SpecialActivityDetailsAdapter  extends BaseAdapter {
	protected ImageLoader mImageLoader;
	/**
	 * A single listener is shared by every image load, so that the fade-in animation plays only
	 * once per image URI.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LayoutInflater mInflater;
	private Context mContext;
	private GridView mListView;
	private AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * The same options object is passed to every displayImage call from both cells of every row.
	 */
	DisplayImageOptions options;
	/**
	 * Insertion order is display order: product i appears in row i/2, in the left cell when i is
	 * even and the right cell when i is odd.
	 */
	private Vector<ProductBean> mModels = new Vector<ProductBean>();

	
	/**
	 * The inflater, context and image loader are kept for getView. Memory and disk caching let a
	 * scrolled-back row reload without the network. resetViewBeforeLoading clears a recycled
	 * ImageView so that it does not briefly show the previous product's picture.
	 */
	public SpecialActivityDetailsAdapter(Context context,MyListView mList,ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context;
		mImageLoader=imageLoader;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.build();
	}
	
	/**
	 * Copies each argument into a new ProductBean and appends it. The view is not notified here,
	 * so callers must call notifyDataSetChanged after adding a batch.
	 */
	public  void addProduct(
			String itemID,String title
			,String specialPrice
			,String discountPrice
			,String originalPrice
			,String productImgUrl
			,String shippingDescription
			,String offPercent
			,String fromSiteImgUrl
			,String totalAmount
			,String currency
			,Boolean IsTag
			,String TagTitle
			,Boolean IsSpecial
			,String labelType
			,String labelContent
			,Boolean IsComing
		){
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
		model.totalAmount=totalAmount;
		model.currency=currency;
		model.IsTag= IsTag;
		model.TagTitle=TagTitle;
		model.IsSpecial=IsSpecial;
		model.labelType=labelType;
		model.labelContent=labelContent;
		model.IsComing=IsComing;
		mModels.add(model);
	}
	/**
	 * Empties the model list without notifying the view, so the caller must refresh the adapter
	 * afterwards.
	 */
	public void clean(){
		mModels.clear();
	}


	/**
	 * The row count is the product count divided by two, rounded up. For example, 4 products give
	 * 4%2=0 and 2 rows, while 5 products give 5%2=1 and (5+1)/2=3 rows, the last with an empty
	 * right cell.
	 */
	public int getCount() {
		int num=mModels.size()%2;
		if(num==0)
		{
			return mModels.size()/2;
		}

		return (mModels.size()+1)/2;
	}

	/**
	 * Returns the row index boxed as an Integer, not a ProductBean, so callers cannot use it to
	 * get a product.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds row position to products position*2 and position*2+1. The left product must exist,
	 * which holds for any position below getCount.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A holder is built on each call, but a recycled view replaces it with the one stored in
		// its tag.
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.special_product_adapter, null);
			
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (ImageView) convertView.findViewById(R.id.from_site);
			
			mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView) convertView.findViewById(R.id.soriginalPrice);
			mViewHolder.sale_over = (ImageView) convertView.findViewById(R.id.sale_over);
			
			
			mViewHolder.iv2 = (ImageView) convertView.findViewById(R.id.sItemIcon2);
			mViewHolder.sItemTitle2 = (TextView) convertView.findViewById(R.id.sItemTitle2);
			mViewHolder.sdiscountPrice2 = (TextView) convertView.findViewById(R.id.sdiscountPrice2);
			mViewHolder.soriginalPrice2 = (TextView) convertView.findViewById(R.id.soriginalPrice2);
			mViewHolder.sale_over2 = (ImageView) convertView.findViewById(R.id.sale_over2);
			
			
			mViewHolder.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
			mViewHolder.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);
			mViewHolder.tag = (LinearLayout) convertView.findViewById(R.id.tag);
			mViewHolder.tag_text = (TextView) convertView.findViewById(R.id.tag_text);
			mViewHolder.discount_value = (TextView) convertView.findViewById(R.id.discount_value);
			mViewHolder.discount_value2 = (TextView) convertView.findViewById(R.id.discount_value_2);
			
			
			mViewHolder.jjks_1 = (ImageView) convertView.findViewById(R.id.jjks_1);
			mViewHolder.jjks_2 = (ImageView) convertView.findViewById(R.id.jjks_2);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row's tag banner depends only on the left product's IsTag flag and title.
		if ( mModels.get(position*2).getIsTag() ) {
			mViewHolder.tag.setVisibility(View.VISIBLE);
			mViewHolder.tag_text.setText(mModels.get(position*2).getTagTitle());
		}
		
		else {
			mViewHolder.tag.setVisibility(View.GONE);
		}
		
		// A null currency skips the lookup, and the symbol stays an empty string.
		String currency_tv = mModels.get(position*2).currency;
		String currency_logo="";
		if(currency_tv!=null){
			/*
			 * 判断货币符号
			 */
			if(HomeMainFragment.mCurrencyBeans!=null){
				// When the static currency list is present it takes priority. Every entry is
				// checked, so if several codes match, the last match wins, and an unmatched code
				// leaves no symbol.
				for(int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++){
					if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())){
						currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
					};
				}
			}else{
				// This fixed table is used only when the static currency list is null.
				if(currency_tv.equalsIgnoreCase("USD")){//美元
					currency_logo = "$";
				}else if(currency_tv.equalsIgnoreCase("HKD")){//港币
					currency_logo = "$";
				}else if(currency_tv.equalsIgnoreCase("JPY")){//日元
					currency_logo = "円";
				}else if(currency_tv.equalsIgnoreCase("EUR")){//欧元
					currency_logo = "€";
				}else if(currency_tv.equalsIgnoreCase("RMB")){//人民币
					currency_logo = "￥";
				}else if(currency_tv.equalsIgnoreCase("GRP")){//英镑
					currency_logo = "£";
				}else if(currency_tv.equalsIgnoreCase("KRW")){//韩币
					currency_logo = "₩";
				}
			}
		}
		

		
		
		mViewHolder.sItemTitle.setText(mModels.get(position*2).title);
		String discountPriceValue1 = mModels.get(position*2).discountPrice;
		String originalPriceValue1 = mModels.get(position*2).originalPrice;
		// A left product with no discount price hides both cells and skips all the remaining
		// binding, including image loading and click listeners.
		if(discountPriceValue1==null){
			mViewHolder.item1.setVisibility(View.INVISIBLE);
			mViewHolder.item2.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.item1.setVisibility(View.VISIBLE);
			
			// The prices are compared as text, ignoring case. When they are equal, the discount
			// ratio and the struck-through original price are hidden.
			if(discountPriceValue1.equalsIgnoreCase(originalPriceValue1)){
				mViewHolder.discount_value.setVisibility(View.INVISIBLE);
				mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
			}else{
				mViewHolder.discount_value.setVisibility(View.VISIBLE);
				mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
				
			}
			
			
			// The discount is shown in tenths of the original price, rounded to one decimal. For
			// example, 80 over 100 gives 0.8*10=8.0, which displays as "8.0折".
			Float discountValue1 = (Float.valueOf(discountPriceValue1)/Float
					.valueOf(originalPriceValue1)) * 10;
			mViewHolder.discount_value.setText(String
					.valueOf((Math.round(discountValue1 * 10f))/10f) + "折");
			

			
			// For JPY the symbol follows the number. For every other currency it comes before the
			// number.
			if("JPY".equalsIgnoreCase(currency_tv)){
				Float discount_price=Float.valueOf(mModels.get(position*2).discountPrice)/(float)10000;
				Float org_price=Float.valueOf(mModels.get(position*2).originalPrice)/(float)10000;
				
				// Prices of 10000 or more are shown in units of ten thousand with the "万" suffix,
				// rounded to two decimals. For example, 123456/10000 is 12.3456,
				// round(1234.56)=1235, 1235/100=12.35, which gives "12.35万円". Smaller prices show
				// the original string unchanged.
				if(discount_price>=1){
					
					discount_price=(Float)(Math.round(discount_price* 100)/(float)100);
					mViewHolder.sdiscountPrice.setText(discount_price+"万"+currency_logo);
				}else{
					mViewHolder.sdiscountPrice.setText(mModels.get(position*2).discountPrice+currency_logo);
				}
				
				if(org_price>=1){
					// The strike-through flag is set on every bind, so the original price is
					// always drawn crossed out.
					mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
					org_price=(Float)(Math.round(org_price* 100)/(float)100);
					mViewHolder.soriginalPrice.setText(org_price+"万"+currency_logo);
				}else{
					mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
					mViewHolder.soriginalPrice.setText(mModels.get(position*2).originalPrice+currency_logo);
				}
			}else{
				Float discount_price=Float.valueOf(mModels.get(position*2).discountPrice)/(float)10000;
				Float org_price=Float.valueOf(mModels.get(position*2).originalPrice)/(float)10000;
				
				if(discount_price>=1){
					
					discount_price=(Float)(Math.round(discount_price* 100)/(float)100);
					mViewHolder.sdiscountPrice.setText(currency_logo+discount_price+"万");
				}else{
					mViewHolder.sdiscountPrice.setText(currency_logo+mModels.get(position*2).discountPrice);
				}
				
				if(org_price>=1){
					mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
					org_price=(Float)(Math.round(org_price* 100)/(float)100);
					mViewHolder.soriginalPrice.setText(currency_logo+org_price+"万");
				}else{
					mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
					mViewHolder.soriginalPrice.setText(currency_logo+mModels.get(position*2).originalPrice);
				}
			}
			// A product marked IsComing shows the jjks_1 badge and never the sold-out badge.
			// Otherwise the sold-out badge appears only when totalAmount is exactly the string
			// "0".
			if(mModels.get(position*2).getIsComing()){
				
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
				mViewHolder.jjks_1.setVisibility(View.VISIBLE);
			}else{
				
				mViewHolder.jjks_1.setVisibility(View.GONE);
				if(mModels.get(position*2).totalAmount.equalsIgnoreCase("0")){
					
					mViewHolder.sale_over.setVisibility(View.VISIBLE);
				}else{
					
					mViewHolder.sale_over.setVisibility(View.INVISIBLE);
				}
			}
			
			
			int width = mViewHolder.iv.getWidth();
			int height = mViewHolder.iv.getHeight();
			
			DisplayMetrics dm = new DisplayMetrics();
			 dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels-40;
			
			ViewGroup.LayoutParams laParams = mViewHolder.iv.getLayoutParams(); 
			
			// Both images are forced square, with a side equal to screenWidth*225/480 in integer
			// pixels. For example, a 1080-pixel-wide screen gives 243000/480=506.
			laParams.height=screenWidth*225/480;
			laParams.width=screenWidth*225/480;
			
			mViewHolder.iv.setLayoutParams(laParams);
			
			ViewGroup.LayoutParams laParams2 = mViewHolder.iv2.getLayoutParams(); 
			
			laParams2.height=screenWidth*225/480;
			laParams2.width=screenWidth*225/480;
			
			mViewHolder.iv2.setLayoutParams(laParams2);
			// The image loads asynchronously into the recycled ImageView, and the shared listener
			// decides whether to fade it in.
			mImageLoader.displayImage(mModels.get(position*2).productImgUrl, mViewHolder.iv, options,animateFirstListener);
			
			// The right cell is shown only if a product exists at index 2N+1, so with an odd
			// product count the last row's right cell stays invisible.
			if(position*2+1<mModels.size()){
				if(mModels.get(position*2+1).discountPrice!=null){
					mViewHolder.item2.setVisibility(View.VISIBLE);
					
					
					
					
					
					mViewHolder.sItemTitle2.setText(mModels.get(position*2+1).title);
					String discountPriceValue2 = mModels.get(position*2+1).discountPrice;
					String originalPriceValue2 = mModels.get(position*2+1).originalPrice;
					
					if(discountPriceValue2.equalsIgnoreCase(originalPriceValue2)){
						mViewHolder.discount_value2.setVisibility(View.INVISIBLE);
						mViewHolder.soriginalPrice2.setVisibility(View.INVISIBLE);
					}else{
						mViewHolder.discount_value2.setVisibility(View.VISIBLE);
						mViewHolder.soriginalPrice2.setVisibility(View.VISIBLE);
					}
					
					Float discountValue2 = (Float.valueOf(discountPriceValue2)/Float
							.valueOf(originalPriceValue2)) * 10;
					mViewHolder.discount_value2.setText(String
							.valueOf((Math.round(discountValue2 * 10f))/10f) + "折");
					
					
					// The right product's currency is trimmed and checked only against this fixed
					// five-code table, so any other code gives no symbol.
					String currency_tv2 = mModels.get(position*2+1).currency.trim();
					
					String currency_logo2="";
					
					/*
					 * 判断货币符号
					 */
					if(currency_tv2.equalsIgnoreCase("USD")){//美元
						currency_logo2 = "$";
					}else if(currency_tv2.equalsIgnoreCase("HKD")){//港币
						currency_logo2 = "$";
					}else if(currency_tv2.equalsIgnoreCase("JPY")){//日元
						currency_logo2 = "円";
					}else if(currency_tv2.equalsIgnoreCase("EUR")){//欧元
						currency_logo2 = "€";
					}else if(currency_tv2.equalsIgnoreCase("RMB")){//人民币
						currency_logo2 = "￥";
					}
					
					// The right cell uses the same ten-thousand scaling and symbol placement as
					// the left cell.
					if(currency_tv2.equalsIgnoreCase("JPY")){
						Float discount_price2=Float.valueOf(mModels.get(position*2+1).discountPrice)/(float)10000;
						Float org_price2=Float.valueOf(mModels.get(position*2+1).originalPrice)/(float)10000;
						
						if(discount_price2>=1){
							
							discount_price2=(Float)(Math.round(discount_price2* 100)/(float)100);
							mViewHolder.sdiscountPrice2.setText(discount_price2+"万"+currency_logo2);
						}else{
							mViewHolder.sdiscountPrice2.setText(mModels.get(position*2+1).discountPrice+currency_logo2);
						}
						
						if(org_price2>=1){
							mViewHolder.soriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
							org_price2=(Float)(Math.round(org_price2* 100)/(float)100);
							mViewHolder.soriginalPrice2.setText(org_price2+"万"+currency_logo2);
						}else{
							mViewHolder.soriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
							mViewHolder.soriginalPrice2.setText(mModels.get(position*2+1).originalPrice+currency_logo2);
						}
					}else{
						Float discount_price2=Float.valueOf(mModels.get(position*2+1).discountPrice)/(float)10000;
						Float org_price2=Float.valueOf(mModels.get(position*2+1).originalPrice)/(float)10000;
						
						if(discount_price2>=1){
							
							discount_price2=(Float)(Math.round(discount_price2* 100)/(float)100);
							mViewHolder.sdiscountPrice2.setText(currency_logo2+discount_price2+"万");
						}else{
							mViewHolder.sdiscountPrice2.setText(currency_logo2+mModels.get(position*2+1).discountPrice);
						}
						
						if(org_price2>=1){
							mViewHolder.soriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
							org_price2=(Float)(Math.round(org_price2* 100)/(float)100);
							mViewHolder.soriginalPrice2.setText(currency_logo2+org_price2+"万");
						}else{
							mViewHolder.soriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
							mViewHolder.soriginalPrice2.setText(currency_logo2+mModels.get(position*2+1).originalPrice);
						}
					}
					
					
					
					// The right cell's jjks_2 and sold-out badges follow the same rules as the
					// left cell's badges.
					if(mModels.get(position*2+1).getIsComing()){
						
						mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
						mViewHolder.jjks_2.setVisibility(View.VISIBLE);
					}else{
						
						mViewHolder.jjks_2.setVisibility(View.GONE);
						if(mModels.get(position*2+1).totalAmount.equalsIgnoreCase("0")){
						
							mViewHolder.sale_over2.setVisibility(View.VISIBLE);
						}else{
							
							mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
						}
					}
					
					mImageLoader.displayImage(mModels.get(position*2+1).productImgUrl, mViewHolder.iv2, options,animateFirstListener);
				}else{
					mViewHolder.item2.setVisibility(View.INVISIBLE);
				}
				
			}else{
				mViewHolder.item2.setVisibility(View.INVISIBLE);
				
			}

			// The listener is set again on every bind, so a recycled row opens the product it
			// currently shows, through the captured final position.
			mViewHolder.item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Connectivity is checked at click time and stored in the shared
					// UrlUtil.isConnected flag before deciding whether to navigate.
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
					if (UrlUtil.isConnected) {
						
						
						// IsSpecial selects the details screen. Both screens receive the product's
						// itemID under the "id" extra.
						if(mModels.get(position*2).IsSpecial){
							Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
							it.putExtra("id", mModels.get(position*2).itemID);

							mContext.startActivity(it);
						}else{
							
							Intent it = new Intent(mContext, ProductDetailsActivity.class);
							it.putExtra("id", mModels.get(position*2).itemID);
							mContext.startActivity(it);
						}
					}
					else{
						// With no network, a toast is shown instead of navigating.
						Toast.makeText(mContext, "加载失败，请检查网络再试...",5000).show();
					}
				}
			});
			/**
			 * item2
			 */
			mViewHolder.item2.setOnClickListener(new View.OnClickListener() {
				// This mirrors the left cell's handler, but for product position*2+1.
				@Override
				public void onClick(View v) {
					UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
					if (UrlUtil.isConnected) {
						
						
						if(mModels.get(position*2+1).IsSpecial){
							Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
							it.putExtra("id", mModels.get(position*2+1).itemID);

							mContext.startActivity(it);
						}else{
							
							Intent it = new Intent(mContext, ProductDetailsActivity.class);
							it.putExtra("id", mModels.get(position*2+1).itemID);
							mContext.startActivity(it);
						}
					}
					else{
						Toast.makeText(mContext, "加载失败，请检查网络再试...",5000).show();
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Caches the view lookups for both cells of a row, so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView iv;
		ImageView from_site;
		TextView sItemTitle;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		ImageView iv2;
		ImageView from_site2;
		TextView sItemTitle2;
		TextView sdiscountPrice2;
		TextView soriginalPrice2;
		ImageView sale_over2;
		RelativeLayout item1;
		RelativeLayout item2;
		ImageView sale_over;
		TextView discount_value;
		TextView discount_value2;
		LinearLayout tag;
		TextView tag_text;
		
		
		ImageView jjks_1;
		ImageView jjks_2;
	}
	/**
	 * 返回最后一条数据
	 * @return
	 */
	public ProductBean getLastData(){
		if(mModels!=null && mModels.size()>0){
			return mModels.get(mModels.size()-1);
		}
		return null;
	}
	/**
	 * 去除最后一条数据
	 */
	public void removeLastData(){
		if(mModels!=null && mModels.size()>0){
			mModels.remove(mModels.size()-1);
			this.notifyDataSetChanged();
		}
	}
	/**
	 * The set of already shown URIs is static and synchronized, so it is shared by every adapter
	 * instance and thread. An image fades in over 500 ms only on the first completed load of its
	 * URI, and later loads appear at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load with a null bitmap is not recorded, so the image can still fade in
			// when a later load succeeds.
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
