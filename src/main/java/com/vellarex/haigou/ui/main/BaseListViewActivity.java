package com.vellarex.haigou.ui.main;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellarex.haigou.ui.BaseActivity;

/**
 * Base of the list screens: a BaseActivity with the app's image loader. Screens that reload
 * nothing after a new login keep the empty reInitData.
 */
public abstract class BaseListViewActivity extends BaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void reInitData() {
	}
}
