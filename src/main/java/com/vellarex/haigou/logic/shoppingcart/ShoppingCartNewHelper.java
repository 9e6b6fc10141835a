/*
 * Keeps the item count of the CartDatabaseNew cart and decides whether a user session exists. The
 * constructor must run before the static methods, because it loads the LoginCookies preferences
 * and the CartDBNewService into the static fields they read.
 */
package com.vellarex.haigou.logic.shoppingcart;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.vellarex.haigou.utils.HttpsUtil;

public class ShoppingCartNewHelper {
	private static CartDBNewService dbService;

	public static int CartCount = 0;
	private static SharedPreferences mUserCookies = null;

	public ShoppingCartNewHelper(Context context) {
		mUserCookies = context.getSharedPreferences("LoginCookies",
				Context.MODE_PRIVATE);
		dbService = new CartDBNewService(context);
		CartCount = GetLocalProductCount();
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
		String cookies = null;
		if (mUserCookies != null) {
			cookies = mUserCookies.getString("Cookies", "");
		}

		boolean IsCookiesNull = true;
		if (mUserCookies != null && cookies != null
				&& !cookies.equalsIgnoreCase("")) {
			if (mUserCookies != null && cookies != null
					&& cookies.toLowerCase().contains("sessionid")) {
				IsCookiesNull = false;
			} else {
				IsCookiesNull = true;
			}
		} else {
			IsCookiesNull = true;
		}
		// Returns true if either the stored Cookies value or HttpsUtil.cookies_value contains
		// sessionid in any letter case. For example, a stored "a=1; SESSIONID=x" gives true, while
		// an empty stored value together with an empty cookies_value gives false.
		if (IsCookiesNull && HttpsUtil.cookies_value.equalsIgnoreCase("")) {
			return false;
		} else {
			if ((mUserCookies != null && cookies != null && cookies
					.toLowerCase().contains("sessionid"))
					|| (HttpsUtil.cookies_value != null && HttpsUtil.cookies_value
							.toLowerCase().contains("sessionid"))) {
				return true;
			}
			return false;
		}
	}

}
