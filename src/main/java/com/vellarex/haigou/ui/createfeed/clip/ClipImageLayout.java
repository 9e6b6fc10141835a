/*
 * All placement of the image lives in one Matrix, shown through an ImageView in MATRIX scale type
 * with a BorderView drawn on top. Pinching, dragging and the fit in onLayout each change mMatrix,
 * then call applyMatrix, which restores coverage and hands the matrix to the ImageView. setValue
 * flags a fit for the next layout, and clip needs a laid-out view.
 */
package com.vellarex.haigou.ui.createfeed.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪图片：shows an image under a square frame (the view's width less 20dp each side, centred).
 * One finger moves the image, two fingers zoom it; the image always covers the frame. clip()
 * returns what is inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	private final ImageView mImageView;
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * 20dp in pixels, truncated: at density 2 this is 40, so a view 1080 wide gets a frame of
	 * 1000.
	 */
	private final int mHorizontalPadding;
	private Bitmap mBitmap;
	/**
	 * Set by setValue so the next onLayout refits the new bitmap even when the bounds did not
	 * change.
	 */
	private boolean mNeedFit;
	private float mLastX;
	private float mLastY;
	/**
	 * Pointer count of the previous event; a change re-seeds mLastX and mLastY, so adding or
	 * lifting a finger doesn't make the image jump.
	 */
	private int mLastPointerCount;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(new BorderView(context),
				new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the fingers' focus keeps that point still; applyMatrix may then
				// enlarge or shift the image back over the frame.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * Loads the image file at imagePath, reduced to about twice the screen width.
	 */
	public void setValue(Context context, String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int maxSide = Math.max(options.outWidth, options.outHeight);
		int target = context.getResources().getDisplayMetrics().widthPixels * 2;
		options.inSampleSize = 1;
		// Doubles while half the current size still reaches twice the screen width: a 6000 pixel
		// side with target 2160 stops at 2 and decodes to about 3000. The target > 0 test prevents
		// an endless loop when the width is 0.
		while (target > 0 && maxSide / (options.inSampleSize * 2) >= target) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeFile(imagePath, options);
		mImageView.setImageBitmap(mBitmap);
		mNeedFit = true;
		requestLayout();
	}

	/** The frame, in this view's coordinates. */
	private RectF getFrame() {
		float size = getWidth() - 2 * mHorizontalPadding;
		float top = (getHeight() - size) / 2;
		return new RectF(mHorizontalPadding, top, mHorizontalPadding + size, top + size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A new size or position refits too, which drops the user's zoom and pan; the width test
		// keeps the frame from being computed at size zero.
		if ((mNeedFit || changed) && mBitmap != null && getWidth() > 0) {
			mNeedFit = false;
			RectF frame = getFrame();
			// The larger ratio makes the image cover the frame: a 2000x1000 bitmap with a 1000
			// frame gives 0.5 and 1.0, so scale 1.0. The image is then centred in the view.
			float scale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
			mMatrix.setScale(scale, scale);
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
					(getHeight() - mBitmap.getHeight() * scale) / 2);
			applyMatrix();
		}
	}

	/** Keeps the image at least as large as the frame and covering it, then shows it. */
	private void applyMatrix() {
		if (mBitmap == null) {
			return;
		}
		RectF frame = getFrame();
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		float grow = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
		// A 500x800 image on a 1000 frame gives grow 2, scaling about the frame centre to
		// 1000x1600; rect is mapped again for the edge checks.
		if (grow > 1) {
			mMatrix.postScale(grow, grow, frame.centerX(), frame.centerY());
			rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(rect);
		}
		float dx = 0;
		float dy = 0;
		// At least frame-sized, the image can gap on only one side per axis: a left edge at 60
		// with the frame at 40 shifts by -20.
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != mLastPointerCount) {
			mLastPointerCount = count;
			mLastX = x;
			mLastY = y;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// During a pinch the scale listener already moves the image, so only the last point is
			// updated.
			if (!mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				applyMatrix();
			}
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The image inside the frame, as a bitmap of the frame's size.
	 */
	public Bitmap clip() {
		// Draws only the ImageView, so the darkening overlay is not in the result; frame edges are
		// truncated to whole pixels.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mImageView.draw(new Canvas(bitmap));
		RectF frame = getFrame();
		return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top, (int) frame.width(),
				(int) frame.height());
	}

	/** Darkens everything outside the frame and draws the frame's white edge. */
	private class BorderView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF frame = getFrame();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#AA000000"));
			canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2);
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(frame, mPaint);
		}
	}
}
