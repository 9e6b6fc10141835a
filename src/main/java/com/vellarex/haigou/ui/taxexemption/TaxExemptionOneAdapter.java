/*
 * Adapter for a list of discounted offer items. Each row shows the discount, the sale price and
 * the struck-through price, the product and country images, and a live countdown. addDataToFooter
 * appends items, copies the whole list into remainingTimeList and restarts a one-second Timer.
 * Each tick is posted to a Handler. It finds each item's countdown TextView in the MyListView by
 * the item's offerItemId tag and rewrites the text. It then adds 1000 to the item's remainingTime.
 * statue sets each row's start/end state when the row is bound, and the tick refreshes the time
 * text and flips items from upcoming to running.
 */
package com.vellarex.haigou.ui.taxexemption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TaxExemptionAdapterImgNew;
import com.vellarex.haigou.customui.TaxExemptionCountryImg;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.homeview.HomeBaoPinBean;
import com.vellarex.haigou.utils.TimeUtils;
import com.vellarex.haigou.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TaxExemptionOneAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Grows only by appending in addDataToFooter; getView and the timer read the same bean
	 * objects.
	 */
	public List<HomeBaoPinBean> mList;
	private DisplayImageOptions options;

	private ImageLoader imageLoader;
	private onItemClickLinster onItemClick;
	private MyListView mListview;
	
	/**
	 * Stub, empty-URI and failure images are all the same grey colour, and images are scaled to
	 * exactly fit their views.
	 */
	public TaxExemptionOneAdapter(Context mContext, ImageLoader mImageLoader,
			MyListView mListview) {
		this.mContext = mContext;

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).showStubImage(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.build();

		this.imageLoader = mImageLoader;
		this.mListview = mListview;
	}

	/**
	 * Null or empty data only refreshes the list. Otherwise the countdown list is rebuilt from all
	 * of mList, not just the new items. For example, with 10 existing items and 5 new ones, 15
	 * beans count down.
	 */
	public void addDataToFooter(List<HomeBaoPinBean> data) {
		if (data != null && data.size() != 0) {
			if (mList == null) {
				mList = new ArrayList<HomeBaoPinBean>();
			}
			mList.addAll(mList.size(), data);
			
			//倒计时清零开始
			if(remainingTimeList!=null && remainingTimeList.size()>0){
				remainingTimeList.clear();
			}
			remainingTimeList.addAll(mList);
			// The old timer is cancelled before a new task is scheduled. Scheduling on the old
			// timer would add a second task, running two ticks per second and advancing each
			// remainingTime twice as fast.
			endRemainingTime();
			beginRemainingTime();
			
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (mList != null && mList.size() > 0) {
			return mList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {

		// Returns null for a position past the end or a slot holding null.
		if (position < mList.size() && mList.get(position) != null) {
			return mList.get(position);
		} else {
			return null;
		
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tax_exemption_one_adapter, null);
			holder = new ViewHolder();
			holder.img = (TaxExemptionAdapterImgNew) convertView.findViewById(R.id.img);
			holder.txt_remaining_time = (TextView) convertView.findViewById(R.id.txt_remaining_time);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_now_prie = (TextView) convertView.findViewById(R.id.txt_now_prie);
			holder.txt_other_prie = (TextView) convertView.findViewById(R.id.txt_other_prie);
			holder.to_buy = (ImageView) convertView.findViewById(R.id.to_buy);
			holder.img_over=(ImageView)convertView.findViewById(R.id.img_over);
			holder.countryImg = (TaxExemptionCountryImg) convertView.findViewById(R.id.countryImg);
			holder.img_jjks = (ImageView) convertView.findViewById(R.id.img_jjks);
			holder.txt_1=(TextView)convertView.findViewById(R.id.txt_1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HomeBaoPinBean model = mList.get(position);
		if (model != null) {
			
			// The countdown view is tagged with the offer id so the timer's findViewWithTag
			// reaches the row now showing that item; recycled rows are re-tagged on every bind.
			holder.txt_remaining_time.setTag(model.getOfferItemId());
			// Recycled rows keep their old visibility, so both overlays are hidden first and
			// statue then shows whichever applies.
			holder.img_over.setVisibility(View.GONE);
			holder.img_jjks.setVisibility(View.GONE);
			
			statue(model,holder);
			
			String currency_logo = model.getCurrencySymbol();// 货币符号
			// 折扣
			String zhekouStr = null;
			if (model.getSaleprice() != null && model.getPrice() != null) {
				float newPrice = Float.parseFloat(model.getSaleprice());
				float oldPrice = Float.parseFloat(model.getPrice());
				// Discount in tenths: for example, a sale price of 68 and a price of 80 give
				// 68/80*10 = 8.5, shown as "8.5折/" before the name.
				float zhekouL = (newPrice / oldPrice) * 10;
				zhekouStr = String.valueOf(Util.floatToFloat(zhekouL));
			}

			if (zhekouStr != null && !"".equals(zhekouStr)) {
				holder.txt_title.setText(Html.fromHtml("<font color='#ff1b66'>"
						+ zhekouStr + "折/</font>" + model.getName()));
			} else {
				holder.txt_title.setText(model.getName());
			}
			// solesellPrice
			String saleprice = Util.setPrice(model.getSaleprice());
			holder.txt_now_prie.setText(currency_logo + saleprice);
			// baseprice
			String price = Util.setPrice(model.getPrice());
			holder.txt_other_prie.setText(currency_logo + price);
			// Draws a line through the original price to mark it as the old price.
			holder.txt_other_prie.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			
			//商品图片
			imageLoader.displayImage(model.getPhoto(), holder.img,
					options);
			String photo_url = model.getPhoto();
			holder.img.setTag(photo_url);
			//国家图片
			imageLoader.displayImage(model.getCountryFlag(),  holder.countryImg,
					options);
			String photo_url2 = model.getCountryFlag();
			holder.countryImg.setTag(photo_url2);

			// Listeners are replaced on every bind so they capture this row's model and position
			// rather than those of a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (onItemClick != null) {
						onItemClick.onClick_img(model, position);
					}
				}
			});
			
			holder.to_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(onItemClick!=null) {
						onItemClick.onClick_cart(model, position);
					}
				}
			});

		}

		return convertView;
	}

	/**
	 * Clears only the displayed items; remainingTimeList and the timer are left as they are.
	 */
	public void clearData() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	protected static class ViewHolder {
		TaxExemptionAdapterImgNew img;
		TextView txt_remaining_time;// 剩余时间
		TextView txt_title;
		TextView txt_now_prie;
		TextView txt_other_prie;
		ImageView to_buy;	
		ImageView img_over;
		private TaxExemptionCountryImg countryImg;
		ImageView img_jjks;
		TextView txt_1;
	}

	/**
	 * Callbacks for a tap on the whole row (onClick_img) and on the buy button (onClick_cart).
	 */
	public interface onItemClickLinster {
		public void onClick_cart(HomeBaoPinBean model, int position);
		public void onClick_img(HomeBaoPinBean model, int position);
	}

	public onItemClickLinster getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(onItemClickLinster onItemClick) {
		this.onItemClick = onItemClick;
	}

	/*
	 * 状态
	 */
	private void statue(HomeBaoPinBean model, ViewHolder holder) {
		// Upcoming items label the time as "until start". If the stock is 0 and startStamp minus
		// remainingTime is no longer positive, the row shows the ended text in grey.
		if (model.getIsComing()){
			holder.img_jjks.setVisibility(View.VISIBLE);
			holder.img_over.setVisibility(View.GONE);
			holder.txt_1.setText("距离开始还有:");
			
			if(model.getTotalAmount()==0){
				boolean isComing = (model.getStartStamp()-model.getRemainingTime())>0;
				if(isComing){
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
		} else{
			//正在进行中
			holder.img_jjks.setVisibility(View.GONE);
			if(model.getTotalAmount()==0){
				//进行中还有数量0
				holder.img_over.setVisibility(View.VISIBLE);
				holder.txt_1.setText("距离结束还有:");
				holder.txt_1.setVisibility(View.GONE);
				holder.txt_remaining_time.setText("活动已结束");
				holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
			}else{
				holder.img_over.setVisibility(View.GONE);
				boolean isComing = (model.getEndStamp()-model.getRemainingTime())>0;
				if(isComing){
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
	
	// ///////////////////////////////////////////倒计时///////////////////////////////////////////////////

	private Timer mTimer = null;
	/**
	 * The timer thread posts each tick here, so the view updates run on this Handler's looper and
	 * not on the Timer thread.
	 */
	Handler handler = new Handler();

	/**
	 * Holds the same bean objects as mList, so the setIsComing and setRemainingTime calls below
	 * also change what getView binds.
	 */
	public List<HomeBaoPinBean> remainingTimeList = new ArrayList<HomeBaoPinBean>();

	public void beginRemainingTime() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Ticks immediately and then every 1000 ms; calling this twice without endRemainingTime
		// schedules a second task.
		mTimer.scheduleAtFixedRate(new MyTimerTask(), 0, 1000);
	}

	public void endRemainingTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			// A cancelled Timer cannot schedule again, so the field is set to null and the next
			// begin creates a new one.
			mTimer = null;
		}
	}

	class MyTimerTask extends TimerTask {
		TextView tv;;

		@Override
		public void run() {
			handler.post(new Runnable() {
				public void run() {
					// isOver only ends up true when remainingTimeList is empty after the loop; the
					// check after the loop overrides it for any remaining bean.
					boolean isOver = true;
					for (int i = 0; i < remainingTimeList.size(); i++) {
						HomeBaoPinBean bean = remainingTimeList.get(i);
						if (bean != null) {
						
								// Views are looked up and updated only while the list is not
								// scrolling and TaxExemptionActivity.countryTime is set; the clock
								// below still advances either way.
								if (mListview.isMovingStop && TaxExemptionActivity.countryTime) {
									tv = (TextView) mListview.findViewWithTag(bean
											.getOfferItemId());
									if (tv != null) {
										boolean isComing = bean.getIsComing();
										long lastTime;
										boolean judgeTime;
										if(isComing){
											// remainingTime acts as a running clock: with
											// startStamp 5000 and remainingTime 2000, lastTime is
											// 3000, formatted by TimeUtils.setTime.
											lastTime = bean
													.getStartStamp()-bean.getRemainingTime();
											judgeTime = bean.getStartStamp()>0;
										}else{
											lastTime = bean
													.getEndStamp()-bean.getRemainingTime();
											// A running item counts down only while endStamp is
											// positive and stock remains.
											judgeTime = bean.getEndStamp()>0&&bean.getTotalAmount()>0;
										}
										if (!judgeTime
												|| lastTime < 0) {
											if (isComing) {// 即将开始
												// An upcoming item that reaches zero becomes running
												// and stays in the list. Its clock is set to 1000
												// and becomes 2000 after this tick's increment, and
												// it now counts toward endStamp;
												// notifyDataSetChanged rebinds its row.
												bean.setIsComing(false);
												bean.setRemainingTime(1000);
												notifyDataSetChanged();
											} else {
												if (tv != null) {
													if(bean.getTotalAmount()==0){
														tv.setText("活动已结束");
													}else{
														tv.setText("已恢复平时售价");
													}
													tv.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
												}
												remainingTimeList.remove(i);
												// the next bean has shifted into this index
												i--;
											}
										} else {
											isOver = false;

											String time = TimeUtils.setTime(lastTime);
											if (tv != null) {
												tv.setText(time);
												tv.setTextColor(mContext.getResources().getColor(R.color.title_bg));
											}

										}
									}
									
								}
							// Each bean still in the list gains one second per tick, whether or
							// not its row is visible.
							bean.setRemainingTime(bean.getRemainingTime() + 1000);
						}
					}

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

}
