/*
 * Measures a TextView as an exact square scaled from the stored screen width, so the text is laid
 * out inside a box whose size does not depend on its content.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 今日主题的textView
 *
 */
public class SelectTopicNameTextView extends TextView{
	public SelectTopicNameTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectTopicNameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectTopicNameTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MyApplication.screenWidth;
		int height = MyApplication.screenHeight;
		// Both sides are 185/720 of the screen width; 1080*185/720 = 277.5, which integer division
		// truncates to 277.
		int childWidthSize = width * 185 / 720;
		int childeHeghtSize = width * 185 / 720;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
}
