/*
 * Backs a list of coupon rows kept in mList, which grows through addDataToFooter and empties
 * through clearData. getView binds each CouponBean to a recycled row through a cached ViewHolder:
 * it picks the left background from the type and the time text from the long-term text or the
 * begin-end range. The expanded state is a click flag stored on the beans, so it survives view
 * recycling. Tapping a collapsed row runs changeUI, which flags matching beans and refreshes.
 * Tapping an expanded row collapses only that row through changeState. getLastCursor reads
 * per-type creation times from the list for paging.
 */
package com.vellarex.haigou.ui.mywallet;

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

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;
import com.vellarex.haigou.utils.ReportDataUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter{
	private Context mContext;
	
	/**
	 * Stays null until the first non-empty add, and is public, so callers may read or change it
	 * directly.
	 */
	public List<CouponBean> mList;
	/**
	 * Cached at construction; getView and changeState fetch it again if it is null.
	 */
	private Resources rescorces;
	
	public CouponAdapter(Context mContext) {
		this.mContext = mContext;
		rescorces = this.mContext.getResources();
	}
	
	/**
	 * A null or empty batch is ignored and triggers no refresh; otherwise the items go after the
	 * existing ones.
	 */
	public void addDataToFooter(List<CouponBean> data) {
		if (data == null || data.size() == 0)
			return;
		if (mList == null) {
			mList = new ArrayList<CouponBean>();
		}
		mList.addAll(mList.size(), data);
		notifyDataSetChanged();
	}
	
	/**
	 * Single-item form of the append above, with the same null check and lazy list creation.
	 */
	public void addDataToFooter(CouponBean data) {
		if (data == null)
			return;
		if (mList == null) {
			mList = new ArrayList<CouponBean>();
		}
		mList.add(mList.size(), data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports 0 while mList is still null, so the list can be attached before any data
		// arrives.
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
		if (convertView == null) {
			// Inflates only when no recycled row is passed in, and stores the holder in the tag so
			// reused rows skip the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.coupon_adapter, null);
			holder = new ViewHolder();
			holder.img_right = (ImageView)convertView.findViewById(R.id.img_right);
			holder.coupon_msg_title = (TextView)convertView.findViewById(R.id.coupon_msg_title);
			holder.coupon_msg_time = (TextView)convertView.findViewById(R.id.coupon_msg_time);
			holder.coupon_time = (TextView)convertView.findViewById(R.id.coupon_time);
			holder.top_click = (RelativeLayout)convertView.findViewById(R.id.top_click);
			holder.buttom_detail = (RelativeLayout)convertView.findViewById(R.id.buttom_detail);
			holder.item_left= (RelativeLayout)convertView.findViewById(R.id.item_left);
			holder.money= (TextView)convertView.findViewById(R.id.money);
			holder.item= (LinearLayout)convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CouponBean model = mList.get(position);
		if (model != null) {
			if(rescorces == null) {
				rescorces = mContext.getResources();
			}
			// Type 0 gets the plain left background and any other type gets the red one.
			if( model.getType() == 0) {
				holder.item_left.setBackgroundDrawable(rescorces.getDrawable(R.drawable.mywallet_item_left));
			} else {
				holder.item_left.setBackgroundDrawable(rescorces.getDrawable(R.drawable.mywallet_item_redleft));
			}
			// A non-empty long-term text replaces the range; otherwise the text is the prefix plus
			// begin and end joined by a dash.
			if(model.getLongTerm() != null && !"".equals(model.getLongTerm()))
				holder.coupon_msg_time.setText(model.getLongTerm());
			else {
				holder.coupon_msg_time.setText("使用时间: " + model.getBeginTime() + "-" + model.getEndTime());
			}
			holder.coupon_msg_title.setText(model.getTitle());
			holder.coupon_time.setText(model.getRules());
			holder.money.setText(model.getSubTitle());
			// The flag is reapplied on every bind because a recycled row may still show another
			// bean's expanded state.
			if(model.isClick()) {
				changeState(true,holder, model);
			} else {
				changeState(false,holder, model);
			}
			final ViewHolder holder1 = holder;
			holder.item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ReportDataUtil.statsRefreshAction(mContext, "wallet_coupon_detail");
					// If the detail panel is not shown, every bean is re-flagged and the list is
					// redrawn. If it is shown, only this row and its bean are collapsed, with no
					// full refresh.
					if(!holder1.buttom_detail.isShown()) {
						changeUI(model);
					} else {
						changeState(false,holder1, model);
					}
				}
			});
		}
		return convertView;
	}
	
    /**
     * Updates the detail visibility, the arrow image and the bean's flag together, so the view and
     * the model stay in step.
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
     * A bean is selected only when both id and type match. For example, a type-0 and a type-1 item
     * that share id 5 remain separate.
     */
    private void changeUI(CouponBean model) {
    	for(int i = 0;i<mList.size(); i++) {
    		CouponBean cm = mList.get(i);
    		if(cm != null) {
    			if(cm.getId() == model.getId() && cm.getType() == model.getType()) {
	    			cm.setClick(true);
	    		} else {
	    			cm.setClick(false);
	    		}
    		}
    	}
    	notifyDataSetChanged(); 
    }

	protected static class ViewHolder {
		 LinearLayout item;
		 RelativeLayout item_left;
		 ImageView img_right;
		 TextView coupon_msg_title;
		 TextView coupon_msg_time;
		 RelativeLayout top_click;
		 RelativeLayout buttom_detail;
		 TextView coupon_time;
		 TextView money;
	}
	
	/**
	 * Does nothing when the list is null or already empty, so no refresh is fired.
	 */
	public void clearData() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取两种类型各自最后一个条目的创建时间，作为加载更多数据的游标
	 */
	public long[] getLastCursor() {
		// Example with types and created values [0:5, 1:7, 0:9]. The last item is type 0, so slot
		// 0 becomes 9; the backward scan finds type 1 at index 1, so slot 1 becomes 7. A type that
		// never appears keeps 0.
		long[] cursor = new long[]{0, 0};
		if(mList != null && mList.size() > 0) {
			CouponBean last = mList.get(mList.size() - 1);
			if (last != null && last.getType() == 0) {
				cursor[0] = last.getCreated();
				int conLength = mList.size() - 2;
				if(conLength >= 0) {
					for (int i = conLength; i >= 0; i--) {
						if(mList.get(i).getType() == 1) {
							cursor[1] = mList.get(i).getCreated();
							break;
						}
					}
				}
			} else {
				// Any type other than 0 fills slot 1 and then scans backward for the newest type-0
				// item.
				cursor[1] = last.getCreated();
				int rpLength = mList.size() - 2;
				if (rpLength >= 0) {
					for (int i = rpLength; i >= 0; i--) {
						if (mList.get(i).getType() == 0) {
							cursor[0] = mList.get(i).getCreated();
							break;
						}
					}
				}
			}
		}
		return cursor;
	}
}
