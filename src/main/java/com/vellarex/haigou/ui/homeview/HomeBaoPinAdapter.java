/*
 * Adapter for a list of promotion items: each row shows title, sale price, struck-through original
 * price, image, and a status or countdown line. Items appended with addDataToFooter go into mList
 * for display and are also copied into remainingTimeList. A java.util.Timer ticks once a second,
 * posts work through handler, and advances every item's elapsed counter in remainingTimeList. Each
 * tick also finds the countdown TextView of visible rows by the item's offer id, which getView
 * sets as the tag. Items whose countdown has run out are dropped from remainingTimeList, and the
 * timer cancels itself once that list is empty.
 */
package com.vellarex.haigou.ui.homeview;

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
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.categateview.MyListView;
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

/**
 * 爆品的adapter
 */
public class HomeBaoPinAdapter extends BaseAdapter {

	private Context mContext;
	public List<HomeBaoPinBean> mList;// 未过滤过的list
	/**
	 * Items the timer still processes. It is rebuilt from all of mList on each append, and items
	 * leave it only once their countdown has finished on a visible row.
	 */
	public List<HomeBaoPinBean> remainingTimeList = new ArrayList<HomeBaoPinBean>();// 过滤过进行倒计时
	private List<String> idList = new ArrayList<String>();

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Searched with findViewWithTag(offerItemId) on each tick, so only rows that currently have a
	 * view can be updated.
	 */
	private ListView listview;// 根据id找view
	/**
	 * Countdown text is written only while this list reports isMovingStop. Elapsed counters still
	 * advance while it scrolls.
	 */
	private MyListView mListview;// 判断是否在移动
	/**
	 * When false, ticks only advance elapsed counters and never touch row text or remove items.
	 */
	private boolean countryTime = false;// 判断此页面是否支持倒计时

	public interface onItemClickLinster {
		public void onClick_img(HomeBaoPinBean activityBean,int position);

		public void onClick_cart(HomeBaoPinBean activityBean,int position);
	}

	private onItemClickLinster onItemClick;

	/**
	 * Image options use a disk cache only, wait 1200 ms before loading, and show the grey colour
	 * as stub, empty and failure image.
	 */
	public HomeBaoPinAdapter(Context context, ImageLoader imageLoader,
							 ListView listview, MyListView mListview, boolean countryTime) {
		this.mContext = context;
		this.countryTime = countryTime;

		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.grey_color_1).cacheInMemory(false)
				.cacheOnDisk(true).delayBeforeLoading(1200)
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageLoader = imageLoader;

