/*
 * Shared base for BaseAdapter subclasses backed by a List. It keeps the inflater and the data and
 * answers count, item and id; getView and the row layout in mResource are left to subclasses.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters over a plain list: subclasses set mResource to their row layout and
 * draw the rows in getView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	protected List<T> mData;
	protected LayoutInflater mLayoutInflater;
	protected int mResource;

	public ListBaseAdapter(Context context, ArrayList<T> data) {
		mLayoutInflater = LayoutInflater.from(context);
		// Null data becomes an empty list, so getCount returns 0.
		mData = data != null ? data : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing; a negative position still
		// throws.
		return position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}
}
