/*
 * Gives a RelativeLayout a fixed size derived from the screen width, nearly full width, with extra
 * height on screens narrower than the 720-pixel design, and measures its children inside that box.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 购物车页中某一商品名称以下图片整行的自适应
 *
 */
public class CartViewChildAreaLayout extends RelativeLayout {

	public CartViewChildAreaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public CartViewChildAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CartViewChildAreaLayout(Context context) {
		super(context);

	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        // 700/720 of the width leaves a margin; at 720 px the box is 700 wide by 540 high.
	        int width = screenWidth * 700 / 720; 
	        int height = screenWidth * 540 / 720;
	        // Below 720 px, 24 pixels are added after scaling: at 480 px the width is 466
	        // (480*700/720 truncated) and the height is 360 + 24 = 384.
	        if (screenWidth < 720) {
	        	height += 24;
			}
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
