/*
 * Sizes an ImageView to an exact rectangle scaled from the stored screen width, ignoring the size
 * the parent requests.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 消息中心官方Image
 *
 */
public class MsgOfficlalNoticeImg extends ImageView{
	public MsgOfficlalNoticeImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MsgOfficlalNoticeImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgOfficlalNoticeImg(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MyApplication.screenWidth;
		int height = MyApplication.screenHeight;
		// Width is 668/720 and height 340/720 of the screen width, so the aspect ratio stays at
		// 668:340; a 1080-wide screen gives 1080*668/720 = 1002 by 1080*340/720 = 510.
		int childWidthSize = width * 668 / 720;
		int childeHeghtSize = width * 340 / 720;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
	}
}
