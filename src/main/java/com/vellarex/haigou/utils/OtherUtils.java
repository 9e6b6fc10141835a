/*
 * Treats a click as a repeat when it comes within a short window of the last accepted click. Both
 * methods share one timestamp.
 */
package com.vellarex.haigou.utils;

/**
 * 防止短时间内控件多次响应事件
 */
public class OtherUtils {
    private static long lastClickTime;

    /**
     * 防止短时间内控件多次响应事件
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click does not update lastClickTime, so the window is counted from the last
        // accepted click. For example, with an accepted click at t=0, clicks at 400 and 900 are
        // rejected and one at 1000 is accepted. A timeD of 0 counts as accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Same check with a 500ms window. It shares lastClickTime with isFastDoubleClick, so a click
     * accepted by one starts the window for the other.
     */
    public static boolean isFastDoubleClick2() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
