/*
 * Binds HomeBaoPinBean products to list rows and runs a once-a-second countdown on each row's
 * remaining-time text. Callers append data with addDataToFooter, which copies every item into
 * remainingTimeList and restarts the Timer. Each tick posts to the Handler, finds a row's
 * countdown view by the tag getView gave it, and rewrites its text from the bean's stamps. The
 * bean's remaining time goes up by 1000 on every tick. statue sets the static badges and colours
 * when a row is bound; the tick only changes text and colour, and calls notifyDataSetChanged when
 * an item moves from coming to running.
 */
package com.vellarex.haigou.ui.taxexemption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MszyImgTwo;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.HomeBaoPinBean;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.Util;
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
import java.util.Timer;
import java.util.TimerTask;

public class TaxExemptionTwoAdapter extends BaseAdapter{
	
	/**
	 * Backing rows for the list; null until the first non-empty append, and getCount treats null
	 * as empty.
	 */
	public List<HomeBaoPinBean> mList;
	private Context mContext;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * One listener serves every image load in this adapter; the URIs it tracks are held in a
	 * static list shared by all instances.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ListView listview;
	
	//Timer相关
	private Timer mTimer = null;
	/**
	 * Beans still being counted down. The tick removes an entry once it has ended, and the timer
	 * stops when this list is empty.
	 */
	public List<HomeBaoPinBean> remainingTimeList = new ArrayList<HomeBaoPinBean>();
	/**
	 * Created on the thread that builds the adapter, so posted runnables run on that thread's
	 * looper and can touch views.
	 */
	Handler handler = new Handler();
	private MyListView mListview;
	
