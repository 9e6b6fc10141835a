/*
 * Backs a list of sale-activity rows, reusing CouponBean and the same expand-one-row pattern as
 * the coupon list. getView binds the title, the rules and either the long-term text or the
 * activity range, then reapplies each bean's click flag. The header area is the tap target.
 * Tapping a collapsed row selects by id alone through changeUI, and tapping an expanded row
 * collapses just that row. Unlike the coupon list, an empty batch is not rejected, and there is no
 * per-type background or paging cursor.
 */
package com.vellarex.haigou.ui.mywallet;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;
import com.vellarex.haigou.utils.ReportDataUtil;

import java.util.ArrayList;
import java.util.List;

public class SaleAdapter extends BaseAdapter{
	private Context mContext;
	
	/**
	 * Null until the first addDataToFooter call; public, so it may also be read directly.
	 */
	public List<CouponBean> mList;
	/**
	 * Not set in the constructor; changeState loads it on first use.
	 */
	private Resources rescorces;
	
	public SaleAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Only null is rejected, so an empty batch still creates the list and triggers a refresh.
	 */
	public void addDataToFooter(List<CouponBean> data) {
		if (data == null)
			return;
		if (mList == null) {
			mList = new ArrayList<CouponBean>();
		}
		mList.addAll(mList.size(), data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ((mList != null && mList.size() > 0) ? mList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return ((position < mList.size() && mList.get(position) != null) ? mList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is cached in the row tag, so recycled rows reuse the looked-up views.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sale_adapter, null);
			holder = new ViewHolder();
			holder.img_right = (ImageView)convertView.findViewById(R.id.img_right);
			holder.coupon_msg_title = (TextView)convertView.findViewById(R.id.coupon_msg_title);
			holder.coupon_msg_time = (TextView)convertView.findViewById(R.id.coupon_msg_time);
			holder.coupon_time = (TextView)convertView.findViewById(R.id.coupon_time);
			holder.top_click = (RelativeLayout)convertView.findViewById(R.id.top_click);
			holder.buttom_detail = (RelativeLayout)convertView.findViewById(R.id.buttom_detail);
			holder.coupon_msg_userlimit = (TextView)convertView.findViewById(R.id.coupon_msg_userlimit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CouponBean model = mList.get(position);
		if (model != null) {
			holder.coupon_msg_title.setText(model.getTitle());
			// A non-empty long-term text takes priority; otherwise the range goes into the
			// user-limit view, not coupon_msg_time.
			if(model.getLongTerm() != null && !"".equals(model.getLongTerm()))
				holder.coupon_msg_userlimit.setText(model.getLongTerm());
			else {
				holder.coupon_msg_userlimit.setText("活动时间: " + model.getBeginTime() + "-" + model.getEndTime());
			}
			holder.coupon_time.setText(model.getRules());
			// Reapplied on every bind so a recycled row drops the expansion of the bean it showed
			// before.
			if(model.isClick()) {
				changeState(true,holder, model);
			} else {
				changeState(false,holder, model);
			}
			final ViewHolder holder1 = holder;
			// Only the header region responds to taps; the detail panel itself has no listener
			// here.
			holder.top_click.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ReportDataUtil.statsRefreshAction(mContext, "wallet_discount_activity_detail");
					// A hidden panel means expand by id with a full redraw; a visible one is
					// collapsed in place.
					if(!holder1.buttom_detail.isShown()) {
						changeUI(model.getId());
					} else {
						changeState(false,holder1, model);
					}
				}
			});
		}
		return convertView;
	}
	
    /**
     * Keeps the panel visibility, the arrow image and the bean's flag in agreement.
     */
    private void changeState(boolean flag, ViewHolder holder,CouponBean model) {
    	if(rescorces == null) {
			rescorces = mContext.getResources();
		}
    	if(flag) {
	    	holder.buttom_detail.setVisibility(View.VISIBLE);
	    	holder.img_right.setImageDrawable(rescorces.getDrawable(R.drawable.mywallet_item_click));
	    	model.setClick(true);
        } else {
        	holder.buttom_detail.setVisibility(View.GONE);
        	holder.img_right.setImageDrawable(rescorces.getDrawable(R.drawable.mywallet_item_unclick));
        	model.setClick(false);
        }
    }
    
    /**
     * Matches on id only, so every bean with that id is flagged and all others are cleared before
     * the redraw.
     */
    private void changeUI(long couponId) {
    	for(int i = 0;i<mList.size(); i++) {
    		CouponBean cm = mList.get(i);
    		if(cm != null) {
    			if(cm.getId() == couponId) {
	    			cm.setClick(true);
	    		} else {
	    			cm.setClick(false);
	    		}
    		}
    	}
    	notifyDataSetChanged(); 
    }

	protected static class ViewHolder {
		 ImageView img_right;
		 TextView coupon_msg_title;
		 TextView coupon_msg_time;
		 RelativeLayout top_click;
		 RelativeLayout buttom_detail;
		 TextView coupon_time;
		 TextView coupon_msg_userlimit;
	}
	
	/**
	 * A null or already empty list is left alone, with no refresh.
	 */
	public void clearData() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

}
