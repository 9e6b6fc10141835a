/*
 * Binds product rows for a list: addProduct builds ProductBean objects into the static mModels
 * list, and getView turns each one into a recycled row. Each row shows the title, images,
 * currency-formatted prices, a computed discount percentage and status badges. Because mModels is
 * static, every instance shares one list, and clean empties it for all of them. Images load
 * through the constructor's ImageLoader with shared options and a listener that fades an image in
 * only the first time its URL completes. Currency symbols come from
 * HomeMainFragment.mCurrencyBeans when that list is set, or from a fixed table otherwise.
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

public class LikeItemAdapter extends BaseAdapter {
	private ListView mListView;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shared by every adapter instance. The constructor does not read its list argument, so rows
	 * come only from here, filled through addProduct.
	 */
	public static ArrayList<ProductBean> mModels = new ArrayList();
	private LayoutInflater mInflater;//由文件初始化
	private AsyncBitmapLoader asyncBitmapLoader;
	public int size=20;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	private Context mContext;
	public LikeItemAdapter(Context context,ArrayList<ProductBean> ProductBeans,ImageLoader mImageLoader) {
mInflater = LayoutInflater.from(context);
asyncBitmapLoader=new AsyncBitmapLoader();
mContext=context;
// Every placeholder (while loading, for an empty URI, on failure) is the same grey colour.
// resetViewBeforeLoading clears a recycled row's image so the previous product's picture is not
// shown while the new one loads.
options = new DisplayImageOptions.Builder()
.showStubImage(R.color.grey_color_1)// 设置图片下载期间显示的图片
.showImageForEmptyUri(R.color.grey_color_1)// 设置图片Uri为空或是错误的时候显示的图片
.showImageOnFail(R.color.grey_color_1)// 设置图片加载或解码过程中发生错误显示的图片
.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
.resetViewBeforeLoading(true)
.build();// 构建完成
imageLoader=mImageLoader;
}
/**
 * Appends without checking for duplicates; call notifyDataSetChanged for the list to show it.
 * getView later calls string methods on discountPrice, originalPrice, currency, totalAmount and
 * labelType and unboxes coming and special, so these must be non-null and both prices must parse
 * as floats.
 */
public void addProduct(String itemID,String title,String specialPrice,String discountPrice,String originalPrice, String productImgUrl,String shippingDescription,String offPercent,String fromSiteImgUrl,String time,String country,String currency,Boolean sticky,String totalAmount,Boolean special,String labelType,String labelContent,Boolean coming){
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
mModels.add(model);
	}
