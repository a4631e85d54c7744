package com.norvomex.main.topon.nativead.custom;

import android.os.CountDownTimer;

/**
 * Countdown that pause() can stop and resume() can start again. onFinish does nothing, so the end
 * of the countdown triggers nothing here. After resume() only pause() stops it; cancel() stops only
 * the first run.
 */
public class PausableCountDownTimer extends CountDownTimer {

    private long remainingMillis;
    private boolean isPaused;
    private final long intervalMillis;
    private CountDownTimer resumedTimer;

    public PausableCountDownTimer(long durationInMillis, long intervalInMillis) {
        super(durationInMillis, intervalInMillis);
        this.remainingMillis = durationInMillis;
        this.intervalMillis = intervalInMillis;
    }

    public void pause() {
        // The flag is set before cancel() so that onTick stops recording the remaining time.
        isPaused = true;
        cancel();
        if (resumedTimer != null) {
            resumedTimer.cancel();
        }
    }

    public void resume() {
        // Only restarts after pause(). Repeated resume() calls do nothing. start() would run the
        // full duration again, so the saved remaining time runs on a timer of its own that ticks
        // and finishes through this one.
        if (isPaused) {
            isPaused = false;
            resumedTimer = new CountDownTimer(remainingMillis, intervalMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                    PausableCountDownTimer.this.onTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    PausableCountDownTimer.this.onFinish();
                }
            }.start();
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
