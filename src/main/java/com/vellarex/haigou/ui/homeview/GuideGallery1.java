/*
 * Adds nothing to MyGallery except the constructor that layouts need to inflate it from XML.
 */
package com.vellarex.haigou.ui.homeview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 引导页图片：the banner gallery of MyGallery under the name the guide layouts use.
 */
public class GuideGallery1 extends MyGallery {

	public GuideGallery1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
