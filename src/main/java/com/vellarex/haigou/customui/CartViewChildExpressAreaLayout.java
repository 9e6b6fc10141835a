/*
 * Forces a RelativeLayout to a square whose side is a quarter of the screen width (180/720), and
 * its children are measured against that exact square rather than the specs the parent passed in.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 购物车SCENTACTIVITY中已添加到快递单下的商品列表的RelativeLayout控件大小,
 * 选中快递的checkbox+addline+快递商品图片中的最后一个
 * 如果使用的话，对应的adapter中相关联的listitem约束在onMeasure的尺寸数值中
 */
public class CartViewChildExpressAreaLayout extends RelativeLayout {

	public CartViewChildExpressAreaLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public CartViewChildExpressAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CartViewChildExpressAreaLayout(Context context) {
		super(context);
		
	}
	  @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // 获取默认的尺寸
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
	                getDefaultSize(0, heightMeasureSpec));
	        int screenWidth = MyApplication.screenWidth, screenHeight = MyApplication.screenHeight;
	        int width = screenWidth * 180 / 720; 
	        // The same ratio on both sides keeps it square: 1080*180/720 = 270 per side on a 1080
	        // px screen, and integer division truncates, so 650 px gives 162.
	        int height = screenWidth * 180 / 720;
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
	                MeasureSpec.EXACTLY);
	        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	        // screenWidth is read on every pass, so a later change to it takes effect at the next
	        // measure.
	        super.onMeasure(childWidth, childHeightSpec);
	    }

}
