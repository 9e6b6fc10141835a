/*
 * An ImageView fixed at 164 by 80 design pixels, both sides scaled from the static screen width,
 * so its shape stays about 2.05 to 1 on any device.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

public class ToPayImagetviewView extends ImageView {

	public ToPayImagetviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ToPayImagetviewView(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}

	public ToPayImagetviewView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));

		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		
		// Sizes are given for a 720px-wide design and scaled to the screen width
		 int childHeightSize = screenWidth * 80 / 720;
		 int  childWidthSize = screenWidth * 164 / 720;
		 int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
		 // EXACTLY on both axes overrides whatever size the parent or the layout attributes asked
		 // for.
		 super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),childHeightMeasureSpec);

	}
}
