package com.norvomex.main.topon.nativead.custom;

import android.os.CountDownTimer;

/**
 * Countdown that pause() can stop and resume() can start again. onFinish does nothing, so the end
 * of the countdown triggers nothing here.
 */
public class PausableCountDownTimer extends CountDownTimer {

    private long remainingMillis;
    private boolean isPaused;

    public PausableCountDownTimer(long durationInMillis, long intervalInMillis) {
        super(durationInMillis, intervalInMillis);
        this.remainingMillis = durationInMillis;
    }

    public void pause() {
        // The flag is set before cancel() so that onTick stops recording the remaining time.
        isPaused = true;
        cancel();
    }

    public void resume() {
        // Only restarts after pause(). Repeated resume() calls do nothing.
        if (isPaused) {
            isPaused = false;
            start();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!isPaused) {
            remainingMillis = millisUntilFinished;
        }
    }

    @Override
    public void onFinish() {

    }
}
