/*
 * Makes this image a square whose side is 300/720 of MyApplication.screenWidth, so the code image
 * takes the same fraction of the screen width on every device, whatever the parent layout offers.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 我的中心的二维码的大小
 */
public class ScanCodeToBuyR extends ImageView {

	public ScanCodeToBuyR(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScanCodeToBuyR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScanCodeToBuyR(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 300;
		int childHeight = 300;
		int parentWidth = screenWidth * childWidth / 720;
		// At screenWidth 1080 each side is 1080*300/720 = 450; both sides use screenWidth, so the
		// image stays square.
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// Exact specs keep ImageView from resizing the square to fit the bitmap it shows.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
