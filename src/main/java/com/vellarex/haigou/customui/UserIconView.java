/*
 * A RelativeLayout that caps its width at the full screen width and its height at 480/720 of it,
 * so its content may take less than these bounds but never more.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

public class UserIconView extends RelativeLayout {

	public UserIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserIconView(Context context,  AttributeSet attrs) {
		super(context, attrs);

	}

	public UserIconView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));

		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		
		// Sizes are given for a 720px-wide design and scaled to the screen width
		 int childHeightSize = screenWidth * 480 / 720;
		 int  childWidthSize = screenWidth;
		 int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.AT_MOST);
		 // With AT_MOST, RelativeLayout's own measurement of its children decides the final size
		 // within the caps.
		 super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.AT_MOST),childHeightMeasureSpec);

	}
}
