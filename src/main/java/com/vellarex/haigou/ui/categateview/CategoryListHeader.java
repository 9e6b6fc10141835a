/*
 * Inflates the category list head layout into a full-width, wrap-content row that a list can add
 * as a header; the constructor only builds the views, and the screen looks them up and fills them
 * afterwards.
 */
package com.vellarex.haigou.ui.categateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellarex.haigou.R;

/**
 * 品类页列表头部：子品类、更多子品类和热门品牌。
 * Wraps category_list_head as a list header row; the screen finds its views with findViewById and fills them.
 */
public class CategoryListHeader extends LinearLayout {

	public CategoryListHeader(Context context, ImageLoader imageLoader) {
		super(context);
		// With attachToRoot false the inflated layout itself is returned, so addView can give it
		// the params below.
		View headerView = LayoutInflater.from(context).inflate(R.layout.category_list_head, this, false);
		addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
