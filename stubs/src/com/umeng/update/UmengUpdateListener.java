/*
 * Stand-in for the Umeng update SDK (com.umeng.update, not served by any registry): told the result
 * of an update check (0 = an update exists; the stand-in always answers 1, none).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
