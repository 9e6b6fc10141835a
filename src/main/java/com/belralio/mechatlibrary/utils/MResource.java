/*
 * Finds resource ids by reflection on the host app's generated R class, so library code can name
 * layouts and views at runtime.
 */
package com.belralio.mechatlibrary.utils;

import android.content.Context;

/**
 * Finds a resource id by type and name in the app's R class (R.layout, R.id...).
 */
public class MResource {

	/** The id of R.&lt;className&gt;.&lt;name&gt; of the app, 0 when there is none. */
	public static int getIdByName(Context context, String className, String name) {
		try {
			// Nested classes of R are named with a dollar sign, e.g. R$layout for className
			// "layout".
			Class<?> type = Class.forName(context.getPackageName() + ".R$" + className);
			return type.getField(name).getInt(null);
		} catch (Exception e) {
			LogUtils.i("MResource", "no resource R." + className + "." + name);
			// Any failure, whether a missing class or a missing field, is logged and answered with
			// 0.
			return 0;
		}
	}
}
