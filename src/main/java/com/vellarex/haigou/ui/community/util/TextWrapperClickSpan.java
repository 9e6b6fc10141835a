/*
 * Click span whose post-login hook is overridden with an empty body, so it does nothing.
 */
package com.vellarex.haigou.ui.community.util;

import android.view.View;

public class TextWrapperClickSpan extends AbsClickSpan {

	@Override
	protected void doAfterLogin(View widget) {

	}
}
