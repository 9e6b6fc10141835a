/*
 * Name and pcode of one region entry; the name is the label that the spinner adapters display.
 */
package com.vellarex.haigou.logic.city;

public class MyListItem {
	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
