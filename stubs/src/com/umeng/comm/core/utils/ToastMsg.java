/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): shows a short
 * toast on the main thread with the app's string resource of that name, or the text itself when
 * there is no such resource.
 */
package com.umeng.comm.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.comm.core.impl.CommStore;

public class ToastMsg {

	public static void showShortMsgByResName(final String resName) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CommStore.get().getContext(), ResFinder.getString(resName), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
