/*
 * Backs the topic grid with an in-memory list of Topic objects that only grows by appending, and
 * binds each item to a single text cell. Inflated cells are reused through a ViewHolder kept in
 * the view tag. A cell's background comes from one of nine drawables chosen by its position, not
 * by the topic's content.
 */
package com.vellarex.haigou.ui.createfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicAdapter extends BaseAdapter {

	/**
	 * Created empty in the constructor; the null checks below still cover it being null.
	 */
	private List<Topic> mModels;
	private LayoutInflater mInflater;
	private Context mContext;

	public SelectTopicAdapter(Context context) {
		mModels = new ArrayList<Topic>();
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * 
	 * 说明 支持外面的添加数据
	 * 
	 * @param data
	 */
	public void addDataToFooter(List<Topic> data) {
		// Null or empty input leaves the list as it is but still notifies, so the grid redraws.
		if (data == null || data.size() < 1) {
			notifyDataSetChanged();
			return;
		}
		if (mModels == null) {
			mModels = new ArrayList<Topic>();
		}

		// Inserting at size() appends in order: with 3 items already held and 2 new ones, the new
		// items land at positions 3 and 4.
		mModels.addAll(mModels.size(), data);
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels != null ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the count returns null instead of throwing; a negative position is
		// not checked.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so an item's ID changes if the items before it
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new cell is inflated and its TextView cached in the tag; a recycled cell skips the
		// findViewById lookup.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.select_topic_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.topicName = (TextView) convertView
					.findViewById(R.id.topic_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Topic model = mModels.get(position);
		if (model != null) {// 绑定数据
			mViewHolder.topicName.setText(model.name);
			// The remainder of position divided by 9 picks the background: position 10 gives 1 and
			// so drawable b, and the pattern repeats every nine cells.
			if (position % 9 == 0) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.a);
			} else if (position % 9 == 1) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.b);
			} else if (position % 9 == 2) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.c);
			} else if (position % 9 == 3) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.d);
			} else if (position % 9 == 4) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.e);
			} else if (position % 9 == 5) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.f);
			} else if (position % 9 == 6) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.g);
			} else if (position % 9 == 7) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.h);
			} else if (position % 9 == 8) {
				mViewHolder.topicName.setBackgroundResource(R.drawable.i);
			}
		}
		return convertView;
	}

	/**
	 * 
	 * 说明 ViewHolder持有的控件类
	 * 
	 */
	static class ViewHolder {
		TextView topicName;
	}
}
