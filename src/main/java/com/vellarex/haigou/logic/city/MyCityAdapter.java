/*
 * Reuses MyAdapter's rows and layouts for CityItem lists, labelling each row with the name of the
 * MyListItem that the city wraps.
 */
package com.vellarex.haigou.logic.city;

import android.content.Context;

import com.vellarex.haigou.ui.homeview.citydb.CityItem;

import java.util.List;

/**
 * Spinner adapter of the address picker's cities: each row shows the name.
 */
public class MyCityAdapter extends MyAdapter {

	public MyCityAdapter(Context context, List<CityItem> list) {
		super(context, list);
	}

	@Override
	protected String name(Object item) {
		return ((CityItem) item).getMyListItem().getName();
	}
}
