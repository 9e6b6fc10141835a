package com.vellarex.haigou;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost shadow puts tab indicators into the TabHost instead
 * of its TabWidget, and its TabActivity shadow hands out a TabHost that is not the one in the
 * screen's layout, as no phone does. These empty shadows replace them, so TabHost, TabSpec and
 * TabActivity run the platform's code (set for every test in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** TabSpec as the platform has it. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** TabActivity as the platform has it. */
	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}
}
