/*
 * An ImageView forced to a square of 170 design pixels, scaled by the screen width from
 * MyApplication, ignoring the parent's constraints.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

public class ToBuyListImageLayout extends ImageView {

	public ToBuyListImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ToBuyListImageLayout(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}

	public ToBuyListImageLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));

		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		
		// Sizes are given for a 720px-wide design and scaled to the screen width
		 int childHeightSize = screenWidth * 170 / 720;
		 int  childWidthSize = screenWidth * 170 / 720;
		 int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
		 // Both specs are EXACTLY, so the drawable's own size has no effect on the measured
		 // result.
		 super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),childHeightMeasureSpec);

	}
}
