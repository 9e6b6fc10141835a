/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): finds the app's
 * string resource of that name (the name itself when there is none).
 */
package com.umeng.comm.core.utils;

import android.content.Context;

import com.umeng.comm.core.impl.CommStore;

public class ResFinder {

	public static String getString(String resName) {
		Context context = CommStore.get().getContext();
		int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
		return id == 0 ? resName : context.getString(id);
	}
}
