/*
 * Pairs one city's MyListItem with its district list. The list starts empty, myListItem starts
 * null, and setDistrict keeps the reference it is given.
 */
package com.vellarex.haigou.ui.homeview.citydb;

import com.vellarex.haigou.logic.city.MyListItem;

import java.util.ArrayList;
import java.util.List;

public class CityItem {

	private MyListItem myListItem;
	private List<MyListItem> district = new ArrayList<MyListItem>();

	public MyListItem getMyListItem() {
		return myListItem;
	}

	public void setMyListItem(MyListItem myListItem) {
		this.myListItem = myListItem;
	}

	public List<MyListItem> getDistrict() {
		return district;
	}

	public void setDistrict(List<MyListItem> district) {
		this.district = district;
	}

}
