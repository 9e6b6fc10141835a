/*
 * Declares a callback that receives an int describing the changed view.
 */
package com.vellarex.haigou.ui.startview;

public interface OnViewChangeListener {
    public void OnViewChange(int view);
}
