/*
 * Subclasses get showToast, which shows a short toast using the activity itself as the context.
 */
package com.vellarex.haigou.ui.home;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * 吐司 Toast; null and empty messages are dropped.
	 */
	public void showToast(String aMessage) {
		if (aMessage != null && !"".equals(aMessage)) {
			Toast.makeText(this, aMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
