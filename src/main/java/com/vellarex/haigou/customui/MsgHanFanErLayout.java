/*
 * Keeps a LinearLayout's height at a fixed share of the stored screen width, so the row keeps its
 * proportions on any display while its width still follows the parent's measure spec.
 */
package com.vellarex.haigou.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 消息中心邮品整顿layout
 *
 */
@SuppressLint("NewApi")
public class MsgHanFanErLayout  extends LinearLayout{

	public MsgHanFanErLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MsgHanFanErLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgHanFanErLayout(Context context) {
		super(context);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;
        // The height is 92 units of a 720-unit design width; on a 1080-wide screen that is
        // 1080*92/720 = 138, and multiplying first means only the final division truncates.
        int childeHeghtSize = width * 92 / 720;
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, childHeightMeasureSpec);
    }
}
