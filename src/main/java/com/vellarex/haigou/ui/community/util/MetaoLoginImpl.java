/*
 * Answers the community SDK's login requests from the app's own session. login reads the id,
 * nickname and avatar saved in the LoginCookies preferences and reports them through the listener,
 * always calling onStart before onComplete. Nothing is cached, so each call reads the preferences
 * again.
 */
package com.vellarex.haigou.ui.community.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.login.Loginable;

/**
 * The community's login through the app's own account: the community user is the user logged in
 * to the app (same id, nickname and avatar). With nobody logged in to the app the login fails
 * (code 1200) and the caller decides whether to open the app's login screen.
 */
public class MetaoLoginImpl implements Loginable {

    private static final int CODE_OK = 200;
    private static final int CODE_NOT_LOGGED_IN = 1200;

    @Override
    public void login(Context context, LoginListener listener) {
        listener.onStart();
        SharedPreferences cookies = context.getSharedPreferences("LoginCookies", Context.MODE_PRIVATE);
        String id = cookies.getString("id", "");
        // Both checks must pass: a saved id alone isn't enough when the helper says nobody is
        // logged in, and the helper's flag alone isn't enough when the saved id is empty.
        if (!ShoppingCartNewHelper.iSLogined() || TextUtils.isEmpty(id)) {
            listener.onComplete(CODE_NOT_LOGGED_IN, null);
            return;
        }
        CommUser user = new CommUser();
        user.id = id;
        user.name = cookies.getString("nickname", "");
        user.iconUrl = cookies.getString("avatar", "");
        listener.onComplete(CODE_OK, user);
    }

    @Override
    public void logout(Context context, LoginListener listener) {
        // Logout only reports success; the saved cookies and the app's own login are left as they
        // are.
        listener.onStart();
        listener.onComplete(CODE_OK, null);
    }
}
