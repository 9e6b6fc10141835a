/*
 * Reuses MyAdapter's rows and layouts for ProvinceItem lists, labelling each row with the name of
 * the MyListItem that each province wraps.
 */
package com.vellarex.haigou.logic.city;

import android.content.Context;

import com.vellarex.haigou.ui.homeview.citydb.ProvinceItem;

import java.util.List;

/**
 * Spinner adapter of the address picker's provinces: each row shows the name.
 */
public class MyProviceAdapter extends MyAdapter {

	public MyProviceAdapter(Context context, List<ProvinceItem> list) {
		super(context, list);
	}

	@Override
	protected String name(Object item) {
		return ((ProvinceItem) item).getMyListItem().getName();
	}
}
