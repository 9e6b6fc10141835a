/*
 * Adds nothing of its own, so all measuring comes from SquareLayout.
 */
package com.vellarex.haigou.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 正方形布局：the square layout of SquareLayout.
 */
public class SquareLayout2 extends SquareLayout {

	public SquareLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
