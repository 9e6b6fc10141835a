/*
 * Counts the rows in the CartDatabase cart table through a static CartDBService and passes login
 * checks on to ShoppingCartNewHelper.
 */
package com.vellarex.haigou.logic.shoppingcart;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

public class ShoppingCartHelper {
	/**
	 * Static, so the most recent constructor call sets the service that every static method uses;
	 * before any instance is built the count stays 0.
	 */
	private static CartDBService dbService;
	private static final String TableName = "CartDatabase";
	private static final int VERSION = 1;
	public static int CartCount = 0;
	private static SharedPreferences mUserCookies = null;

	public ShoppingCartHelper(Context context) {
		dbService = new CartDBService(context);
	}

	public static int GetLocalProductCount() {
		CartCount = 0;
		if (dbService != null) {
			Cursor cur = dbService.queryAll();
			CartCount = cur.getCount();
			cur.close();
		}
		return CartCount;
	}

	public static Boolean iSLogined() {
		return ShoppingCartNewHelper.iSLogined();
	}

}
