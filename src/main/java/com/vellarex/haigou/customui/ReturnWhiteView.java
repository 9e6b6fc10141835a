/*
 * Fixes this linear layout to a 662:222 panel scaled from MyApplication.screenWidth, the same
 * width as ReturnBuleView but taller, and ignores the size its parent proposes.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellarex.haigou.ui.main.MyApplication;

public class ReturnWhiteView extends LinearLayout {

	public ReturnWhiteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	public ReturnWhiteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReturnWhiteView(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 662;
		int childHeight = 222;
		int parentWidth = screenWidth * childWidth / 720;
		// At screenWidth 1080 the panel is 993 by 1080*222/720 = 333; at 720 it is exactly 662 by
		// 222.
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// LinearLayout lays out its children within these exact specs, so the panel's size does
		// not depend on its content.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
