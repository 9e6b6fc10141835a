/*
 * Sizes an ImageView to an exact square scaled from the stored screen width, ignoring the size
 * given by its parent.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 专题页第二个Adapter中的ImageView
 *
 */
public class TopicSecondImageView extends ImageView {
	public TopicSecondImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicSecondImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicSecondImageView(Context context) {
		super(context);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MyApplication.screenWidth;
		int height = MyApplication.screenHeight;
		// The side is 350/720 of the screen width, the same as PullWallItemFramelayou, so two fit
		// across 700 of the 720 units; a 1080-wide screen gives 525.
		int childWidthSize = width * 350 / 720;
		int childeHeghtSize = width * 350 / 720;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
}
