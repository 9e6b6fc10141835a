/*
 * Sizes an ImageView to an exact box, slightly taller than wide, scaled from the stored screen
 * width and overriding the size the parent offers.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 购买列表的的layout
 *
 */
public class PaySuccessAdapterImgTwo extends ImageView{

    public PaySuccessAdapterImgTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaySuccessAdapterImgTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaySuccessAdapterImgTwo(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = MyApplication.screenWidth;
        int height = MyApplication.screenHeight;
        // Width is 181/720 and height 186/720 of the screen width; on a 1080-wide screen the width
        // is 195480/720 = 271.5, which integer division truncates to 271, and the height is
        // 1080*186/720 = 279.
        int childWidthSize = width * 181 / 720;
        int childeHeghtSize = width * 186 / 720;
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childeHeghtSize, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
