package com.vellarex.haigou.ui.mywallet;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 我的钱包列表：the pull-to-refresh list of ui.categateview.MyListView under the name the wallet
 * screen uses.
 */
public class WalletMyListView extends com.vellarex.haigou.ui.categateview.MyListView {

	public WalletMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface MyListViewListener extends com.vellarex.haigou.ui.categateview.MyListView.MyListViewListener {
	}
}
