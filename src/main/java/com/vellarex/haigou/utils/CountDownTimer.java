/*
 * Passes both durations unchanged to the platform timer; subclasses still supply onTick and
 * onFinish.
 */
package com.vellarex.haigou.utils;

/**
 * The countdown the screens import under this name: android.os.CountDownTimer.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
