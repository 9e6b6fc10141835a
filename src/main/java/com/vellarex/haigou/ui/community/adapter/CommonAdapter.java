/*
 * A BaseAdapter over a List<T> that subclasses fill row by row. getView creates a row through the
 * ViewParser only when no recycled view is given, then passes the row's tag, cast to H, with the
 * row to setItemData, so the parser's rows must carry their holder as the tag. updateListViewData
 * refills the same list in place, so getDataSource always returns the list being drawn, and
 * callers that change it must call notifyDataSetChanged.
 */
package com.vellarex.haigou.ui.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellarex.haigou.ui.community.presenter.ViewParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the community list adapters: a list of T drawn with rows that the ViewParser builds,
 * each row's holder H kept in its tag and filled by setItemData.
 */
public abstract class CommonAdapter<T, H> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private ViewParser mViewParser;

	public CommonAdapter(Context context, ViewParser parser) {
		this(context, parser, new ArrayList<T>());
	}

	public CommonAdapter(Context context, ViewParser parser, List<T> data) {
		mContext = context;
		mViewParser = parser;
		// A null list becomes an empty one, so getCount never sees null; a given list is kept as
		// is, so the caller's later changes to it show here too.
		mDatas = data != null ? data : new ArrayList<T>();
	}

	/** The adapter's own list; changes show after notifyDataSetChanged. */
	public List<T> getDataSource() {
		return mDatas;
	}

	public void addToFirst(T item) {
		mDatas.add(0, item);
		notifyDataSetChanged();
	}

	/** Shows data in place of what the list held. */
	public void updateListViewData(List<T> data) {
		// Clears before adding, so passing getDataSource() itself would leave the list empty.
		mDatas.clear();
		if (data != null) {
			mDatas.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mViewParser.inflate(mContext, parent, false);
		}
		// The cast is unchecked; a tag of another type fails only where setItemData uses the
		// holder.
		setItemData(position, (H) convertView.getTag(), convertView);
		return convertView;
	}

	protected abstract void setItemData(int position, H holder, View convertView);
}
