/*
 * Gives an ImageView a fixed square size derived from the stored screen width rather than from its
 * layout parameters.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 小头像的layot
 *
 */
public class MsgTodatNewsImg extends ImageView {
    public MsgTodatNewsImg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgTodatNewsImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgTodatNewsImg(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;
        // Each side is 140/720 of the screen width, and both come from the width so the box stays
        // square; a 1080-wide screen gives 1080*140/720 = 210, and a 720-wide screen gives exactly
        // 140.
        int childWidthSize = width * 140 / 720;
        int childeHeghtSize = width * 140 / 720;
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
