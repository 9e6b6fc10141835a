/*
 * Forces an ImageView to a square whose side is a fixed share of the stored screen width, whatever
 * size the parent or the layout XML requests.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 消息中心三个图标的ImageView
 *
 */
public class MsgImg extends ImageView {
    public MsgImg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgImg(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;
        // Both sides use the screen width with the same 90/720 ratio, so the view stays square
        // even on tall screens; a 1080-wide screen gives 1080*90/720 = 135 on each side.
        int childWidthSize = width * 90 / 720;
        int childeHeghtSize = width * 90 / 720;
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
