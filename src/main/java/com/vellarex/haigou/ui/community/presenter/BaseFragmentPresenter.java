/*
 * Holds the context and community service that attach sets. detach clears only the context and
 * isDetached tests it, so subclass callbacks check isDetached before touching the screen, and the
 * service stays usable after detach.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.impl.CommunityFactory;

/**
 * Base of the community presenters: the screen's context, the community service and its local
 * cache. Between detach() and the next attach() answers that arrive are dropped, since the screen
 * is gone.
 */
public class BaseFragmentPresenter<T> {

    protected Context mContext;
    protected CommunitySDK mCommunitySDK;
    /**
     * Taken when the presenter is built, so the cache is there even before attach.
     */
    protected DatabaseAPI mDatabaseAPI = DatabaseAPI.getInstance();

    public void attach(Context context) {
        mContext = context;
        // Fetched again on every attach and left set by detach.
        mCommunitySDK = CommunityFactory.getCommSDK(context);
    }

    public void detach() {
        mContext = null;
    }

    protected boolean isDetached() {
        return mContext == null;
    }

    /** Keeps fetched data for offline use; the presenters that cache override it. */
    protected void saveDataToDB(T data) {
    }
}
