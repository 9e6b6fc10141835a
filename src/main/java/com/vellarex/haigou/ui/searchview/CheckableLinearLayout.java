/*
 * Keeps a checked flag for a LinearLayout and adds state_checked to its drawable state while the
 * flag is set. Every setChecked also pushes the value to each direct child that implements
 * Checkable.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 喜欢按钮的布局：a LinearLayout that can be checked. The checked state is passed to Checkable
 * children and to drawables through state_checked.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean mChecked;

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		// Only a real change refreshes the drawable state. Children are still set on every call,
		// so they come back in step even if one was changed on its own.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checked);
			}
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		// Goes through setChecked so the Checkable children flip along with this view.
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so mergeDrawableStates has room for state_checked without
		// overrunning the array.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
