/*
 * Image view whose measured size ignores the parent's constraints and is instead computed from the
 * screen width stored in MyApplication: 320/720 of that width wide and 490/720 of it tall.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

public class TopicViewPagerImageView extends ImageView {

	public TopicViewPagerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicViewPagerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicViewPagerImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));

		int measuredWidth = MyApplication.screenWidth;
		int measuredHeight = MyApplication.screenHeight;

		// Size is derived from the screen width, scaled from a 720px-wide design
		int childWidthSize = measuredWidth * 320 / 720;
		// Multiplying before dividing keeps integer precision. A 1080px-wide screen gives
		// 1080*320/720 = 480 wide and 1080*490/720 = 735 tall, and both specs are EXACTLY.
		int childHeightSize = measuredWidth * 490 / 720;

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
				MeasureSpec.EXACTLY);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
