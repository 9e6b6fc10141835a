/*
 * An ImageView sized from the screen width, with its measurement capped at 100 by 80 design pixels
 * rather than fixed, so the image can come out smaller.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellarex.haigou.ui.main.MyApplication;

public class TmLogoView extends ImageView {

	public TmLogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TmLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TmLogoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));

		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		
		// Sizes are given for a 720px-wide design and scaled to the screen width
		 int childHeightSize = screenWidth * 80 / 720;
		 int  childWidthSize = screenWidth * 100 / 720;
		 // With a 1080px screen the caps are 1080*80/720 = 120 high and 1080*100/720 = 150 wide;
		 // integer division truncates any fraction.
		 int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.AT_MOST);
		 // AT_MOST lets ImageView choose a smaller size from its drawable, but never one larger
		 // than these caps.
		 super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);

	}
}
