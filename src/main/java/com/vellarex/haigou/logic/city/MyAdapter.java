/*
 * Base spinner adapter that turns a list into one-line text rows. The closed spinner uses the
 * platform's spinner item layout and the open list uses its drop-down item layout. Subclasses
 * change only how an item becomes its label.
 */
package com.vellarex.haigou.logic.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter of the address picker's districts: each row shows the name. The city and
 * province pickers are the same with their own items.
 */
public class MyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<?> mList;

	public MyAdapter(Context context, List<?> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the spinner never asks getItem or getView for a row of
		// it.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindName(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindName(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindName(int position, View convertView, ViewGroup parent, int layout) {
		// A recycled row is reused as it is and only its text is replaced; the cast relies on both
		// platform layouts having a TextView as their root.
		TextView text = (TextView) (convertView != null ? convertView : mInflater.inflate(layout, parent, false));
		text.setText(name(mList.get(position)));
		return text;
	}

	protected String name(Object item) {
		// Subclasses override this for items that wrap a MyListItem; for any other item type this
		// cast throws ClassCastException.
		return ((MyListItem) item).getName();
	}
}
