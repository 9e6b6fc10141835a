/*
 * List adapter that shows strings as rows and highlights the row equal to the string given at
 * construction. Data enters only through addDataToFooter, which creates the list on first use,
 * appends, then refreshes the view; until then getCount reports zero. getView inflates a row only
 * when no recycled view is offered and keeps its three child views in a ViewHolder stored as the
 * view's tag.
 */
package com.vellarex.haigou.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 此页面为扫码购买的adapter
 */
public class ScanCodeToBuyAdapter extends BaseAdapter
{
	public List<String> mList;
	private String currentStr;
	private Resources rescorces;
	private Context mContext;
	public ScanCodeToBuyAdapter(Context ct, String mCurrentStr)
	{
		mContext = ct;
		rescorces = mContext.getResources();
		currentStr = mCurrentStr;
	}
	
	/**
	 * 将数据追加到列表末尾
	 */
	public void addDataToFooter(List<String> datas) {
		// Null or empty input is ignored, so no refresh happens and mList can stay null.
		if (datas != null && datas.size() != 0) {
			if (mList == null) {
				mList= new ArrayList<String>();
			}
			mList.addAll(mList.size(), datas);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mList != null && mList.size()> 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < mList.size() && mList.get(position) != null ? mList.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scan_code_to_buy_adapter, null);
			viewHolder = new ViewHolder();	
			viewHolder.str = (TextView) convertView.findViewById(R.id.str);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String model = mList.get(position);
		if (model != null) {
			if (rescorces == null) {
				rescorces = mContext.getResources();
			}
			// A lone row never shows img; its colours set here are then replaced by the equality
			// check below, which decides the final colours for every row.
			if (mList.size() == 1) {
				viewHolder.img.setVisibility(View.GONE);
				viewHolder.lin.setBackgroundColor(rescorces.getColor(R.color.search_right_color));
				viewHolder.str.setTextColor(rescorces.getColor(R.color.white));
			}else {
				// With several rows, img shows on all but the last; for three items, positions 0
				// and 1 show it and position 2 hides it.
				if (position == mList.size() - 1) {
					viewHolder.img.setVisibility(View.GONE);
				}else {
					viewHolder.img.setVisibility(View.VISIBLE);
				}
			}
			if (model.equals(currentStr)) 
			{
				viewHolder.lin.setBackgroundColor(rescorces.getColor(R.color.search_right_color));
				viewHolder.str.setTextColor(rescorces.getColor(R.color.white));
			}else 
			{
				// Resetting the background and text colour is needed because a recycled row may
				// still carry the highlight from the position it showed before.
				viewHolder.lin.setBackgroundDrawable(null);
				viewHolder.str.setTextColor(rescorces.getColor(R.color.black));
			}
			viewHolder.str.setText(model);
		}
		return convertView;
	}
	protected static class ViewHolder {
		ImageView img;
		TextView str;
		LinearLayout lin;
	}
}
