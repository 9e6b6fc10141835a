/*
 * Gives an ImageView a small exact square scaled from the stored screen width, independent of what
 * the parent offers.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 精选商品页里面的小用户头像
 *
 */
public class TopicJingXuanUserImg  extends ImageView{
	public TopicJingXuanUserImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicJingXuanUserImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicJingXuanUserImg(Context context) {
		super(context);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MyApplication.screenWidth;
		int height = MyApplication.screenHeight;
		// Each side is 90/720 of the screen width, the same ratio MsgImg uses; a 1080-wide screen
		// gives 1080*90/720 = 135, and a 720-wide one gives exactly 90.
		int childWidthSize = width * 90 / 720;
		int childeHeghtSize = width * 90 / 720;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
}
