/*
 * A RelativeLayout whose measured width is forced to the full screen width read from
 * MyApplication, while the parent's height constraint passes through unchanged.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

public class TmHomeListButtom extends RelativeLayout{

	public TmHomeListButtom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TmHomeListButtom(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}

	public TmHomeListButtom(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));

		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		
		// Sizes are given for a 720px-wide design and scaled to the screen width
		 int  childWidthSize = screenWidth * 720 / 720;
		 // The factor 720/720 leaves the width equal to the screen width, so 1080 stays 1080;
		 // EXACTLY makes the layout measure its children against that width whatever the parent
		 // offered.
		 super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY), heightMeasureSpec);

	}
}
