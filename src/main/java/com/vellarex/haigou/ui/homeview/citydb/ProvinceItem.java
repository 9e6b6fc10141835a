/*
 * Describes a province as its own MyListItem plus a list of CityItem entries and a separate
 * district list, so districts can sit directly under the province as well as under its cities.
 * Both lists start empty, and the setters store the passed list itself.
 */
package com.vellarex.haigou.ui.homeview.citydb;

import com.vellarex.haigou.logic.city.MyListItem;

import java.util.ArrayList;
import java.util.List;

public class ProvinceItem {

	private MyListItem myListItem;
	private List<CityItem> citys = new ArrayList<CityItem>();
	private List<MyListItem> district = new ArrayList<MyListItem>();

	public MyListItem getMyListItem() {
		return myListItem;
	}

	public void setMyListItem(MyListItem myListItem) {
		this.myListItem = myListItem;
	}

	public List<CityItem> getCitys() {
		return citys;
	}

	public void setCitys(List<CityItem> citys) {
		this.citys = citys;
	}

	public List<MyListItem> getDistrict() {
		return district;
	}

	public void setDistrict(List<MyListItem> district) {
		this.district = district;
	}

}
