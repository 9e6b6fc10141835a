/*
 * Turns any ListAdapter into rows of two items. setAdapter wraps the adapter in ColumnAdapter,
 * which reports one row per two items and fills each row with the views the wrapped adapter makes.
 * Data-change events from the wrapped adapter are forwarded, so rows are recounted and redrawn.
 * Scroll callbacks run MyListView's handling first and then reach a listener typed with this
 * class.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.vellarex.haigou.ui.categateview.MyListView;

/**
 * 多列列表：the adapter's items are laid out in two columns, each list row holding the next two
 * items side by side (item 2n on the left, 2n+1 on the right). Header and footer rows keep the full
 * width. Pull-to-refresh and load-more come from MyListView.
 */
public class PLA_AbsListView extends MyListView {

	/**
	 * Cells per row; getCount, getItem and getView all derive item positions from it.
	 */
	private static final int COLUMN_COUNT = 2;

	private OnScrollListener mPlaScrollListener;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 滚动监听，with this list as the view.
	 */
	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mPlaScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// super runs first so MyListView's own scroll handling is kept; the typed listener hears
		// the event afterwards.
		super.onScrollStateChanged(view, scrollState);
		if (mPlaScrollListener != null) {
			mPlaScrollListener.onScrollStateChanged(this, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mPlaScrollListener != null) {
			mPlaScrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on as null. Otherwise a new wrapper is made, so the positions
		// the list reports are row numbers, not item numbers.
		super.setAdapter(adapter == null ? null : new ColumnAdapter(adapter));
	}

	/**
	 * Rows of COLUMN_COUNT cells; each cell holds the view the wrapped adapter makes for its item.
	 */
	private static class ColumnAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		ColumnAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Forwarding both events makes the row count and row views follow the wrapped
			// adapter's data.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// Rounds up: 5 items give (5+1)/2 = 3 rows, 4 items give 2, and 0 gives 0.
			return (mAdapter.getCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
		}

		@Override
		public Object getItem(int row) {
			// A row stands for its left item: row 2 returns item 4.
			return mAdapter.getItem(row * COLUMN_COUNT);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		/** Rows are not clickable as a whole; the item views handle their own clicks. */
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int row) {
			return false;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout rowView;
			// A recycled row is reused only if it is a LinearLayout. A new row gets COLUMN_COUNT
			// FrameLayout cells with zero width and equal weight, so each takes an even share.
			if (convertView instanceof LinearLayout) {
				rowView = (LinearLayout) convertView;
			} else {
				rowView = new LinearLayout(parent.getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < COLUMN_COUNT; i++) {
					rowView.addView(new FrameLayout(parent.getContext()), new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				}
			}
			for (int column = 0; column < COLUMN_COUNT; column++) {
				FrameLayout cell = (FrameLayout) rowView.getChildAt(column);
				// Row 3, column 1 maps to item 7.
				int position = row * COLUMN_COUNT + column;
				// In the last row of an odd count the right cell is set INVISIBLE rather than
				// GONE, so the left cell keeps half the width.
				if (position >= mAdapter.getCount()) {
					cell.setVisibility(View.INVISIBLE);
					continue;
				}
				cell.setVisibility(View.VISIBLE);
				// A cell's old view is handed back only to an item of the same view type.
				Integer type = mAdapter.getItemViewType(position);
				// The tag holds the view type the cell last showed. An empty cell, or one whose
				// type differs, passes null so the adapter makes a new view.
				View old = cell.getChildCount() > 0 && type.equals(cell.getTag()) ? cell.getChildAt(0) : null;
				View itemView = mAdapter.getView(position, old, cell);
				// A view the adapter reused is already in the cell; only a new view replaces the
				// cell's content.
				if (itemView != old) {
					cell.removeAllViews();
					cell.addView(itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				cell.setTag(type);
			}
			return rowView;
		}
	}
}
