/*
 * Binds a list of orders awaiting payment to rows that show the order number, product thumbnails,
 * a payment status and a pay button. Pages of orders arrive through addDataToFooter, which appends
 * only ids not already held, and getlastCursor returns the last held id for requesting the next
 * page. For an unpaid order, getView builds payment-method rows with createMethod, and their
 * clicks record the choice on the bean through setPayMethod. The pay button then passes the bean
 * and that choice to the registered listener. updateState marks a matching order as paid and
 * redraws, so its row switches to the paid layout.
 */
package com.vellarex.haigou.ui.topay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CartSecondProductImg;
import com.vellarex.haigou.customui.MyLinearLayout;
import com.vellarex.haigou.ui.ordermanager.OrderDetailActivity;
import com.vellarex.haigou.ui.ordermanager.OrderManagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ToPayListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ToPayActivity mContext;
	/**
	 * Label shown on payment-method rows of type 0 and 3, read once in the constructor from the
	 * analytics SDK's online config key "zhifubao".
	 */
	private String zhifubaoStr;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private onItemClickLinster onItemClick;
	/**
	 * One listener instance serves every image request from this adapter; its record of
	 * already-shown URIs is static, so it is shared across all instances.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Scratch buffer for an incoming page, refilled on each addDataToFooter call; it is never
	 * displayed directly.
	 */
	private List<ToPayBean> mList;
	/**
	 * Rows actually displayed, in order; getCount, getItem and getlastCursor all read from this
	 * list.
	 */
	private List<ToPayBean> mModels = new ArrayList<ToPayBean>();
	
	public ToPayListAdapter(ToPayActivity context, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Failed, empty and pending loads all show the same grey colour. RGB_565 stores two bytes
		// per pixel, half of ARGB_8888. Bitmaps are cached on disk only, not in memory.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.color.grey_color_1)
		.showImageForEmptyUri(R.color.grey_color_1)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.color.grey_color_1)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		imageLoader = mImageLoader;
		zhifubaoStr = MobclickAgent.getConfigParams(mContext, "zhifubao");
	}
	/**
	 * Copies the page into mList, drops entries whose id is already in mModels, then appends the
	 * rest. Example: held ids {a,b} and incoming [b,c] give mList [b,c], b is removed, and mModels
	 * becomes [a,b,c]. Duplicates within the incoming page itself are not compared with each
	 * other. Null input changes nothing and triggers no redraw.
	 */
	public void addDataToFooter(List<ToPayBean> data) {
        if (data != null) {
            if (mModels == null) {
                mModels = new ArrayList<ToPayBean>();
            }
            if(mList == null){
            	mList = new ArrayList<ToPayBean>();
            }else{
            	mList.clear();
            }
            mList.addAll(data);
            for(ToPayBean item : data){
            	for(ToPayBean mItem : mModels){
            		if(mItem.getId().equals(item.getId())){
            			// item is the same object that was just copied into mList, so remove finds
            			// it there.
            			mList.remove(item);
            		}
            	}
            }
            // Inserting at index size() appends after the existing rows.
            mModels.addAll(mModels.size(), mList);
            notifyDataSetChanged();
        }
    }
	
	/**
	 * 清空已有数据
	 */
    public void clean() {
        if (mModels != null && mModels.size() > 0) {
            mModels.clear();
        }
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return mModels != null && mModels.size() > 0 ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or beyond the end return null, and getView skips binding when it gets null.
		return  mModels!=null&& position >= mModels.size() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This holder is discarded when a recycled view supplies its own holder through its tag.
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.to_pay_adapter, null);
			mViewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			mViewHolder.product_img_1 = (CartSecondProductImg) convertView.findViewById(R.id.product_img_1);
			mViewHolder.product_img_2 = (CartSecondProductImg) convertView.findViewById(R.id.product_img_2);
			mViewHolder.product_img_3 = (CartSecondProductImg) convertView.findViewById(R.id.product_img_3);
			mViewHolder.product_img_4 = (CartSecondProductImg) convertView.findViewById(R.id.product_img_4);
			mViewHolder.payment_status = (TextView) convertView.findViewById(R.id.payment_status);
			mViewHolder.to_pay = (TextView) convertView.findViewById(R.id.to_pay);
			mViewHolder.pay_success = (TextView) convertView.findViewById(R.id.pay_success);
			mViewHolder.product_lay = (MyLinearLayout) convertView.findViewById(R.id.product_lay);
			mViewHolder.pay_layout =  (LinearLayout)convertView.findViewById(R.id.pay_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ToPayBean bean = (ToPayBean) getItem(position);
   		if(bean!=null){
   			// Collects the checkboxes of this row's payment-method rows, so that selecting one can
   			// clear the others through hiddenCheckBox.
   			final List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
   			final ViewHolder holder = mViewHolder;
			List<ToPayProductBean> products = bean.getProductList();
			int length = products != null ? products.size() : 0;
			// All four thumbnails are hidden first and only as many as needed are re-shown, so a
			// recycled row does not keep slots from the order it showed before.
			if(products !=null && length >0){
				mViewHolder.product_img_1.setVisibility(View.GONE);
				mViewHolder.product_img_2.setVisibility(View.GONE);
				mViewHolder.product_img_3.setVisibility(View.GONE);
				mViewHolder.product_img_4.setVisibility(View.GONE);
				if(length == 1){
					mViewHolder.product_img_1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(products.get(0).getPhoto(), mViewHolder.product_img_1,
							options, animateFirstListener);
				}else if(length == 2){
					mViewHolder.product_img_1.setVisibility(View.VISIBLE);
					mViewHolder.product_img_2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(products.get(0).getPhoto(), mViewHolder.product_img_1,
							options, animateFirstListener);
					imageLoader.displayImage(products.get(1).getPhoto(), mViewHolder.product_img_2,
							options, animateFirstListener);
				}else if(length == 3){
					mViewHolder.product_img_1.setVisibility(View.VISIBLE);
					mViewHolder.product_img_2.setVisibility(View.VISIBLE);
					mViewHolder.product_img_3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(products.get(0).getPhoto(), mViewHolder.product_img_1,
							options, animateFirstListener);
					imageLoader.displayImage(products.get(1).getPhoto(), mViewHolder.product_img_2,
							options, animateFirstListener);
					imageLoader.displayImage(products.get(2).getPhoto(), mViewHolder.product_img_3,
							options, animateFirstListener);
				}else{
					mViewHolder.product_img_1.setVisibility(View.VISIBLE);
					mViewHolder.product_img_2.setVisibility(View.VISIBLE);
					mViewHolder.product_img_3.setVisibility(View.VISIBLE);
					mViewHolder.product_img_4.setVisibility(View.VISIBLE);
						imageLoader.displayImage(products.get(0).getPhoto(), mViewHolder.product_img_1,
								options, animateFirstListener);
						imageLoader.displayImage(products.get(1).getPhoto(), mViewHolder.product_img_2,
								options, animateFirstListener);
						imageLoader.displayImage(products.get(2).getPhoto(), mViewHolder.product_img_3,
								options, animateFirstListener);
				}
			}
			final List<Integer> paytypes = bean.getPaymentMethods();
			final int size = paytypes != null ? paytypes.size() : 0;
			// State 0 takes the awaiting-payment branch and state 1 the paid branch. Any other
			// state leaves the status views as the recycled row had them.
			if(bean.getState()==0){
				if(mViewHolder.pay_layout != null){
					 // createMethod appends to this layout, so it must be emptied first or a
					 // recycled row would accumulate method rows from earlier binds.
					 mViewHolder.pay_layout.removeAllViews();
				 }
				mViewHolder.payment_status.setText("等待支付");
				mViewHolder.pay_success.setVisibility(View.GONE);
				mViewHolder.to_pay.setVisibility(View.VISIBLE);
				if(paytypes!=null && paytypes.size()>0){
					// The first method is built with isfirst set, which preselects it and stores
					// it as the bean's pay method.
					createMethod(paytypes.get(0), bean, holder.pay_layout, checkBoxList, true,0);
					if(size > 1){
						// Expander for the remaining methods. Tapping it hides the expander and
						// appends rows for methods 1 to size-1.
						final LinearLayout pay_layout = (LinearLayout) mInflater.inflate(R.layout.pay_item_select_other, null);
						holder.pay_layout.addView(pay_layout);
						pay_layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								pay_layout.setVisibility(View.GONE);
								// Each createMethod call with isfirst false sets the pay method to
								// -1, so the current choice is saved here and restored afterwards.
								// Example: methods [0,2,4] with choice 0; the loop leaves -1, and
								// the restore puts back 0.
								int chosen = bean.getPayMethod();
								for(int i=1;i<size;i++){
									int payType = paytypes.get(i);
									createMethod(payType, bean, holder.pay_layout, checkBoxList, false,0);
								}
								bean.setPayMethod(chosen);
							}
						});
					}
				}
			}else if(bean.getState()==1){
				 if(mViewHolder.pay_layout != null){
					 mViewHolder.pay_layout.removeAllViews();
				 }
				 mViewHolder.payment_status.setText("已支付");
				 mViewHolder.pay_success.setVisibility(View.VISIBLE);
				 mViewHolder.to_pay.setVisibility(View.GONE);
			}
			final String tradeid = bean.getTradeid();
			mViewHolder.order_number.setText(tradeid);
			// A long press copies the trade id as plain text and shows a toast. Returning false
			// leaves the event unconsumed.
			mViewHolder.order_number.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					ClipboardManager clipboard =
	                        (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null,tradeid);
                    clipboard.setPrimaryClip(clip);
					Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
					return false;
				}
			});
			mViewHolder.to_pay.setText("立即支付(￥" +bean.getTotalPrice() +")");
			// The paid indicator opens the order manager in a new task and finishes the hosting
			// activity.
			mViewHolder.pay_success.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(mContext, OrderManagerActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
					mContext.finish();
				}
			});
			// Sends the bean's pay method as last set by createMethod or a row click. The listener
			// receives it in the parameter named position.
			mViewHolder.to_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(onItemClick!=null){
						onItemClick.topay(bean,bean.getPayMethod());
					}
				}
			});
			
			// For a paid order (state 1), this opens the order manager and finishes the activity.
			// For any other state, it opens the order detail screen with the id and state as
			// extras, and the activity stays open.
			mViewHolder.product_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(bean.getState() == 1){
						Intent it = new Intent(mContext , OrderManagerActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(it);
						mContext.finish();
					}else{
						Intent it = new Intent(mContext , OrderDetailActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("orderId", bean.getId());
						it.putExtra("orderStatus", bean.getState());
						mContext.startActivity(it);
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Caches the row's child views in the view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView order_number;
		CartSecondProductImg product_img_1;
		CartSecondProductImg product_img_2;
		CartSecondProductImg product_img_3;
		CartSecondProductImg product_img_4;
		TextView payment_status;
		TextView to_pay;
		private LinearLayout pay_layout;
		TextView pay_success;
		MyLinearLayout product_lay;
	}
	
	/**
	 * Fades an image in only the first time its URI finishes loading in this process. URIs are
	 * kept in a synchronized static list that only grows, so later loads of the same URI appear
	 * without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			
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
	 * Inflates one payment-method row into pay_layoutS and registers its checkbox in checkBoxList.
	 * Types 0 and 3 get the configured label and one icon. Types 2 and 4 get another icon and keep
	 * the layout's default text. Any other type keeps the layout defaults entirely. State 1 makes
	 * the row non-clickable; every call in this adapter passes 0.
	 */
	private void createMethod(int payType,final  ToPayBean bean,LinearLayout pay_layoutS,final List<CheckBox> checkBoxList,
			boolean isfirst,final int state){
		final RelativeLayout pay_layout = (RelativeLayout) mInflater.inflate(R.layout.pay_method_item, null);
		pay_layoutS.addView(pay_layout);
		final CheckBox alipay_select = (CheckBox) pay_layout.findViewById(R.id.alipay_select);
		final TextView alipay_txt = (TextView) pay_layout.findViewById(R.id.alipay_txt);
		final ImageView img_alipay = (ImageView) pay_layout.findViewById(R.id.img_alipay);
		if(state == 1){
			pay_layout.setClickable(false);
			alipay_select.setClickable(false);
		}else{
			pay_layout.setClickable(true);
			alipay_select.setClickable(true);
		}
		if (payType==0) {
			alipay_txt.setText(zhifubaoStr);
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_sc_bt_zfb));
		} else if (payType==3) {
			alipay_txt.setText(zhifubaoStr);
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_sc_bt_zfb));
		} else if (payType==2) {
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_sc_bt_yl));
		}else if(payType==4){
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_sc_bt_yl));
		}
		// Only the first method writes its own type. Every other method resets the bean's choice
		// to -1, which is why callers must restore the choice after adding extra rows.
		if(isfirst){
			bean.setPayMethod(payType);
    		alipay_select.setBackground(mContext.getResources().getDrawable(R.drawable.bl_android_ssjg_icon_frame_pressed));
    	}else{
    		bean.setPayMethod(-1);
    		alipay_select.setBackground(mContext.getResources().getDrawable(R.drawable.bl_android_ssjg_icon_frame_normal));
    	}
		checkBoxList.add(alipay_select);
		// Tapping the row or its checkbox does the same thing: record this type, deselect every
		// box in the row's list, then select this one. Since hiddenCheckBox has just cleared the
		// selection, the isSelected check always passes.
		pay_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bean.setPayMethod(payType);
				if(state == 0){
					hiddenCheckBox(checkBoxList);
			    	if(!alipay_select.isSelected()){
						alipay_select.setSelected(true);
						alipay_select.setBackground(mContext.getResources().getDrawable(R.drawable.bl_android_ssjg_icon_frame_pressed));
			    	}
				}
			}
		});
		alipay_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bean.setPayMethod(payType);
				if(state == 0){
					hiddenCheckBox(checkBoxList);
			    	if(!alipay_select.isSelected()){
						alipay_select.setSelected(true);
						alipay_select.setBackground(mContext.getResources().getDrawable(R.drawable.bl_android_ssjg_icon_frame_pressed));
			    	}
				}
			}
		});
	}
	/**
	 * Resets every registered checkbox to unselected with the normal frame. Null entries are
	 * skipped.
	 */
	private void hiddenCheckBox(List<CheckBox> checkBoxList){
		for(int i=0;i<checkBoxList.size();i++){
			CheckBox cb = checkBoxList.get(i);
			if(cb!=null){
				cb.setSelected(false);
				cb.setBackground(mContext.getResources().getDrawable(R.drawable.bl_android_ssjg_icon_frame_normal));
			}
		}
	}
	
	/**
	 * 得到最后一项的cursor
	 */
	public String getlastCursor(){
		String  cursor = null;
		if(mModels !=null && mModels.size()>0){
			cursor = mModels.get(mModels.size() -1).getId();
		}
		return cursor;
	}
	public onItemClickLinster getOnItemClick() {
		return onItemClick;
	}
	public void setOnItemClick(onItemClickLinster onItemClick) {
		this.onItemClick = onItemClick;
	}
	/**
	 * Implemented by the host to start payment for an order; it receives the bean and the pay
	 * method chosen in its row.
	 */
	public interface onItemClickLinster{
		public void topay(ToPayBean bean,int position);
	}
	
	/**
	 * Null or empty ids, or an empty list, return without a redraw. Otherwise the first order with
	 * that id is marked paid and its pay method is copied into its pay type. The adapter redraws
	 * even when no order matches.
	 */
	public void updateState(String id){
		if(id==null||id.equals("")||mModels==null||mModels.size()==0){
			return;
		}
		for(int i =0;i<mModels.size();i++){
			ToPayBean bean = mModels.get(i);
			if(bean!=null&& bean.getId().equals(id)){
				bean.setState(1);
				bean.setPayType(bean.getPayMethod());
				break;
			}
		}
		notifyDataSetChanged();
	}
}