		this.listview = listview;
		this.mListview = mListview;
	}

	/**
	 * Empty or null input is ignored. Otherwise every item, including ones already removed after
	 * finishing, goes back into remainingTimeList. endRemainingTime runs before
	 * beginRemainingTime, so only one timer task runs afterwards.
	 */
	public void addDataToFooter(List<HomeBaoPinBean> data) {
		if (data != null && data.size() != 0) {
			if (mList == null) {
				mList = new ArrayList<HomeBaoPinBean>();
			}
			mList.addAll(mList.size(), data);

			// 去掉结束的message
			if (remainingTimeList != null && remainingTimeList.size() > 0) {
				remainingTimeList.clear();
			}

			// 重新加载
			remainingTimeList.addAll(mList);
			endRemainingTime();
			beginRemainingTime();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Returns 0 while mList is still null, before the first append.
		return (mList != null && mList.size() > 0) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (position < mList.size() && mList.get(position) != null) {
			HomeBaoPinBean model = mList.get(position);
			return model;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are reused through ViewHolder. Each bind resets the status images and rewrites the
	 * countdown tag, so a recycled row is found only for its new item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_baopin_adapter, null);

			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_remaining_time = (TextView) convertView
					.findViewById(R.id.txt_remaining_time);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_now_prie = (TextView) convertView
					.findViewById(R.id.txt_now_prie);
			holder.txt_other_prie = (TextView) convertView
					.findViewById(R.id.txt_other_prie);
			holder.to_buy = (ImageView) convertView.findViewById(R.id.to_buy);
			holder.img_over = (ImageView) convertView
					.findViewById(R.id.img_over);
			holder.img_jjks = (ImageView) convertView
					.findViewById(R.id.img_jjks);
			holder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && position < mList.size()) {

			final HomeBaoPinBean model = mList.get(position);

			if (model != null) {
				// This tag is the key the timer uses to find the countdown TextView for this item.
				holder.txt_remaining_time.setTag(model.getOfferItemId());

				holder.img_over.setVisibility(View.GONE);
				holder.img_jjks.setVisibility(View.GONE);

				// 更新status
				statue(model, holder);

				// 处理一次状态
				if (!model.isInPromotion()) {
					if (model.getRealTotalAmount() <= 0) {
						holder.img_jjks.setVisibility(View.GONE);
						holder.img_over.setVisibility(View.VISIBLE);
					} else {
						holder.img_over.setVisibility(View.GONE);
					}
				}

				String currency = model.getCurrency();
				holder.txt_title.setText(model.getName());// 标题
				
				// 新价格
				String saleprice = Util.setPrice(model.getSaleprice());
				holder.txt_now_prie.setText(getCurrency(currency, saleprice));
				// 老价格
				String price = Util.setPrice(model.getPrice());
				holder.txt_other_prie.setText(getCurrency(currency, price));
				// setFlags replaces the paint's whole flag set with strike-through alone.
				holder.txt_other_prie.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

				// 图片
				imageLoader.displayImage(model.getPhoto(), holder.img, options,
						animateFirstListener);

				// Listeners are rebuilt on each bind so they capture the current model and
				// position, not those of a recycled row.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (onItemClick != null) {
							onItemClick.onClick_img(model,position);
						}
					}
				});
				holder.to_buy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (onItemClick != null) {
							onItemClick.onClick_cart(model,position);
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Stops the timer before emptying the data. remainingTimeList is left as is and is refilled on
	 * the next append.
	 */
	public void clearData() {
		endRemainingTime();

		if (idList != null && idList.size() > 0) {
			idList.clear();
		}

		if (mList != null && mList.size() > 0) {
			mList.clear();

			notifyDataSetChanged();
		}
	}

	public onItemClickLinster getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(onItemClickLinster onItemClick) {
		this.onItemClick = onItemClick;
	}

	// _____________________图片首次显示时淡入_____________________
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every adapter and image-loader thread. A URI
		 * fades in over 500 ms only the first time it loads in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	// _____________________time成员变量_____________________
	public Timer mTimer = null;

	/**
	 * Timer ticks post their work here, so row views are touched on this handler's thread rather
	 * than the timer thread.
	 */
	Handler handler = new Handler();

	/**
	 * A cancelled Timer cannot take new tasks, so a new one is created after endRemainingTime
	 * nulls the field. The first tick runs at once, then one every 1000 ms.
	 */
	public void beginRemainingTime() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.scheduleAtFixedRate(new MyTimerTask(), 0, 1000);
	}

	class MyTimerTask extends TimerTask {
		TextView tv;

		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					boolean isOver = true;// 判断运行结束

					// getRemainingTime is used as elapsed milliseconds, and the time left is stamp
					// minus elapsed. For example, endStamp 5000 and elapsed 3000 display 2000.
					for (int i = 0; i < remainingTimeList.size(); i++) {
						final HomeBaoPinBean model = remainingTimeList.get(i);

						if (model != null) {
							long time = 0;

							if (mListview != null && mListview.isMovingStop) {
								
								if (countryTime) {
									tv = (TextView) listview.findViewWithTag(model.getOfferItemId());
									if (tv != null) {
										boolean judgeTime = true;
										if (model.getIsComing()) {
											// An upcoming item counts toward its start stamp. An
											// active item counts toward its end stamp, and only
											// while stock is above zero.
											time = model.getStartStamp() - model.getRemainingTime();
											judgeTime = model.getStartStamp() > 0;
										} else {
											time = model.getEndStamp() - model.getRemainingTime();
											judgeTime = model.getEndStamp() > 0 && model.getTotalAmount() > 0;
										}

										// Zero still counts as running. With endStamp 5000, ticks
										// at elapsed 0 through 5000 show a countdown, and at 6000
										// the else branch runs.
										if (judgeTime && time >= 0) {// 倒计时中
											isOver = false;

											String timeTxt = TimeUtils.setTime(time);// 转换时间

											if (tv != null) {
												tv.setText(timeTxt);
												tv.setTextColor(mContext.getResources().getColor( R.color.title_bg));
											}
										} else {
											// The start has been reached, so the item switches to
											// in-promotion and restarts its counter. With the
											// increment below, it holds 2000 after this tick.
											if (model.getIsComing()) {
												model.setIsComing(false);
												model.setInPromotion(true);
												model.setRemainingTime(1000);

												notifyDataSetChanged();
											} else {
												if (tv != null) {
													// Time left above zero here means judgeTime failed,
													// because the end stamp or stock is zero or below,
													// not that the countdown ran out.
													if (time > 0) {// 已经恢复平时价格
														if (model.getTotalAmount() == 0) {
															tv.setText("活动已结束");
														} else {
															tv.setText("已恢复平时售价");
														}
													} else {// 在这介段内没开始
														model.setInPromotion(false);

														if (model.getRealTotalAmount() == 0) {
															tv.setText("活动已结束");
														} else {
															tv.setText("已恢复平时售价");
														}
													}
													tv.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));

												}
												// The item is removed while looping, so i is stepped
												// back to avoid skipping the next item.
												remainingTimeList.remove(i);// 变化从活动中移除
												i--;
											}
										}
									}
								}
							}

							// Each item's elapsed counter grows by one tick, whether or not its
							// row was found.
							model.setRemainingTime((model.getRemainingTime() + 1000));// 累加
						}
					}

					// The timer stops only once no item is left to count down.
					if (remainingTimeList != null && remainingTimeList.size() > 0) {
						isOver = false;
					}

					if (isOver) {// 运行结束
						endRemainingTime();
					}
				}
			});
		}
	}

	/**
	 * cancel stops future ticks and purge drops cancelled tasks. Clearing the field lets
	 * beginRemainingTime make a new Timer.
	 */
	public void endRemainingTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	// _____________________货币转换_____________________
	private String getCurrency(String currency, String price) {

		// With the fragment's currency list loaded, the symbol comes from the last entry whose
		// code matches ignoring case. Otherwise a built-in table is used, and an unknown code
		// gives an empty symbol with the bare price.
		String currency_tv = currency.trim();
		String currency_logo = "";

		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
						.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
							.getSymbol();
				}
			}
		} else {
			if (currency_tv.equalsIgnoreCase("USD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("HKD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("JPY")) {
				currency_logo = "円";
			} else if (currency_tv.equalsIgnoreCase("EUR")) {
				currency_logo = "€";
			} else if (currency_tv.equalsIgnoreCase("RMB")) {
				currency_logo = "￥";
			} else if (currency_tv.equalsIgnoreCase("GRP")) {
				currency_logo = "£";
			} else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo = "₩";
			}
		}

		// Yen is written after the number. For example, "JPY" and "1200" give "1200円", while "USD"
		// and "9.90" give "$9.90".
		if (currency_tv.equalsIgnoreCase("JPY")) {// 日元的符号在后
			return price + currency_logo;
		}

		return currency_logo + price;
	}

	// _____________________根据时间比较状态_____________________
	private void statue(HomeBaoPinBean model, ViewHolder holder) {
		// Sets the initial status line and images from the item's flags. Where a countdown
		// applies, the time text itself is left for the timer tick to write.
		if (!model.isInPromotion()) {// 未开始或者已结束状态
			holder.img_jjks.setVisibility(View.GONE);
			holder.txt_1.setVisibility(View.GONE);

			if (model.getRealTotalAmount() == 0) {// “恢复平时售价”变成“活动已结束”
				holder.img_over.setVisibility(View.VISIBLE);
				holder.txt_remaining_time.setText("活动已结束");
				holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
			} else {
				holder.img_over.setVisibility(View.GONE);
				holder.txt_remaining_time.setText("恢复平时售价");
				holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
			}
		} else {// 活动中或者即将开始中
			if (model.getIsComing()) {// 即将开始

				model.setInPromotion(true);
				holder.img_jjks.setVisibility(View.VISIBLE);
				holder.img_over.setVisibility(View.GONE);
				holder.txt_1.setText("距离开始还有:");

				// With zero real stock, an upcoming item shows the countdown label only while its
				// start is still ahead. Otherwise it reads as ended.
				if (model.getRealTotalAmount() == 0) {
					long remaining = model.getStartStamp() - model.getRemainingTime();
					if (remaining > 0) {
						holder.txt_1.setVisibility(View.VISIBLE);
						holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
					} else {
						holder.txt_1.setVisibility(View.GONE);
						holder.txt_remaining_time.setText("活动已结束");
						holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
					}
				} else {
					holder.txt_1.setVisibility(View.VISIBLE);
					holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
				}
			} else {// 活动中

				model.setInPromotion(true);
				holder.img_jjks.setVisibility(View.GONE);

				// Zero stock ends the promotion at once, whatever time is left.
				if (model.getTotalAmount() == 0) {// 没抢了
					holder.img_over.setVisibility(View.VISIBLE);
					holder.txt_1.setText("距离结束还有:");
					holder.txt_1.setVisibility(View.GONE);
					holder.txt_remaining_time.setText("活动已结束");
					holder.txt_remaining_time.setTextColor(mContext.getResources()
							.getColor(R.color.mszy_hui));
				} else {// 后面还可以在抢
					holder.img_over.setVisibility(View.GONE);

					// The end has not been reached yet: the label is shown and the tick fills in
					// the time. Otherwise the row reads as back at normal price.
					long remaining = model.getEndStamp() - model.getRemainingTime();
					if (remaining > 0) {// 后面的还没结束
						holder.txt_1.setVisibility(View.VISIBLE);
						holder.txt_1.setText("距离结束还有:");
						holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
					} else {
						holder.txt_1.setVisibility(View.GONE);
						holder.txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
						holder.txt_remaining_time.setText("已恢复平时售价");
					}
				}
			}
		}
	}

	/**
	 * Caches a row's child views on its tag, so recycled rows skip findViewById.
	 */
	protected static class ViewHolder {
		ImageView img, img_over, img_jjks, to_buy;
		TextView txt_remaining_time, txt_title, txt_now_prie, txt_other_prie, txt_1;
	}
}
