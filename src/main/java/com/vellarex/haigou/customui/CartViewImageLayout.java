/*
 * Measures an ImageView as a square a quarter of the screen width wide, using 180 of a 720-pixel
 * design, so any layout_width or layout_height set in XML is overridden.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 购物车商品图片或空购物车提示商品图片layout的尺寸大小，
 * 如果使用的话，对应的adapter中相关联的listitem的onMeasure
 */
public class CartViewImageLayout extends ImageView {

	public CartViewImageLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CartViewImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CartViewImageLayout(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 180 / 720; 
	        // Integer arithmetic truncates: a 650 px screen gives 650*180/720 = 162.5, stored as
	        // 162 for both sides.
	        int height = screenWidth * 180 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // The drawable is then fitted into this box by the ImageView's scale type.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
