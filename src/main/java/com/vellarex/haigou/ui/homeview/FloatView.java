/*
 * An ImageView the user drags with a finger inside a RelativeLayout parent; it moves by rewriting
 * its layout margins. When the finger lifts, the vertical position is clamped, and the view snaps
 * to the left or right screen edge depending on which half it was dropped on. If the finger barely
 * moved, the stored click listener fires. onMeasure makes the view a square whose side is 130/720
 * of MyApplication.screenWidth.
 */
package com.vellarex.haigou.ui.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellarex.haigou.ui.main.MyApplication;

/**
 * 悬浮拖动View ,当拖动中抬起手指时，自动回缩到边界，当点击时接收点击事件。
 * 
 */
public class FloatView extends ImageView {
	/**
	 * Finger position from the last accepted point; a move closer than 10 pixels to it on both
	 * axes is ignored.
	 */
	float lastx;
	float lasty;
	/**
	 * Touch point inside the view at ACTION_DOWN; subtracting it keeps the grabbed spot under the
	 * finger instead of jumping the view's corner to it.
	 */
	private float mTouchX;
	private float mTouchY;
	private float x;
	private float y;
	private float mStartX;
	private float mStartY;
	private int statusBarHeight;
	private View.OnClickListener mClickListener;

	public FloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Converts the event point from view-local to parent coordinates by adding the view's
		// current left and top.
		x = event.getX() + getLeft();
		y = event.getY() + getTop();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			lastx = getLeft() + event.getX();
			lasty = getTop() + event.getY();
			mStartX = x;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// New left margin keeps the grabbed point under the finger: a finger at 300 in the
			// parent, grabbed 40 pixels into the view, gives left 260.
			int l = (int) (x - mTouchX);
			int t = (int) (y - mTouchY);
			// Small moves within 10 pixels on both axes are dropped to cut jitter.
			if (Math.abs(x - lastx) < 10 && Math.abs(y - lasty) < 10) {// 减少偏移
				break;
			}
			lastx = event.getX();
			lasty = event.getY();
			
			// Right and bottom margins are the space left past the view, so all four margins
			// describe the same rectangle.
			int r = MyApplication.screenWidth - l - getWidth();
			int b = ((ViewGroup) getParent()).getHeight() - t - getHeight();
			updateViewPosition(l, t, r, b);
			break;
		case MotionEvent.ACTION_UP:
			int left = (int) (x - mTouchX);
			int top = (int) (y - mTouchY);
			if (top < statusBarHeight) {
				top = statusBarHeight;
			}
			int right = MyApplication.screenWidth - left - getWidth();
			int bottom = ((ViewGroup) getParent()).getHeight() - top - getHeight();
			// Keeps at least 100 pixels below the view, then recomputes top so that top + height +
			// bottom equals the parent height.
			if(bottom < 100){
				bottom = 100;
				top = ((ViewGroup) getParent()).getHeight() - bottom - getHeight();
			}
			// Snap: a left margin up to half the screen width becomes 0, a larger one becomes
			// flush right; with width 720, view 130 and left 400, left becomes 590.
			int centerW = MyApplication.screenWidth/2;
			if(left <= centerW){
				left = 0;
			}else{
				left = MyApplication.screenWidth - getWidth();
			}
			right = MyApplication.screenWidth - left - getWidth();
			updateViewPosition(left, top, right, bottom);
			mTouchX = 0;
			mTouchY = 0;
			// A release counts as a click only if the finger ends within 5 pixels of where it went
			// down on each axis, so a real drag never fires the listener.
			if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5) {
               if(mClickListener != null){
            	   mClickListener.onClick(this);
               }
			}
			break;
		default:
			break;
		}
		// Every event is consumed, so the whole down-move-up sequence keeps arriving here.
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
	}

	private void updateViewPosition(int l, int t, int r, int b) { // 设置view的位置
		RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) getLayoutParams();
		// The cast requires RelativeLayout.LayoutParams, and requestLayout makes the new margins
		// take effect.
		btnLp.setMargins(l, t, r, b);
		requestLayout();
	}
	
	 @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		 setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));  
	       // The side scales with screen width using integer math: 130 on a 720-wide screen, and
	       // 1080*130/720 = 195 on a 1080-wide one.
	       int childWidthSize = MyApplication.screenWidth*130/720;
	       int childHeightSize = MyApplication.screenWidth*130/720;
	       widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
	       heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeightSize, View.MeasureSpec.EXACTLY);
	       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
