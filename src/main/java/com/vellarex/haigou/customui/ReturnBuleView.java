/*
 * Fixes this linear layout to a 662:102 strip scaled from MyApplication.screenWidth, overriding
 * the parent's specs; LinearLayout then measures the children inside that exact box.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellarex.haigou.ui.main.MyApplication;

public class ReturnBuleView extends LinearLayout {

	public ReturnBuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ReturnBuleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public ReturnBuleView(Context context) {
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
		int childHeight = 102;
		int parentWidth = screenWidth * childWidth / 720;
		// At screenWidth 1080 the strip is 1080*662/720 = 993 wide and 1080*102/720 = 153 high.
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// Because both specs are EXACTLY, content taller than the strip does not make the layout
		// grow.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