	public TaxExemptionTwoAdapter(Context mContext, ImageLoader imageLoader,ListView swipelist, MyListView listview) {

		this.mContext = mContext;
		// Images are decoded as RGB_565, are not cached in memory but are cached on disk, and show
		// the grey colour while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.delayBeforeLoading(100)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.color.grey_color_1)
		.showImageForEmptyUri(R.color.grey_color_1)
		.showImageOnFail(R.color.grey_color_1)
		.cacheInMemory(false)
		.delayBeforeLoading(300)
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true).build();
		this.imageLoader = imageLoader;
		this.listview = swipelist;
		this.mListview = listview;
	}
	/**
	 * An empty or null list only refreshes the view. Otherwise the items go at the end of mList,
	 * remainingTimeList is rebuilt as a copy of the whole of mList, and the timer is stopped and
	 * started again so that only one tick task runs.
	 */
	public void addDataToFooter(List<HomeBaoPinBean> list) {
		if (list == null || list.size() == 0) {
			notifyDataSetChanged();
		} else {
			if(mList==null){
				mList = new ArrayList<HomeBaoPinBean>();
			}
			mList.addAll(mList.size(), list);
			if(remainingTimeList!=null && remainingTimeList.size()>0){
				remainingTimeList.clear();
			}
			remainingTimeList.addAll(mList);
			endRemainingTime();
			beginRemainingTime();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (position < mList.size() && mList.get(position) != null) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Rows are recycled through the ViewHolder stored as the view's tag, so findViewById
			// runs only when a row is first inflated.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tax_exemption_twp_adapter, null);
			holder = new ViewHolder();
			
			holder.lay_top_title = (RelativeLayout) convertView.findViewById(R.id.lay_top_title);
			holder.countryImg = (MszyImgTwo) convertView.findViewById(R.id.countryImg);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.img_over = (ImageView) convertView.findViewById(R.id.shouqin);
			holder.img_jjks = (ImageView) convertView.findViewById(R.id.jjks);
			holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.saleprice = (TextView) convertView.findViewById(R.id.saleprice);
			holder.txt_remaining_time = (TextView) convertView.findViewById(R.id.txt_remaining_time);
			holder.country_zj = (TextView) convertView.findViewById(R.id.country_zj);
			holder.send_address = (TextView) convertView.findViewById(R.id.send_address);
			holder.top_left_title = (TextView) convertView.findViewById(R.id.top_left_title);
			holder.top_righr_title = (TextView) convertView.findViewById(R.id.top_righr_title);
			holder.txt_1 = (TextView) convertView.findViewById(R.id.remaining_time_left);
			holder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
			holder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
			holder.tag3 = (TextView) convertView.findViewById(R.id.tag3);
			holder.tag4 = (TextView) convertView.findViewById(R.id.tag4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows may still show tags from an earlier item, so all four are hidden before
		// binding, and only as many as the item has are shown again.
		holder.tag1.setVisibility(View.GONE);
		holder.tag2.setVisibility(View.GONE);
		holder.tag3.setVisibility(View.GONE);
		holder.tag4.setVisibility(View.GONE);
		final HomeBaoPinBean model = mList.get(position);
		if (model != null) {

			if (model.isIsshowTag()) {
				holder.lay_top_title.setVisibility(View.GONE);
			} else {
				holder.lay_top_title.setVisibility(View.VISIBLE);
			}
			// The timer later finds this row's countdown view with findViewWithTag using the same
			// value, so the tag must be unique among visible rows.
			holder.txt_remaining_time.setTag(model.getPositionData());
			holder.img_over.setVisibility(View.GONE);
			holder.img_jjks.setVisibility(View.GONE);
			
			statue(model,holder);
			
			//设置标签
			String tag = model.getTagName();
			if (tag != null && !"".equals(tag)) {
				// Quotes are stripped and the text is split on commas into at most four labels.
				// Any label longer than two characters gets a line break after its second
				// character, so "ABCD" is shown as "AB" over "CD".
				String[] tagArray = tag.replaceAll("\"", "").split(",");
				int length = tagArray.length;

				if (length > 0) {
					holder.tag1.setVisibility(View.VISIBLE);
					if(tagArray[0].length()>2){
						tagArray[0] = tagArray[0].substring(0, 2)+"\n"+tagArray[0].substring(2,tagArray[0].length());
					}
					holder.tag1.setText(tagArray[0]);
				}
				if (length > 1) {
					if(tagArray[1].length()>2){
						tagArray[1] = tagArray[1].substring(0, 2)+"\n"+tagArray[1].substring(2,tagArray[1].length());
					}
					holder.tag2.setVisibility(View.VISIBLE);
					holder.tag2.setText(tagArray[1]);
				}
				if (length > 2) {
					if(tagArray[2].length()>2){
						tagArray[2] = tagArray[2].substring(0, 2)+"\n"+tagArray[2].substring(2,tagArray[2].length());
					}
					holder.tag3.setVisibility(View.VISIBLE);
					holder.tag3.setText(tagArray[2]);
				}
				if (length > 3) {
					if(tagArray[3].length()>2){
						tagArray[3] = tagArray[3].substring(0, 2)+"\n"+tagArray[3].substring(2,tagArray[3].length());
					}
					holder.tag4.setVisibility(View.VISIBLE);
					holder.tag4.setText(tagArray[3]);
				}
			}
			
			
			String currency_logo = model.getCurrencySymbol();
			holder.name.setText(model.getName());
			String saleprice = Util.setPrice(model.getSaleprice());
			holder.price.setText(currency_logo + saleprice);//美色价
			String price = Util.setPrice(model.getPrice());
			holder.saleprice.setText(currency_logo + price);//市场价
			holder.saleprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// The discount and the promotion are each followed by "/", so discount "8" with
			// promotion "P" gives "8/P/", and the text is empty when both are blank.
			String txt="";
			if(model.getDiscount()!=null && !"".equals(model.getDiscount())){
				txt = model.getDiscount()+"/";
			}
			if (model.getPromotion() != null && !"".equals(model.getPromotion())) {
				txt = txt+model.getPromotion()+"/";
			}
			holder.zhekou.setText(txt);
			
			holder.country_zj.setText(model.getBrandCountryName()+"直采");
			holder.send_address.setText(model.getSendAddress()+"发货");
			holder.top_left_title.setText(model.getTopLeftTitle());
			holder.top_righr_title.setText(model.getTopRighrTitle());
			imageLoader.displayImage(model.getPhoto(), holder.img, options,
					animateFirstListener);
			imageLoader.displayImage(model.getCountryFlag(), holder.countryImg, options,
					animateFirstListener);
			
		}
		
		// The listener is called without a null check, so setOnItemClick must be set before any
		// row is tapped; the bean and position are those captured for this binding.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClick.onClick_img(model,position);
				
			}
		});
		return convertView;
	}



	/**
	 * Only clears and refreshes when there is data; remainingTimeList and the timer are left
	 * untouched.
	 */
	public void clearData() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}
	
	private onItemClickLinster onItemClick;
	public onItemClickLinster getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(onItemClickLinster onItemClick) {
		this.onItemClick = onItemClick;
	}

	public interface onItemClickLinster {
		void onClick_img(HomeBaoPinBean mHomeBaoPinBean,int position);
	}
	
	protected static class ViewHolder {
		RelativeLayout lay_top_title;
		MszyImgTwo countryImg;//国家图片
		ImageView img; // 商品图片
		ImageView img_over; // 商品售罄图标
		ImageView img_jjks;
		TextView zhekou; // 折扣标签或者优惠活动标签
		TextView name; // 商品名称
		TextView price; // 商品金额
		TextView saleprice; // 市场金额
		TextView txt_remaining_time;
		TextView country_zj;
		TextView send_address;
		TextView top_left_title;
		TextView top_righr_title;
		TextView txt_1;
		
		TextView tag1;
		TextView tag2;
		TextView tag3;
		TextView tag4;
		
	}
	
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized because image-loader callbacks for every adapter share it; a URI
		 * fades in over 500 ms only the first time it loads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	 * Runs on the Timer thread and only posts work to the handler, so every view change happens on
	 * the handler's thread.
	 */
	class MyTimerTask extends TimerTask {
	    TextView tv;
        @Override
        public void run() {
            handler.post(new Runnable() {
                // A fresh runnable is made each tick, so isOver starts true on every tick.
                boolean isOver = true;
                @Override
                public void run() {
                	for (int i = 0; i < remainingTimeList.size(); i++) {
                		HomeBaoPinBean homeBaoPinBean = remainingTimeList.get(i);
                		if (homeBaoPinBean != null) {
                			// Views are updated only while the list has stopped moving and the
                			// activity's flag is set, but the time step at the bottom of the loop
                			// still runs, so the countdown stays correct while scrolling.
                			if(mListview.isMovingStop && TaxExemptionActivity.countryTime){
                				tv = (TextView) listview.findViewWithTag(homeBaoPinBean.getPositionData());
                				if (tv != null) {
                					boolean needStop = false;
                					long movingTime = 0l;
                					//是否即将开始
                					if (homeBaoPinBean.getIsComing()) {
                						// Example: startStamp 5000 with remaining time 2000 shows
                						// 3000. After three more ticks it shows 0, and on the next
                						// tick movingTime is -1000, which triggers the switch
                						// below.
                						movingTime = homeBaoPinBean.getStartStamp() - homeBaoPinBean.getRemainingTime();
                						needStop = homeBaoPinBean.getStartStamp() > 0 ? true : false;
                					} else {
                						movingTime = homeBaoPinBean.getEndStamp() - homeBaoPinBean.getRemainingTime();
                						// A running item is only counted down while stock remains;
                						// with zero stock it falls into the ended branch even when
                						// time is left.
                						needStop = homeBaoPinBean.getEndStamp() > 0 && homeBaoPinBean.getTotalAmount()>0 ? true : false;
                					}
                					
                					if (needStop && movingTime >= 0) {
                						isOver = false;
                						String remaining = TimeUtils.setTime(movingTime);
                						if (tv != null) {
                							tv.setText(remaining);
                							tv.setTextColor(mContext.getResources().getColor(R.color.title_bg));
                						}
                					} else {
                						// When a coming item reaches its start it becomes a
                						// running item. Its remaining time restarts at 1000 and
                						// the step below raises it to 2000 in the same tick; the
                						// refresh lets statue redraw the badges.
                						if (homeBaoPinBean.getIsComing()) {
                							homeBaoPinBean.setIsComing(false);
                							homeBaoPinBean.setInPromotion(true);
                							homeBaoPinBean.setRemainingTime(1000);
                							notifyDataSetChanged();
                						} else  {
                							if (tv != null) {
                								// Time left but counting stopped, which means the
                								// end stamp or stock is not positive, so the text
                								// depends on getTotalAmount. Once time has run out,
                								// the item leaves the promotion and the text depends
                								// on getRealTotalAmount.
                								if(movingTime > 0){
                									if(homeBaoPinBean.getTotalAmount()==0){
                										tv.setText("活动已结束");
                									}else{
                										tv.setText("已恢复平时售价");
                									}
                								}else{
                									homeBaoPinBean.setInPromotion(false);
                									if(homeBaoPinBean.getRealTotalAmount()==0){
                										tv.setText("活动已结束");
                									}else{
                										tv.setText("已恢复平时售价");
                									}
                								}
                								tv.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
                							}
                							// Ended items are removed so later ticks no longer
                							// touch them.
                							remainingTimeList.remove(i);
                						}
                					}
                				}
                			}
                			homeBaoPinBean.setRemainingTime(homeBaoPinBean.getRemainingTime() + 1000);
						}
                	}
                	
                	// The timer stops only once remainingTimeList is empty, since a non-empty list
                	// always clears isOver here.
                	if (remainingTimeList != null && remainingTimeList.size() > 0) {
    					isOver = false;
    				}
    				if (isOver) {
    					endRemainingTime();
    				}
                }
            });
        }
    }
	
	/**
	 * Starts at once and repeats every 1000 ms. A cancelled Timer cannot be scheduled again, so a
	 * new one is made whenever endRemainingTime has set the field to null.
	 */
	public void beginRemainingTime() {
		if (mTimer == null)
			mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new MyTimerTask(), 0, 1000);
	}
	
	/**
	 * Cancels the tasks, drops them from the queue and clears the field, so the next begin builds
	 * a fresh Timer.
	 */
	public void endRemainingTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	/**
	 * Sets the badge images, the countdown label and the colour from the bean's promotion flags,
	 * stock and stamps. The countdown number itself is written by the tick, so an active countdown
	 * only gets its colour here.
	 */
	private void statue(HomeBaoPinBean model, ViewHolder holder) {
	
		if(!model.isInPromotion()){
			//未参加活动的
			holder.img_jjks.setVisibility(View.GONE);
			holder.txt_1.setVisibility(View.GONE);
			// Outside a promotion, zero real stock shows the sold-out image with the ended text;
			// otherwise it shows the normal-price text.
			if(model.getRealTotalAmount() == 0){
				holder.img_over.setVisibility(View.VISIBLE);
				holder.txt_remaining_time.setText("活动已结束");
				holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui)); 
			}else{
				holder.img_over.setVisibility(View.GONE);
				holder.txt_remaining_time.setText("恢复平时售价");
				holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui)); 
			}
		}else{
			//true 已参加活动
			if(model.getIsComing()){
				model.setInPromotion(true);
				//即将开始
				holder.img_jjks.setVisibility(View.VISIBLE);
				holder.img_over.setVisibility(View.GONE);
				holder.txt_1.setText("距离开始还有:");
				// A coming item with zero real stock keeps its countdown only while start time
				// remains; once it runs out the label is hidden and the ended text is shown.
				if(model.getRealTotalAmount() == 0){
					if(model.getStartStamp()-model.getRemainingTime()>0){
						holder.txt_1.setVisibility(View.VISIBLE);
						holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
					}else{
						holder.txt_1.setVisibility(View.GONE);
						holder.txt_remaining_time.setText("活动已结束");
						holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
					}
				}else{
					holder.txt_1.setVisibility(View.VISIBLE);
					holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
				}
			}else{
				model.setInPromotion(true);
				//参加进行中的
				holder.img_jjks.setVisibility(View.GONE);
				// A running item with zero stock is treated as sold out whatever time is left,
				// which matches the tick's stop rule for zero stock.
				if(model.getTotalAmount() == 0){
					//商品售罄
					holder.img_over.setVisibility(View.VISIBLE);
					holder.txt_1.setText("距离结束还有:");
					holder.txt_1.setVisibility(View.GONE);
					holder.txt_remaining_time.setText("活动已结束");
					holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
				}else{
					holder.img_over.setVisibility(View.GONE);
					// With end time left, the label is shown and the tick fills in the number;
					// otherwise the normal-price text is shown in grey.
					if(model.getEndStamp()-model.getRemainingTime()>0){
						holder.txt_1.setVisibility(View.VISIBLE);
						holder.txt_1.setText("距离结束还有:");
						holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
					}else{
						holder.txt_1.setVisibility(View.GONE);
						holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
						holder.txt_remaining_time.setText("已恢复平时售价");
					}
				}
				
			}
		}
	}

}
