/*
 * Stretches this image to the full screen width held in MyApplication and gives it a height of
 * 382/720 of that width, ignoring the parent's measure specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

public class HuoDongImageView extends ImageView {

	public HuoDongImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HuoDongImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HuoDongImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 720;
		int childHeight = 382;
		// Since childWidth equals the divisor, the width is simply screenWidth; at 1080 the height
		// is 1080*382/720 = 573.
		int parentWidth = screenWidth * childWidth / 720;
		int parentHeight = screenWidth * childHeight / 720;

		// EXACTLY tells ImageView to take these sizes as final rather than sizing itself from its
		// drawable.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
