/*
 * Measures a RelativeLayout at the full stored screen width and a proportional height, the same
 * box TopicImageView computes, so its children are positioned within one fixed frame.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 专题页顶部图片和Btn的layout
 *
 */
public class TopicLayout extends RelativeLayout {
    public TopicLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("static-access")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;
        // Width is 720/720, the whole screen width, and height is 484/720 of it; a 1080-wide
        // screen gives 1080 by 726, and RelativeLayout then measures its children against those
        // exact bounds.
        int childWidthSize = width * 720 / 720;
        int childeHeghtSize = width * 484 / 720;
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
