/*
 * Sizes this list image to a 700:348 box scaled from MyApplication.screenWidth, replacing the
 * specs from the list's parent so every row image has the same proportions.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 支付成功后第二个Adapter的列表内的imgview
 */
public class PaySuccessAdapterImg extends ImageView {

	public PaySuccessAdapterImg(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PaySuccessAdapterImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaySuccessAdapterImg(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int childWidth = 700;
		int childHeight = 348;
		int parentWidth = screenWidth * childWidth / 720;
		// For screenWidth 1080 the width is 1080*700/720 = 1050 and the height is 1080*348/720 =
		// 522; both use screen width, so screen height has no effect.
		int parentHeight = screenWidth * childHeight / 720;

		int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth,
				MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight,
				MeasureSpec.EXACTLY);

		// EXACTLY specs make ImageView keep these sizes regardless of the loaded image's own
		// dimensions.
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
