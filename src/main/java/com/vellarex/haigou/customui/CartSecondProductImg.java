/*
 * Measures an ImageView as a square whose side is 154/720 of the screen width, replacing whatever
 * size the parent or layout XML asked for.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 二期购物车的商品头像 图片尺寸
 */
public class CartSecondProductImg extends ImageView {

	public CartSecondProductImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartSecondProductImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartSecondProductImg(Context context) {
		super(context);
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 154 / 720;
	        // Width and height use the same ratio, so the view stays square; at 720 px the side is
	        // 154, at 1080 px it is 1080*154/720 = 231.
	        int height = screenWidth * 154 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // MyApplication.screenWidth is read on every measure pass, so it has to hold the
	        // display width before the first layout.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
