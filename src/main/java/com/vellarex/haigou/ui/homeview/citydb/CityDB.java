/*
 * Holds the province list, which starts empty; the setter stores the given list reference instead
 * of copying it.
 */
package com.vellarex.haigou.ui.homeview.citydb;

import java.util.ArrayList;
import java.util.List;

public class CityDB  {
	List<ProvinceItem> provinces = new ArrayList<ProvinceItem>();
	
	public List<ProvinceItem> getProvinces() {
		return provinces;
	}
	public void setProvinces(List<ProvinceItem> provinces) {
		this.provinces = provinces;
	}
	
	
}
