/*
 * Measures a FrameLayout as an exact square scaled from the stored screen width, so its children
 * are laid out inside that fixed box.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 浏览WallActivity中流式布局的Layout
 *
 */
public class PullWallItemFramelayou extends FrameLayout {

    public PullWallItemFramelayou(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullWallItemFramelayou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullWallItemFramelayou(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;
        // The side is 350/720 of the screen width, so two cells take 700 of the 720 design units;
        // on a 1080-wide screen each side is 1080*350/720 = 525.
        int childWidthSize = width * 350 / 720;
        int childeHeghtSize = width * 350 / 720;
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
