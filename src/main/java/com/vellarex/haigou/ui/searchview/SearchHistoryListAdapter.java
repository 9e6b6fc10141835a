/*
 * Lists search-history strings, one TextView per row, with data, layout inflater and layout id
 * supplied by the ListBaseAdapter base class.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellarex.haigou.R;

import java.util.ArrayList;

public class SearchHistoryListAdapter extends ListBaseAdapter {

	public SearchHistoryListAdapter(Context aContext, ArrayList<?> aData) {
		super(aContext, aData);
		mResource = R.layout.searchhistorylistitem;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParents) {
		
		String aHistoryRecord = (String)mData.get(aPosition);
		// A null entry returns the given convert view unchanged, which is null when no view is
		// being recycled.
		if (aHistoryRecord == null) {
			return aConvertView;
		}
		
		TextView txtSearchHistory = null;
		if (null == aConvertView) {
			aConvertView = mLayoutInflater.inflate(mResource, null);
			
			txtSearchHistory = (TextView)aConvertView.findViewById(R.id.txtSearchHistory);
			// The tag holds the TextView itself rather than a holder object, and the branch below
			// reads it back.
			aConvertView.setTag(txtSearchHistory);
		} else {
			txtSearchHistory = (TextView)aConvertView.getTag();
		}
		
		txtSearchHistory.setText(aHistoryRecord);
		
		return aConvertView;
	}
}
