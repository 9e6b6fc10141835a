/*
 * Gates a span's click behind the community login check, then hands the clicked widget to the
 * subclass.
 */
package com.vellarex.haigou.ui.community.util;

import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * A clickable span whose action needs a community login: a click first checks the login and
 * runs doAfterLogin only when a user is logged in.
 */
public abstract class AbsClickSpan extends ClickableSpan {

    @Override
    public void onClick(final View widget) {
        // widget is final so the later callback can pass it on.
        CommonUtils.checkLoginAndFireCallback(widget.getContext(),
                new Listeners.SimpleFetchListener<LoginResponse>() {
                    @Override
                    public void onComplete(LoginResponse response) {
                        // Only error code 0 runs the action; any other code does nothing and shows
                        // nothing here.
                        if (response.errCode == 0) {
                            doAfterLogin(widget);
                        }
                    }
                });
    }

    protected abstract void doAfterLogin(View widget);
}
