/*
 * Adapter for the nearby-place list in SelectLocationActivity, with rows appended through
 * addDataToFooter. Each row is either the "不显示位置" sentinel, shown as a single line of text, or a
 * place with a description, a detail line and a check mark. The row whose description equals the
 * stored locationAddr is drawn in the title_bg colour.
 */
package com.vellarex.haigou.ui.createfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.umeng.comm.core.beans.LocationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近地点的Adpater
 */
public class SelectLocationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until data is added.
	 */
	private List<LocationItem> mModels = new ArrayList<LocationItem>();
	private String locationAddr;

	public SelectLocationAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Appends without clearing, so calling twice shows the rows twice. locationAddr is stored even
	 * when data is null or empty, and the list is refreshed in both cases.
	 */
	public void addDataToFooter(List<LocationItem> data, String locationAddr) {
		this.locationAddr = locationAddr;
		if (data != null && data.size() >= 1) {
			if (mModels == null) {
				mModels = new ArrayList<LocationItem>();
			}
			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (mModels != null && mModels.size() > 0)
			mModels.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels != null ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing, which the activity's click handler guards
		// against as well.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder mViewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.select_location_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.description = (TextView) view
					.findViewById(R.id.description);
			mViewHolder.location_name = (TextView) view
					.findViewById(R.id.location_name);
			mViewHolder.img_select = (ImageView) view
					.findViewById(R.id.img_select);

			mViewHolder.hidden_location = (TextView) view
					.findViewById(R.id.hidden_location);
			mViewHolder.layout_location = (LinearLayout) view.findViewById(R.id.layout_location);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		// Positions come from the ListView, which asks only for positions below getCount.
		LocationItem model = mModels.get(position);

		if (model != null) {
			// A row counts as the sentinel only when its description matches this exact text.
			if (model.description.equals("不显示位置")) {
				mViewHolder.hidden_location.setVisibility(View.VISIBLE);
				mViewHolder.layout_location.setVisibility(View.GONE);

				mViewHolder.hidden_location.setText("不显示位置");
				// For example, if locationAddr is "不显示位置", the sentinel row is drawn in title_bg;
				// otherwise it uses msg_title.
				if ("不显示位置".equals(locationAddr)) {
					mViewHolder.hidden_location.setTextColor(mContext
							.getResources().getColor(R.color.title_bg));
				} else {
					mViewHolder.hidden_location.setTextColor(mContext
							.getResources().getColor(R.color.msg_title));
				}
			} else {
				// Visibility and colour are set in every branch because recycled rows keep
				// whatever the previous row left.
				mViewHolder.hidden_location.setVisibility(View.GONE);
				mViewHolder.layout_location.setVisibility(View.VISIBLE);
				mViewHolder.description.setText(model.description);
				mViewHolder.location_name.setText(model.detail);

				// For example, if locationAddr equals this row's description, the text turns
				// title_bg and img_select shows; all other rows hide the mark.
				if (model.description.equals(locationAddr)) {
					mViewHolder.description
							.setTextColor(mContext.getResources().getColor(
									R.color.title_bg));
					mViewHolder.img_select.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.description
							.setTextColor(mContext.getResources().getColor(
									R.color.msg_title));
					mViewHolder.img_select.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	static class ViewHolder {
		TextView description;
		TextView location_name;
		ImageView img_select;
		TextView hidden_location;
		LinearLayout layout_location;
	}
}
