/*
 * Pins a LinearLayout's height to a share of the stored screen width and lets its width follow the
 * parent's measure spec.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 每日新闻小头像的layout
 *
 */
public class MsgTodatNewsLayout  extends LinearLayout {

    public MsgTodatNewsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgTodatNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgTodatNewsLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;
        // Height is 144/720 of the screen width, so a 1080-wide screen gives 1080*144/720 = 216;
        // children are then measured inside that exact height.
        int childeHeghtSize = width * 144 / 720;
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, childHeightMeasureSpec);
    }
}
