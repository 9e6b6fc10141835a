/*
 * Fixes a RelativeLayout's height to a share of the stored screen width, while its width is taken
 * unchanged from the parent's measure spec.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 专题页的TopicTitleBar
 *
 */
public class TopicTitleLayout extends RelativeLayout {
    public TopicTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopicTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicTitleLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;
        // Height is 100/720 of the screen width; a 1080-wide screen gives 1080*100/720 = 150, and
        // a 720-wide one gives exactly 100.
        int childeHeghtSize = width * 100 / 720;
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, childHeightMeasureSpec);
    }
}
