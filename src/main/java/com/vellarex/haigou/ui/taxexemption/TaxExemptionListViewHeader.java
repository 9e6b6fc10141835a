package com.vellarex.haigou.ui.taxexemption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellarex.haigou.R;

/**
 * 免税专区列表头部：标题、列表和特卖入口。
 * Wraps tax_exemption_list_header as a list header row; the screen finds its views with findViewById and fills them.
 */
public class TaxExemptionListViewHeader extends LinearLayout {

	public TaxExemptionListViewHeader(Context context, ImageLoader imageLoader) {
		super(context);
		View headerView = LayoutInflater.from(context).inflate(R.layout.tax_exemption_list_header, this, false);
		addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
