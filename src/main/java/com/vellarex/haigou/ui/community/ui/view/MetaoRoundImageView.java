package com.vellarex.haigou.ui.community.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：draws its image clipped to the largest circle that fits.
 */
public class MetaoRoundImageView extends ImageView {

	private final Path mClipPath = new Path();

	public MetaoRoundImageView(Context context) {
		super(context);
	}

	public MetaoRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MetaoRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
