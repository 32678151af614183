/*
 * Passes its arguments to android.os.CountDownTimer, leaving onTick and onFinish to subclasses.
 */
package com.renrimex.customComponents;

public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
