/*
 * An ImageView forced to a square of 80 design pixels, with the side computed from MyApplication's
 * static screen width each time the view is measured.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

public class UserIconLayout extends ImageView {

	public UserIconLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserIconLayout(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}

	public UserIconLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));

		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		
		// Sizes are given for a 720px-wide design and scaled to the screen width
		 int childHeightSize = screenWidth * 80 / 720;
		 int  childWidthSize = screenWidth * 80 / 720;
		 int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
		 // EXACTLY on both axes means neither the drawable nor the parent's specs change the
		 // computed square.
		 super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY),childHeightMeasureSpec);

	}
}
