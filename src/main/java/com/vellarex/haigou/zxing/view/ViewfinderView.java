/*
 * A custom View drawn over the camera preview. Every onDraw recomputes the frame from the current
 * size, paints the mask, the corners, the line and the hint, and then schedules its own redraw of
 * the frame area. mLaserTop carries the line's position from one draw to the next, so repeated
 * invalidation drives the animation without any separate timer.
 */
package com.vellarex.haigou.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框：drawn over the camera preview. The square frame (three fifths of the shorter side,
 * centred) stays clear, the rest is darkened; green corners mark the frame, a red line sweeps
 * down it, and the hint text from setText is written under it.
 */
public class ViewfinderView extends View {

	/**
	 * The delay before the next redraw, in ms: about fifty frames a second.
	 */
	private static final long ANIMATION_DELAY = 20L;
	/**
	 * Black at alpha 0x60, a partly transparent shade.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = Color.GREEN;
	private static final int LASER_COLOR = Color.RED;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private String mText = "";
	/**
	 * -1 lies above any frame, so the next draw restarts the line at the frame's top.
	 */
	private int mLaserTop = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	/** The hint shown under the frame. */
	public void setText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	/** Draws the frame again from the start. */
	public void drawViewfinder() {
		mLaserTop = -1;
		invalidate();
	}

	private Rect getFrame() {
		// Example: a 1080×1920 view gives a side of 648, left 216 and top 636; integer division
		// rounds any odd remainder down.
		int side = Math.min(getWidth(), getHeight()) * 3 / 5;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFrame();
		int width = getWidth();
		int height = getHeight();
		mPaint.setColor(MASK_COLOR);
		// Four rectangles surround the frame: the top and bottom ones span the full width, the
		// left and right ones only the frame's height, so no area is shaded twice.
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		// Corner arms are 20 dp long and 4 dp thick, converted to pixels; at density 2 that is 40
		// and 8.
		int length = (int) (20 * mDensity);
		int thick = (int) (4 * mDensity);
		mPaint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, mPaint);
		canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, mPaint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, mPaint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, mPaint);
		canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, mPaint);
		canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, mPaint);
		canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, mPaint);

		// The line returns to the top once its band would reach the bottom corners' thickness. It
		// also returns when it lies outside the frame, after a reset to -1 or a change of size.
		if (mLaserTop < frame.top || mLaserTop >= frame.bottom - thick) {
			mLaserTop = frame.top;
		} else {
			// Moves 3 dp per draw, and at least one pixel, so the line still advances on very low
			// densities.
			mLaserTop += Math.max(1, (int) (3 * mDensity));
		}
		mPaint.setColor(LASER_COLOR);
		// The line is half the corner thickness tall and is inset by the full corner thickness on
		// both sides.
		canvas.drawRect(frame.left + thick, mLaserTop, frame.right - thick, mLaserTop + thick / 2, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(14 * mDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The hint is centred horizontally, with its baseline 30 dp below the frame.
		canvas.drawText(mText, width / 2f, frame.bottom + 30 * mDensity, mPaint);

		// Only the frame's rectangle is invalidated, 20 ms later. Each draw schedules the next, so
		// the loop continues for as long as the view is drawn.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
