/*
 * An ImageView capped at 400 by 128 design pixels and scaled by the screen width, leaving the
 * drawable to decide its size within those bounds.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

public class WantBuyIcon extends ImageView {

	public WantBuyIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WantBuyIcon(Context context,  AttributeSet attrs) {
		super(context, attrs);

	}

	public WantBuyIcon(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));

		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		
		// Sizes are given for a 720px-wide design and scaled to the screen width
		 int childHeightSize = screenWidth * 128 / 720;
		 int  childWidthSize = screenWidth * 400 / 720;
		 int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.AT_MOST);
		 // These AT_MOST specs replace the parent's specs entirely, so only these caps limit the
		 // image, not the parent's own limits.
		 super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.AT_MOST),childHeightMeasureSpec);

	}
}
