/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a GridView that
 * shows all its rows at full height, for use inside scrolling parents.
 */
package com.umeng.comm.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapperGridView extends GridView {

	public WrapperGridView(Context context) {
		super(context);
	}

	public WrapperGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
