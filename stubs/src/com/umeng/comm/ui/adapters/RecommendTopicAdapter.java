/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): only the
 * follow listener type that the app's user lists share.
 */
package com.umeng.comm.ui.adapters;

import android.widget.ToggleButton;

public class RecommendTopicAdapter {

	public interface FollowListener<T> {
		void onFollowOrUnFollow(T item, ToggleButton button, boolean isFollow);
	}
}
