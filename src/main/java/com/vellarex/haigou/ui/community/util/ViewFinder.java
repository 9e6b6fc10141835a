/*
 * Looks up views below one root and casts each to the type the call site assigns. The cast is
 * unchecked, so a wrong type fails with a ClassCastException where the result is assigned.
 */
package com.vellarex.haigou.ui.community.util;

import android.view.View;

/**
 * Finds views under a root view with the type the caller expects.
 */
public class ViewFinder {

    private View mRootView;

    public ViewFinder(View rootView) {
        mRootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }
}
