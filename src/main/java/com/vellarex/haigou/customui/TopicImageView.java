/*
 * Sizes an ImageView to the full stored screen width and a height in fixed proportion to it,
 * overriding the parent's measure spec.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 专题页顶部的相册
 *
 */
public class TopicImageView extends ImageView{
	public TopicImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicImageView(Context context) {
		super(context);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MyApplication.screenWidth;
		int height = MyApplication.screenHeight;
		// 720/720 keeps the width equal to the screen width; the height is 484/720 of it, so a
		// 1080-wide screen gives a 1080 by 1080*484/720 = 726 box.
		int childWidthSize = width * 720 / 720;
		int childeHeghtSize = width * 484 / 720;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
}
