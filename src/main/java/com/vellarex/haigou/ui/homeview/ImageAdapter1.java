/*
 * Feeds a gallery of home specials three to a page: the constructor counts full pages from the
 * bean list and stores both in static fields, and getView binds beans position*3 to position*3+2
 * into one inflated item_special view. Each slot gets a discount label worked out from sale price
 * over price, a photo loaded through the supplied ImageLoader with caching options and a fade-in
 * listener, a sold-out overlay when the total amount is "0", and a click that opens
 * ProductDetailsActivity with that bean's id when the network is up. Because the list and page
 * count are static, the most recently constructed adapter decides what every instance shows.
 */
package com.vellarex.haigou.ui.homeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.HomeSpecialsBean;
import com.vellarex.haigou.ui.ProductDetailsActivity;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageAdapter1  extends BaseAdapter{

	private List<String> imageUrls;
	public static Integer[] imgs = { R.drawable.biz_ad_new_version1_img0 
		,R.drawable.biz_ad_new_version1_img0
		,R.drawable.biz_ad_new_version1_img0};
	private Context context;
	ImageView imageView,imageView1,imageView2;
	Intent intent;
	Uri uri;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * Lets the Handler reach this adapter to call notifyDataSetChanged.
	 */
	private ImageAdapter1 self;
	ImageLoader imageLoader;
	/**
	 * Static, so getCount of every instance returns the count set by the last constructor call.
	 */
	public static int PagerCount;
	/**
	 * Static and shared by all instances; the constructor replaces it, so an older adapter then
	 * reads the newest list.
	 */
	public static ArrayList<HomeSpecialsBean> mHomeSpecialsBeans;
	DisplayImageOptions options;
	
	/**
	 * getView reads all three slots of each page, so only full pages are counted: 3–5 beans give 1
	 * page, 6–8 give 2, and fewer than 3 give 0. One or two beans left over are not shown.
	 */
	public ImageAdapter1(ArrayList<HomeSpecialsBean> HomeSpecialsBeans,Context context,ImageLoader mImageLoader){
		// Integer division drops leftovers to a multiple of three, e.g. 8 beans give 6.
		final int AllSpecialCount = HomeSpecialsBeans.size() / 3 * 3;
		this.context=context;
		self =this;
		imageLoader=mImageLoader;
		mHomeSpecialsBeans = HomeSpecialsBeans;
		// three specials per page
		if(AllSpecialCount>0){
			if(AllSpecialCount<=3){
				PagerCount =1;
			}else if(AllSpecialCount<=6&&AllSpecialCount>3){
				PagerCount =2;
			}else if(AllSpecialCount<=9&&AllSpecialCount>6){
				PagerCount =3;
			}else{
				// AllSpecialCount is a multiple of three here, so this is AllSpecialCount/3, e.g.
				// 12 gives 4 pages.
				PagerCount =(AllSpecialCount+2)/3;
			}
		}else{
			PagerCount = 0;
		}
		asyncBitmapLoader = new AsyncBitmapLoader();
		// resetViewBeforeLoading clears a recycled ImageView before the new photo arrives, so a
		// reused page does not briefly show the previous photo.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.build();
	}
	@Override
	public int getCount() {
		return PagerCount;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh view gets inflated and given Gallery layout params; a recycled
			// convertView keeps them and is only rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_special, null);
			android.widget.Gallery.LayoutParams params1 = new android.widget.Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params1);
			convertView.setTag(imgs);
		}
		final ImageView gallery_image = (ImageView) convertView.findViewById(R.id.gallery_image);
		final ImageView gallery_image2 = (ImageView) convertView.findViewById(R.id.gallery_image_1);
		final ImageView gallery_image3 = (ImageView) convertView.findViewById(R.id.gallery_image_2);
		final ImageView saler_over_image = (ImageView) convertView.findViewById(R.id.sale_over_1);
		final ImageView saler_over_image2 = (ImageView) convertView.findViewById(R.id.sale_over_2);
		final ImageView saler_over_image3 = (ImageView) convertView.findViewById(R.id.sale_over_3);
		TextView gallery_text=(TextView) convertView.findViewById(R.id.gallery_text);
		TextView gallery_text_2=(TextView) convertView.findViewById(R.id.gallery_text_2);
		TextView gallery_text_3=(TextView) convertView.findViewById(R.id.gallery_text_3);
		// Both prices are parsed with Float.valueOf, so a null or non-numeric string throws here.
		// Example: sale price 79.5 and price 100 give 79.5, and the label shows 100 - 79 = 21.
		Float discount_value=(Float.valueOf(mHomeSpecialsBeans.get(position*3).getSalePrice())/Float.valueOf(mHomeSpecialsBeans.get(position*3).getPrice()))*100;
		if(discount_value!=100){
			gallery_text.setText(String.valueOf(100-(new Float(discount_value).intValue())));
		}else{
			// 4 is View.INVISIBLE, so the label keeps its space in the layout when there is no
			// discount.
			gallery_text.setVisibility(4);
		}
		Float discount_value2=(Float.valueOf(mHomeSpecialsBeans.get(position*3+1).getSalePrice())/Float.valueOf(mHomeSpecialsBeans.get(position*3+1).getPrice()))*100;		
		if(discount_value2!=100){
			gallery_text_2.setText(String.valueOf(100-(new Float(discount_value2).intValue())));
		}else{
			gallery_text_2.setVisibility(4);
		}
		Float discount_value3=(Float.valueOf(mHomeSpecialsBeans.get(position*3+2).getSalePrice())/Float.valueOf(mHomeSpecialsBeans.get(position*3+2).getPrice()))*100;
		if(discount_value3!=100){
			gallery_text_3.setText(String.valueOf(100-(new Float(discount_value3).intValue())));
		}else{
			gallery_text_3.setVisibility(4);;
		}
        // All three slots share animateFirstListener, so each URL fades in only on its first
        // completed load.
        imageLoader.displayImage(mHomeSpecialsBeans.get(position*3).getPhoto_url(), gallery_image, options, animateFirstListener);
        imageLoader.displayImage(mHomeSpecialsBeans.get(position*3+1).getPhoto_url(), gallery_image2, options, animateFirstListener);
        imageLoader.displayImage(mHomeSpecialsBeans.get(position*3+2).getPhoto_url(), gallery_image3, options, animateFirstListener);
		// A total amount of exactly "0" shows the sold-out overlay. Each branch sets visibility
		// explicitly, so a recycled view does not keep the previous page's overlay.
		if(mHomeSpecialsBeans.get(position*3).getTotalAmount().equalsIgnoreCase("0")){
			saler_over_image.setVisibility(View.VISIBLE);
		}else{
			saler_over_image.setVisibility(View.INVISIBLE);
		}
		if(mHomeSpecialsBeans.get(position*3+1).getTotalAmount().equalsIgnoreCase("0")){
			saler_over_image2.setVisibility(View.VISIBLE);
		}else{
			saler_over_image2.setVisibility(View.INVISIBLE);
		}
		if(mHomeSpecialsBeans.get(position*3+2).getTotalAmount().equalsIgnoreCase("0")){
			saler_over_image3.setVisibility(View.VISIBLE);
		}else{
			saler_over_image3.setVisibility(View.INVISIBLE);
		}
		
		// position is captured as final, so each listener opens the bean for the page this view
		// was last bound to.
		gallery_image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Refreshes the shared UrlUtil.isConnected flag on every tap before it decides
				// whether to navigate or show a toast.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(context);
				if(UrlUtil.isConnected){
					Intent it = new Intent(context, ProductDetailsActivity.class);
					it.putExtra("id",mHomeSpecialsBeans.get(position*3).getId());
        			context.startActivity(it);
				}else{
					Toast.makeText(context, "加载失败，请检查网络再试...", 1000).show();;
				}
			}
			
		});
		gallery_image2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(context);
				if(UrlUtil.isConnected){
					Intent it = new Intent(context, ProductDetailsActivity.class);
        			it.putExtra("id",mHomeSpecialsBeans.get(position*3+1).getId());
        			context.startActivity(it);
				}else{
					Toast.makeText(context, "加载失败，请检查网络再试...", 1000).show();;
				}
			}
			
		});
		gallery_image3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(context);
				if(UrlUtil.isConnected){
					Intent it = new Intent(context, ProductDetailsActivity.class);
        			it.putExtra("id",mHomeSpecialsBeans.get(position*3+2).getId());
        			context.startActivity(it);
				}else{
					Toast.makeText(context, "加载失败，请检查网络再试...", 1000).show();;
				}
			}
			
		});
		return convertView;
	}
	/**
	 * A message with what 0 asks this adapter to refresh its views. Any exception thrown while
	 * handling is caught and ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
	    public void handleMessage(Message msg) {
		    try {
		      switch (msg.what) {
			      case 0:
			    	  self.notifyDataSetChanged();
			      case 1:
		      }
		      super.handleMessage(msg);
		    } catch (Exception e) {
		    }
	    }
    };
    /**
     * Fades an image in over 500 ms the first time its URI finishes loading, and does nothing when
     * the bitmap is null.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the first-display record is shared by all adapters and
		 * loader threads for the life of the process. It gains one entry per distinct URI and is
		 * never cleared.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The contains check and the later add are separate calls, so two loads of one URI
				// finishing together can both fade in.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
