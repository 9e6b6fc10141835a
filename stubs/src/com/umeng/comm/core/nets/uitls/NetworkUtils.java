/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the common
 * handling of a failed answer: a missing answer or errCode != 0 shows its errMsg and returns true
 * ("handled"); a good answer returns false.
 */
package com.umeng.comm.core.nets.uitls;

import android.text.TextUtils;

import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.ToastMsg;

public class NetworkUtils {

	public static boolean handleResponseComm(Response response) {
		if (response == null) {
			return true;
		}
		if (response.errCode != 0) {
			if (!TextUtils.isEmpty(response.errMsg)) {
				ToastMsg.showShortMsgByResName(response.errMsg);
			}
			return true;
		}
		return false;
	}
}
