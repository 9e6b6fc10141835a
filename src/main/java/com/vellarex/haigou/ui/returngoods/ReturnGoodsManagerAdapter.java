/*
 * Feeds a ListView of return records, each row showing a status tip, a remark and one inflated
 * sub-row per returned product. Records are appended to a static Vector through addProduct and
 * removed all at once by clean, so every instance of the adapter reads and writes the same list.
 * getView reuses recycled rows through a ViewHolder tag, fills them from the record at that
 * position, and rebuilds the product sub-rows in addProductItemToLayout, which formats prices with
 * getCurrency. Tapping a product opens a status detail screen, and rows with code 2050 get a
 * continue button that relaunches the return flow for that package.
 */
package com.vellarex.haigou.ui.returngoods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ReturnGoodsManagerAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions options; 
	/**
	 * Static, so the records outlive any one adapter and are shared by all instances; Vector locks
	 * each single call, not a sequence such as size followed by get.
	 */
	public static Vector<ReturnGoodBean> mModels= new Vector<ReturnGoodBean>();
	private ImageLoader imageLoader;
	/**
	 * Each adapter has its own listener, but the record of already shown URLs is static, so an
	 * image fades in only once per URL across all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ReturnGoodsManagerAdapter(Context context, ListView listview, ImageLoader mImageLoader){
        mInflater = LayoutInflater.from(context);
		// Images are cached in memory and on disk and show a loading placeholder;
		// resetViewBeforeLoading(false) leaves the previous bitmap on a recycled ImageView until
		// the new one arrives.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(false)
		.showImageOnLoading(R.drawable.bl_order_loading_img)
		.build();
		imageLoader = mImageLoader;
		mContext = context;
	}
	
	/**
	 * Appends at the end without checking the id, so adding the same return twice lists it twice.
	 */
	public void addProduct(String id, ArrayList<ReturnProductItem> returnGoodsList, int refundCode, String refundRemark, String refundTip, String shortRefundTip, long packageId){
		ReturnGoodBean model = new ReturnGoodBean();
		model.setId(id);
		model.setReturnGoodsList(returnGoodsList);
		model.setRefundCode(refundCode);
		model.setRefundRemark(refundRemark);
		model.setRefundTip(refundTip);
		model.setPackageId(packageId);
		model.setShortRefundTip(shortRefundTip);
		mModels.add(model);
	}
	public void clean(){
		mModels.clear();
	}
	
	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing; a negative position still
		// reaches Vector.get and throws.
		if (position >= getCount())
			return null;
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row carries the holder set as its tag when it was first inflated, so the view
		// lookups run only once per row view.
		ViewHolder mViewHolder = new ViewHolder();
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.bl_return_goods_manager_adapter, null);
			mViewHolder.productLinearLayout = (LinearLayout)convertView.findViewById(R.id.return_goods_layout);
			mViewHolder.returnStatusInfoTextView = (TextView)convertView.findViewById(R.id.return_state);
			mViewHolder.applayInfoTextView = (TextView)convertView.findViewById(R.id.applay_info);
			mViewHolder.goOnButton = (Button)convertView.findViewById(R.id.go_on_btn);
			mViewHolder.buttonLayout = (RelativeLayout)convertView.findViewById(R.id.button_layout);
			mViewHolder.mLineTextView = (TextView)convertView.findViewById(R.id.line_top);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		ReturnGoodBean model = mModels.get(position);
		// Product sub-rows are rebuilt on every bind because a recycled row may still hold another
		// record's products.
		addProductItemToLayout(model.getReturnGoodsList(), mViewHolder.productLinearLayout, model.getPackageId(), model.getRefundCode());
		mViewHolder.returnStatusInfoTextView.setText(model.getShortRefundTip());
		mViewHolder.applayInfoTextView.setText(model.getRefundRemark());
		// Only code 2050 shows the button area and the line above it; all other codes hide both,
		// so a recycled row never keeps a stale button.
		if(model.getRefundCode() == 2050){
			mViewHolder.buttonLayout.setVisibility(View.VISIBLE);
			mViewHolder.mLineTextView.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.buttonLayout.setVisibility(View.GONE);
			mViewHolder.mLineTextView.setVisibility(View.GONE);
		}
		//已拒绝 9999，2050 与 6020 另用一色，其他通过
		if(model.getRefundCode() == 9999){
			mViewHolder.returnStatusInfoTextView.setTextColor(mContext.getResources().getColor(R.color.return_status_refuse));
		}else if(model.getRefundCode() == 2050 || model.getRefundCode() == 6020){
			mViewHolder.returnStatusInfoTextView.setTextColor(mContext.getResources().getColor(R.color.apply_info_pass));
		}else{
			mViewHolder.returnStatusInfoTextView.setTextColor(mContext.getResources().getColor(R.color.return_status_pass));
		}
		//继续填写
		mViewHolder.goOnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LaunchReturnActivity.onStar(mContext, String.valueOf(mModels.get(position).getPackageId()));
			}
		});
		return convertView;
	}
	
	/**
	 * A null or empty list leaves the container untouched; otherwise the container is emptied
	 * first, then one inflated row is added per item in list order, skipping null items.
	 */
	private void addProductItemToLayout(List<ReturnProductItem> list, LinearLayout mOrderListLayout, final long packageId, final int refundCode){
		if(list != null && list.size() > 0){
			mOrderListLayout.removeAllViews();
			for(int m = 0; m < list.size(); m++){
				final ReturnProductItem pb = list.get(m);
				if(pb != null){
					LinearLayout layoutProduct = (LinearLayout) mInflater.inflate(R.layout.bl_return_good_item, null);
					// The click reports a stats event tagged with the package id, then opens
					// ReturnGoodsStatusDetail with the item serialized under "bean" and the
					// package id as a long under "packageId".
					layoutProduct.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							ReportDataUtil.statsRefreshAction(mContext, String.valueOf(packageId), "orderdetail_return_goods");
							Intent intent = new Intent(mContext, ReturnGoodsStatusDetail.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean", pb);
							intent.putExtras(bundle);
							intent.putExtra("packageId", packageId);
							mContext.startActivity(intent);
						}
					});
					LinearLayout optionLayout1 = (LinearLayout) layoutProduct.findViewById(R.id.sku_1);
					LinearLayout optionLayout2 = (LinearLayout) layoutProduct.findViewById(R.id.sku_2);
					TextView mProductName = (TextView) layoutProduct.findViewById(R.id.childText);
					TextView mOptionTitle1 = (TextView) layoutProduct.findViewById(R.id.option1_title);
					TextView mOptionTitle2 = (TextView) layoutProduct.findViewById(R.id.option2_title);
					TextView mOptionValue1 = (TextView) layoutProduct.findViewById(R.id.option1_tv);
					TextView mOptionValue2 = (TextView) layoutProduct.findViewById(R.id.option2_tv);
					TextView mProductCount = (TextView) layoutProduct.findViewById(R.id.count_tv);
					TextView mProductPrice = (TextView) layoutProduct.findViewById(R.id.price_tv);
					TextView mTotalWeight = (TextView) layoutProduct.findViewById(R.id.weight_value);

					ImageView mProductImage = (ImageView) layoutProduct.findViewById(R.id.product_image);
					imageLoader.displayImage((pb.getPhoto()), mProductImage, options, animateFirstListener);
					mProductName.setText(pb.getName());
					String title1 = pb.getOption1();
					String title2 = pb.getOption2();
					String value1 = pb.getOption1Value();
					String value2 = pb.getOption2Value();
					// Each option line shows only when both its title and value are non-empty;
					// title "Size" and value "L" give "Size：" and "L", using a full-width colon.
					if(!TextUtils.isEmpty(title1) && !TextUtils.isEmpty(value1)){
						optionLayout1.setVisibility(View.VISIBLE);
						mOptionTitle1.setText(title1 + "："); 
						mOptionValue1.setText(value1);
					}else{
						optionLayout1.setVisibility(View.GONE);
					}

					if(!TextUtils.isEmpty(title2) && !TextUtils.isEmpty(value2)){
						optionLayout2.setVisibility(View.VISIBLE);
						mOptionTitle2.setText(title2 + "："); 
						mOptionValue2.setText(value2);
					}else{
						optionLayout2.setVisibility(View.GONE);
					}
					mTotalWeight.setText(pb.getTotalWeight());
					// For currency "USD" and price "12.50" this shows "$12.50".
					mProductPrice.setText(getCurrency(pb.getCurrency(), pb.getPrice()));
					mProductCount.setText(String.valueOf(pb.getQuantity()));
					mOrderListLayout.addView(layoutProduct);
				}
			}
		}
	}
	
	/**
	 * The currency is trimmed first, so it must be non-null, and is matched case-insensitively.
	 * When HomeMainFragment.mCurrencyBeans is set, the symbol comes only from that list, and if
	 * several entries share the code the last one wins; the built-in table is used only when that
	 * list is null. An unknown code leaves the symbol empty, so the price is returned bare.
	 */
	private String getCurrency(String currency, String price){
		String currency_tv = currency.trim();
		String currency_logo = "";
		if(HomeMainFragment.mCurrencyBeans != null){
			for(int i=0; i< HomeMainFragment.mCurrencyBeans.size(); i++){
				if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())){
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}
		}else{
			if(currency_tv.equalsIgnoreCase("USD")){
				currency_logo = "$";
			}
			else if(currency_tv.equalsIgnoreCase("HKD")){
				currency_logo = "$";
			}
			else if(currency_tv.equalsIgnoreCase("JPY")){
				currency_logo = "円";
			}
			else if(currency_tv.equalsIgnoreCase("EUR")){
				currency_logo = "€";
			}
			else if(currency_tv.equalsIgnoreCase("RMB")){
				currency_logo = "￥";
			}
			else if(currency_tv.equalsIgnoreCase("GRP")){
				currency_logo = "£";
			}
			else if(currency_tv.equalsIgnoreCase("KRW")){
				currency_logo = "₩";
			}
		}
		
		// JPY puts the symbol after the price, so "1200" with the built-in table gives "1200円";
		// every other code puts it first, so EUR and "9.99" give "€9.99".
		return currency_tv.equalsIgnoreCase("JPY")?price+currency_logo: currency_logo+price;
	}
    public interface  ImageCallback {
        public void imageLoad(Drawable imageDrawable, String imageUrl);
    }
    /**
     * Holds the row's view references so getView skips findViewById on recycled rows.
     */
    static class ViewHolder{
    	LinearLayout productLinearLayout;
    	TextView returnStatusInfoTextView;
    	TextView applayInfoTextView;
    	TextView mLineTextView;
    	Button goOnButton;
    	RelativeLayout buttonLayout;
    }

	
    /**
     * Fades a bitmap in over 500 ms the first time its URI finishes loading; later loads of the
     * same URI show it without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Each distinct URI is added once and never removed, so the list keeps every URI faded in
         * so far for as long as the class is loaded.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is not recorded, so a later successful load of that URI still fades
            // in.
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
