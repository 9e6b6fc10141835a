/*
 * Layout container that forces itself to the full screen width from MyApplication and a height of
 * 210/720 of that width, overriding whatever size the parent offers.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

public class refreshview extends RelativeLayout {

	public refreshview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public refreshview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public refreshview(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int measuredWidth = MyApplication.screenWidth;
		int measuredHeight = MyApplication.screenHeight;

		// Full screen width; height scaled from a 720px-wide design
		int childWidthSize = measuredWidth;
		// Integer math truncates: a 1080px screen yields 1080*210/720 = 315 and a 480px screen
		// yields 140. Both specs are EXACTLY, so children are measured against that fixed box.
		int childHeightSize = measuredWidth * 210 / 720;

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
				MeasureSpec.EXACTLY);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
