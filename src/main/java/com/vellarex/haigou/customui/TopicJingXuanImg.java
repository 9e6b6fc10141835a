/*
 * Sizes an ImageView to the same 700/720 square that TopicJingFrameLayout uses, scaled from the
 * stored screen width rather than from its layout parameters.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 精选商品的imageview
 *
 */
public class TopicJingXuanImg extends ImageView {
	public TopicJingXuanImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicJingXuanImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicJingXuanImg(Context context) {
		super(context);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MyApplication.screenWidth;
		int height = MyApplication.screenHeight;
		// Both sides come from the screen width, so the view stays square on any aspect ratio; a
		// 1080-wide screen gives 1080*700/720 = 1050.
		int childWidthSize = width * 700 / 720;
		int childeHeghtSize = width * 700 / 720;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
}
