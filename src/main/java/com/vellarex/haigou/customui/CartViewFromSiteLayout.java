/*
 * Makes a RelativeLayout a square of 180/720 of the screen width, the same formula as the other
 * 180-based cart views, so children are laid out in a box independent of the parent's specs.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 购物车商品图片下以下内容的RelativeLayout
 * 如果使用的话，对应的adapter中相关联的listitem的onMeasure
 */
public class CartViewFromSiteLayout extends RelativeLayout {

	public CartViewFromSiteLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartViewFromSiteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartViewFromSiteLayout(Context context) {
		super(context);
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 180 / 720;
	        // Both sides come from screenWidth, never screenHeight; at 1440 px the side is
	        // 1440*180/720 = 360.
	        int height = screenWidth * 180 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // A screenWidth of 0 gives an EXACTLY 0 spec, so the layout and its children measure
	        // as empty.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
