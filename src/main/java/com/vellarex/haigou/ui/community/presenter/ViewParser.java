/*
 * One inflate call per row, told the row's parent and whether to attach the row to it.
 */
package com.vellarex.haigou.ui.community.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds one list row and leaves its view holder in the returned view's tag.
 */
public interface ViewParser {

    View inflate(Context context, ViewGroup parent, boolean attachToRoot);
}