public void clean(){
	mModels.clear();
}
	@Override
	public int getCount() {
		return mModels == null ? 0 : mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an index at or past the end instead of throwing; negative positions
		// still reach mModels.get.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is kept only when a row is inflated; a recycled convertView brings its
		// own holder from its tag, so the view lookups run once per row view.
		ViewHolder mViewHolder = new ViewHolder();
	   if (convertView == null) {
	convertView = mInflater.inflate(R.layout.book_item_adapter,null);
	mViewHolder.iv = (ProductListImageLayout) convertView.findViewById(R.id.sItemIcon);//商品主图片
	mViewHolder.from_site =(FormSiteLogo) convertView.findViewById(R.id.from_site);//来源网站
	mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);//商品标题
	mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);//折扣价格
	mViewHolder.soriginalPrice = (TextView) convertView.findViewById(R.id.soriginalPrice);//商品原价格
	mViewHolder.discount_logo =(TextView)convertView.findViewById(R.id.discount_logo);//折扣比例
	mViewHolder.listItem= (RelativeLayout) convertView.findViewById(R.id.list_item);//一个商品部分
	mViewHolder.freight_text=(TextView) convertView.findViewById(R.id.freight_text);//运输地点
	mViewHolder.sale_over=(ImageView) convertView.findViewById(R.id.sale_over);//售完
	mViewHolder.sale_not_start=(ImageView) convertView.findViewById(R.id.sale_not_start);//尚未开始
	mViewHolder.special_tag=(ImageView) convertView.findViewById(R.id.special_tag);//特价商品
	mViewHolder.label_content=(TextView)convertView.findViewById(R.id.labelContent);//商品标签
	convertView.setTag(mViewHolder);
	   }
	   else {
		   mViewHolder = (ViewHolder)convertView.getTag();
	   }
	   ProductBean model = mModels.get(position);
		String discountPriceValue=model.discountPrice;
		String originalPriceValue=model.originalPrice;
		// Equal price strings mean no discount, so the percentage and the struck-through original
		// price are hidden. The strings are compared as text, so "100" and "100.0" count as
		// different. INVISIBLE keeps their space so row layouts stay aligned.
		if (discountPriceValue.equalsIgnoreCase(originalPriceValue))
		{
			mViewHolder.discount_logo.setVisibility(View.INVISIBLE);//折扣比例
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		}
		else
		{
			mViewHolder.discount_logo.setVisibility(View.VISIBLE);//折扣比例
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}
	     
	     //货币符号
	     	String currency_tv=(model.currency).trim();
	     	String currency_logo="";
	    	// With a server currency list, the loop checks every entry, so if two entries share a
	    	// code the last one's symbol wins; no match leaves the symbol empty. Without that list
	    	// the fixed table is used, and codes outside it also get an empty symbol.
	    	if(HomeMainFragment.mCurrencyBeans!=null)
	    	{	    	
	    		
		    	for(int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++)
		    		{
		    			if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode()))
		    				{
		    				currency_logo=HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
	    				}
		    			
	    		}
	    	}
	    	else
	    	{
	    		if(currency_tv.equalsIgnoreCase("USD")){
		    		currency_logo="$";
		    	}
		    	else if(currency_tv.equalsIgnoreCase("HKD")){
		    		currency_logo="$";
		    	}
		    	else if(currency_tv.equalsIgnoreCase("JPY")){
		    		currency_logo="円";
		    	}
		    	else if(currency_tv.equalsIgnoreCase("EUR")){
		    		currency_logo="€";
		    	}
		    	else if(currency_tv.equalsIgnoreCase("RMB")){
		    		currency_logo="￥";
		    	}
		    	else if(currency_tv.equalsIgnoreCase("GRP")){
		    		currency_logo="£";
		    	}
		    	else if(currency_tv.equalsIgnoreCase("KRW")){
		    		currency_logo="₩";
		    	}
		    	
	    	}
		
     //售完
	     	if(model.totalAmount.equalsIgnoreCase("0"))
	     	{
	     		mViewHolder.sale_over.setVisibility(View.VISIBLE);
	     	}
	     	else
	     	{
	     		mViewHolder.sale_over.setVisibility(View.INVISIBLE);
	     	}
	     	//尚未开始
	     	if(model.IsComing)
	     	{
	     		mViewHolder.sale_over.setVisibility(View.INVISIBLE);
	     		mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
	     	}
	     	else
	     	{
	     		mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
	     		if(model.totalAmount.equalsIgnoreCase("0"))
	    	     	{
	    	     		mViewHolder.sale_over.setVisibility(View.VISIBLE);
	    	     	}
	    	     	else
	    	     	{
	    	     		mViewHolder.sale_over.setVisibility(View.INVISIBLE);
	    	     	}
	     		
	     	}
	     	//特价商品
	     	if(model.IsSpecial)
	     	{
	     		mViewHolder.special_tag.setVisibility(View.INVISIBLE);
	     	}
	     	else
	     	{
	     		mViewHolder.special_tag.setVisibility(View.INVISIBLE);
	     	}
	     	
	     	
	     	
	     	//商品标签
	     	if(model.labelType.equalsIgnoreCase("SPECIAL"))//特卖
	     	{
	     		mViewHolder.label_content.setVisibility(View.VISIBLE);
	     		mViewHolder.label_content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_1));
	     		mViewHolder.label_content.setText(model.labelContent);
	     	}
	     	else if ((model.labelType).equalsIgnoreCase("DAILY"))//每日特价
	     	{
	            mViewHolder.label_content.setVisibility(View.VISIBLE);
	            mViewHolder.label_content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_2)); //设置分类背景颜色
	            mViewHolder.label_content.setText(model.labelContent);//设置背景显示文字
	     	}
	     	else
	     	{
	     		mViewHolder.label_content.setVisibility(View.GONE);
	     	}
		imageLoader.displayImage(model.productImgUrl, mViewHolder.iv, options,animateFirstListener);//商品主图片
		mViewHolder.freight_text.setText(" "+model.country);//运输地点
		 mViewHolder.sItemTitle.setText(model.title);//标题

		 //价格以万为单位，保留两位小数
		 Float sdiscountPrice =Float.valueOf(model.discountPrice)/10000;//转变为Float类型
		 sdiscountPrice = Math.round(sdiscountPrice * 100)/(float)100; 
	     // JPY puts the symbol after the amount; every other currency puts it before.
	     if(currency_tv.equalsIgnoreCase("JPY"))
	     {
	    	// Only a scaled value above 1 uses the 万 form. "10000" gives 1.0, so the raw string is
	    	// shown instead, with ".0" removed when it ends that way, turning "9800.0" into
	    	// "9800".
	    	if(sdiscountPrice>1)
	    	 {
	    		mViewHolder.sdiscountPrice.setText(sdiscountPrice+"万"+currency_logo);
	    	 }
	    	 else
	    	 {
	    		boolean EndWithZero= String.valueOf(model.discountPrice).endsWith(".0");
	    		if(EndWithZero)
	    			{
	    			mViewHolder.sdiscountPrice.setText(model.discountPrice.replace(".0", "")+currency_logo);
	    			}
	    		else
	    			{
	    			mViewHolder.sdiscountPrice.setText((model.discountPrice)+currency_logo);
	    			}
	    		}
	     	//原价
	     	
	     	 mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
	     	  Float originalPrice =Float.valueOf(model.originalPrice)/10000;
	     	  originalPrice = Math.round(originalPrice * 100)/(float)100; 
	     	  if(originalPrice>1)
		    	 {
	     		mViewHolder.soriginalPrice.setText("原价："+originalPrice+"万"+currency_logo);
		    	 }
		    	 else
		    	 {
		    		 boolean EndWithZero= String.valueOf(model.originalPrice).endsWith(".0");
		    		 if(EndWithZero)
		    			 {
		    			 mViewHolder.soriginalPrice.setText("原价："+model.originalPrice.replace(".0", "")+currency_logo);
		    			 }
		    		 else
		    		 {
		    		mViewHolder.soriginalPrice.setText("原价："+(model.originalPrice)+currency_logo);
		    	 }
	     	}
	     }
	     
	     else
	     {
    		if(sdiscountPrice>1)
		     	{
		     	 mViewHolder.sdiscountPrice.setText(currency_logo+sdiscountPrice+"万");
		    	}
		     	else
		     	{
		     		boolean EndWithZero= String.valueOf(model.discountPrice).endsWith(".0");
		     		if(EndWithZero)
		     			{
		     		    mViewHolder.sdiscountPrice.setText(currency_logo+model.discountPrice.replace(".0", ""));
		     			}
		     		else
		     			{
		     			 mViewHolder.sdiscountPrice.setText(currency_logo+model.discountPrice);
		     			}
		     		}
			     	//折扣原价			     	
			     	 mViewHolder.soriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			     	 Float originalPrice =Float.valueOf(model.originalPrice)/10000;
			     	originalPrice = Math.round(originalPrice * 100)/(float)100; 
			    	 if(originalPrice>1)
				     	{
			    		 mViewHolder.soriginalPrice.setText("原价："+currency_logo+originalPrice+"万");
				     	}
				     	else
				     	{
				     		boolean EndWithZero= String.valueOf(model.originalPrice).endsWith(".0");
				     		if(EndWithZero)
				     			{
				     			mViewHolder.soriginalPrice.setText("原价："+currency_logo+model.originalPrice.replace(".0", ""));
				     			}
				     		else
				     			{
				     				mViewHolder.soriginalPrice.setText("原价："+currency_logo+model.originalPrice);
				     				} } }
		// The percentage uses the raw prices, not the rounded display values. For example, 80 over
		// 100 gives 80.0, intValue gives 80, and the label shows "20%". intValue truncates, so
		// 66.7 becomes 66 and the label shows 34%.
		float common_string =Float.valueOf(model.discountPrice)/Float.valueOf(model.originalPrice)*100;
	 		 int discount=new Float(common_string).intValue();//转为Int类型 计算
	 		 mViewHolder.discount_logo.setText(String.valueOf(100-discount)+"%");//自己计算折扣	     	 

		// The source-site logo uses the same options and fade-in listener as the product image.
		imageLoader.displayImage(model.fromSiteImgUrl, mViewHolder.from_site, options,animateFirstListener);//来源网站

	 	return convertView;
	}
/**
 * Fades a loaded bitmap in over 500 ms only the first time its URI completes; later completions of
 * the same URI show without animation. The URI record is static and synchronized, so all instances
 * share it across loader callback threads. The cast requires every target view to be an ImageView.
 */
private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);// 渐入动画时间500毫秒
				displayedImages.add(imageUri);
			}
		}
	}
}

	/**
	 * Caches a row's child views in its tag so findViewById runs only when the row is first
	 * inflated.
	 */
	static class ViewHolder{
ProductListImageLayout iv;
TextView sItemTitle;
FormSiteLogo from_site;
TextView sdiscountPrice;
TextView soriginalPrice;
TextView discount_logo;//折扣
TextView freight_text;//运输地
RelativeLayout listItem;//其中一个商品部分
ImageView sale_over;//售完
ImageView sale_not_start;//尚未开始销售
ImageView special_tag;//特价
TextView label_content;//商品标签
	}
	}
