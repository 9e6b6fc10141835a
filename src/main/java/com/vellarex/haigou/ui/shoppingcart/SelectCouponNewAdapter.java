/*
 * Backs a pinned-section list of coupon and red-packet rows, each group led by a header row. A
 * header bean sits in both mList and mSeparatorsSet, and getItemViewType uses that membership to
 * pick the header or item layout. Tapping a selectable item checks the static use counters against
 * the static limits, then changeState flips the bean's click flag, swaps the check image and
 * redraws. The counters and limits are static, so every instance shares them and callers must set
 * or reset them. getLastCursor reads the created values of the newest coupon and red-packet rows
 * for paging.
 */
package com.vellarex.haigou.ui.shoppingcart;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.PinnedSectionListView;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectCouponNewAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Rows in display order, headers and items mixed; getView and getItemViewType index into it
	 * directly.
	 */
	public List<CouponBean> mList;
	private Context mContext;
	/**
	 * Header beans only, matched with contains (equals). At least one addSeparatorItem call must
	 * come before rows are drawn, because getItemViewType reads this list.
	 */
	private List<CouponBean> mSeparatorsSet;
	private LayoutInflater mInflater;
	/**
	 * Only the two values below occur, matching getViewTypeCount of 2.
	 */
	private final static int TYPE_ITEM = 0;
	private final static int TYPE_SEPARATOR = 1;

	/**
	 * 优惠券当前使用数
	 */
	public static int couponSize = 0;
	/**
	 * 优惠券使用限制
	 */
	public static int couponLimit = 0;
	/**
	 * 红包当前使用数
	 */
	public static int redpacketSize = 0;
	/**
	 * 红包使用限制
	 */
	public static int redpacketLimit = 0;

	private Resources rescorces;

	public SelectCouponNewAdapter(final Context context) {
		mContext = context;
		rescorces = mContext.getResources();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends at the end and redraws; a null list is ignored and mList is created on first use.
	 */
	public void addDataToFooter(List<CouponBean> data) {

		if (data != null) {

			if (mList == null) {
				mList = new ArrayList<CouponBean>();
			}
			mList.addAll(mList.size(), data);
			notifyDataSetChanged();
		}

	}

	/**
	 * Adds the header to both lists so that getItemViewType reports it as TYPE_SEPARATOR.
	 */
	public void addSeparatorItem(CouponBean item) {
		if (item != null) {

			if (mList == null) {
				mList = new ArrayList<CouponBean>();
			}

			mList.add(item);

			if (mSeparatorsSet == null) {
				mSeparatorsSet = new ArrayList<CouponBean>();
			}
			mSeparatorsSet.add(item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an index at or past the end or for a null entry; mList must already
		// exist.
		if (position < mList.size() && mList.get(position) != null)
			return mList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The type is read first so that each recycled view is of the same layout, since the
		// ListView recycles per view type.
		int type = getItemViewType(position);

		final ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			if (type == TYPE_ITEM) {

				convertView = mInflater.inflate(
						R.layout.coupon_select_adapter, null);
				holder.img_right = (ImageView) convertView
						.findViewById(R.id.img_right);
				holder.coupon_msg_title = (TextView) convertView
						.findViewById(R.id.coupon_msg_title);
				holder.coupon_msg_time = (TextView) convertView
						.findViewById(R.id.coupon_msg_time);
				holder.coupon_time = (TextView) convertView
						.findViewById(R.id.coupon_time);

				holder.top_click = (RelativeLayout) convertView
						.findViewById(R.id.top_click);

				holder.buttom_detail = (RelativeLayout) convertView
						.findViewById(R.id.buttom_detail);
				holder.item_left = (RelativeLayout) convertView
						.findViewById(R.id.item_left);

				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.item = (LinearLayout) convertView.findViewById(R.id.item);

			} else {

				convertView = mInflater.inflate(R.layout.select_coupon_title,
						null);

				holder.txt_title = (TextView) convertView
						.findViewById(R.id.select_coupon);
				holder.top = (LinearLayout) convertView.findViewById(R.id.top);
				holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			}

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CouponBean model = mList.get(position);

		if (type == TYPE_SEPARATOR) {

			// Clears any margins the header layout may carry.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.top
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			holder.top.setLayoutParams(params);

			holder.txt_title.setText(model.getTitle());

			// Type 0 marks a coupon header; any other type gets the red-packet look.
			if (model.getType() == 0) {
				holder.top.setBackgroundDrawable(rescorces
						.getDrawable(R.drawable.select_coupon_bg));
				holder.title1.setText("优惠券:");
			} else {
				holder.top.setBackgroundDrawable(rescorces
						.getDrawable(R.drawable.select_redpacket_bg));
				holder.title1.setText("红  包:");
			}

		} else {

			if (model != null) {

				if (rescorces == null) {
					rescorces = mContext.getResources();
				}

				// Resets the check image on every bind because a recycled view may still show
				// another row's state.
				holder.buttom_detail.setVisibility(View.VISIBLE);
				holder.img_right.setBackgroundDrawable(rescorces
						.getDrawable(R.drawable.unselecy_coupon));

				if (model.getType() == 0) {

					// Unselectable rows get the grey background and the no_select image, and their
					// clicks do nothing.
					if (model.isCanSelect()) {
						holder.item_left.setBackgroundDrawable(rescorces
								.getDrawable(R.drawable.mywallet_item_left));

					} else {

						holder.item_left.setBackgroundDrawable(rescorces
								.getDrawable(R.drawable.coupon_no_select));
						holder.img_right.setImageDrawable(rescorces
								.getDrawable(R.drawable.no_select));
					}

				} else {

					if (model.isCanSelect()) {
						holder.item_left.setBackgroundDrawable(rescorces
								.getDrawable(R.drawable.mywallet_item_redleft));
					} else {

						holder.item_left.setBackgroundDrawable(rescorces
								.getDrawable(R.drawable.redpacket_no_select));
						holder.img_right.setImageDrawable(rescorces
								.getDrawable(R.drawable.no_select));
					}
				}

				holder.coupon_msg_title.setText(model.getTitle());

				holder.coupon_time.setText(model.getRules());

				// A non-empty long-term text replaces the begin-end range built from the two
				// epoch-millisecond strings.
				if (model.getLongTerm() != null
						&& !"".equals(model.getLongTerm())) {
					holder.coupon_msg_time.setText(model.getLongTerm());
				} else {
					holder.coupon_msg_time.setText("使用时间: "
							+ getDataStr(model.getBeginTime()) + "-"
							+ getDataStr(model.getEndTime()));
				}

				holder.money.setText(model.getSubTitle());

				// Reapplies the bean's stored click flag so the image matches it after recycling.
				if (model.isClick()) {
					changeUI(true, holder, model);
				} else {
					changeUI(false, holder, model);
				}

				holder.item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (model.isCanSelect()) {

							if (model.getType() == 0) {// 优惠券

								if (!model.isClick()) {

									// The count is raised before the check. With limit 2 and size
									// 2 it becomes 3, which is over the limit, so a toast shows
									// and it drops back to 2. Deselecting skips this because
									// changeState lowers the count itself.
									couponSize++;
									if (couponSize > couponLimit) {
										Toast.makeText(mContext,
												"超过优惠券使用限制",
												Toast.LENGTH_SHORT).show();
										couponSize--;
									} else {
										changeState(true, holder, model);
									}
								} else {

									changeState(true, holder, model);

								}

							} else {

								if (!model.isClick()) {

									redpacketSize++;
									if (redpacketSize > redpacketLimit) {

										Toast.makeText(mContext, "超过红包使用限制",
												Toast.LENGTH_SHORT).show();
										redpacketSize--;
									} else {
										changeState(true, holder, model);
									}
								} else {
									changeState(true, holder, model);
								}

							}
						}
					}
				});
			}

		}

		return convertView;
	}

	/**
	 * Finds the bean in mList with the same id and type and toggles its click flag and image. Only
	 * a deselect lowers a counter here, since a select was already counted by the click handler.
	 */
	private void changeState(boolean flag, ViewHolder holder, CouponBean model) {

		if (rescorces == null) {
			rescorces = mContext.getResources();
		}

		for (int i = 0; i < mList.size(); i++) {

			CouponBean cm = mList.get(i);

			// An id match alone is not enough because coupons and red packets may share ids; on a
			// type mismatch the loop keeps searching.
			if (cm != null && cm.getId() == model.getId()) {

				if (cm.getType() == model.getType()) {

					if (!model.isClick()) {
						holder.img_right.setImageDrawable(rescorces
								.getDrawable(R.drawable.selecy_coupon));
						model.setClick(true);

					} else {

						holder.img_right.setImageDrawable(rescorces
								.getDrawable(R.drawable.unselecy_coupon));
						model.setClick(false);
						if (model.getType() == 0) {
							couponSize--;
						} else {
							redpacketSize--;
						}

					}

					break;
				}

			}
		}

		// Redraws so that getView rebinds every row from the updated flags.
		notifyDataSetChanged();

	}

	/**
	 * Sets the image and click flag from flag, only for a selectable bean; the counters are left
	 * alone.
	 */
	private void changeUI(boolean flag, ViewHolder holder, CouponBean model) {

		if (rescorces == null) {
			rescorces = mContext.getResources();
		}

		if (model.isCanSelect()) {
			if (flag) {
				holder.img_right.setImageDrawable(rescorces
						.getDrawable(R.drawable.selecy_coupon));
				model.setClick(true);

			} else {
				holder.img_right.setImageDrawable(rescorces
						.getDrawable(R.drawable.unselecy_coupon));
				model.setClick(false);

			}

			notifyDataSetChanged();

		}
	}

	/**
	 * Empties the rows only; mSeparatorsSet and the static counters keep their values.
	 */
	public void clearData() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns {coupon created, red-packet created}. Slot values come from the last row and from
	 * the nearest earlier row of the other type, headers included. For [couponHeader(0), c1, c2,
	 * packetHeader(1), r1]: slot 1 gets r1's created; scanning back skips packetHeader and stops
	 * at c2, so slot 0 gets c2's created. A slot with no match stays 0, and an empty list returns
	 * {0, 0}.
	 */
	public long[] getLastCursor() {

		long position[] = { 0, 0 };

		if (mList != null && mList.size() > 0) {

			CouponBean cb = mList.get(mList.size() - 1);

			if (cb != null && cb.getType() == 0) {// 优惠券

				position[0] = cb.getCreated();

				int conLength = mList.size() - 2;
				if (conLength >= 0) {

					for (int i = conLength; i >= 0; i--) {
						if (mList.get(i).getType() == 1) {// 红包
							position[1] = mList.get(i).getCreated();
							break;
						}
					}

				}

			} else {
				position[1] = cb.getCreated();

				int rpLength = mList.size() - 2;
				if (rpLength >= 0) {

					for (int i = rpLength; i >= 0; i--) {

						if (mList.get(i).getType() == 0) {// 优惠券
							position[0] = mList.get(i).getCreated();
							break;
						}
					}
				}
			}
		}

		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// contains compares with equals, so an item equal to a header bean would also render as a
		// header.
		return (mSeparatorsSet.contains(mList.get(position))) ? TYPE_SEPARATOR
				: TYPE_ITEM;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stick to the top while scrolling.
		return viewType == TYPE_SEPARATOR;
	}

	/**
	 * Parses an epoch-millisecond string and formats it as "yyyy-MM-dd HH:mm" in the default time
	 * zone. Returns null for a null or empty string; non-numeric text throws
	 * NumberFormatException.
	 */
	private String getDataStr(String time) {

		String s = null;

		if (time != null && !"".equals(time)) {

			long data = Long.parseLong(time);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			s = sdf.format(data);
		}

		return s;
	}

	/**
	 * Holds the views of both layouts; only the fields for the row's type are filled, and the rest
	 * stay null.
	 */
	protected static class ViewHolder {
		TextView txt_title;
		TextView coupon_msg_title;
		TextView coupon_msg_time;
		TextView coupon_time;
		ImageView img_right;
		TextView title1;

		RelativeLayout top_click;

		RelativeLayout buttom_detail;
		RelativeLayout item_left;

		TextView money;
		LinearLayout item;
		LinearLayout top;
	}

}
