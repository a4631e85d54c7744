package com.norvomex.main.topon.nativead.custom;

import android.os.CountDownTimer;

/**
 * A countdown that can be paused and resumed from the time left, and stopped without finishing.
 * Ticks go to onTimerTick, the end to onTimerFinish.
 */
public abstract class CountDownTimerExt {
    private final long countDownInterval;
    private long remainingTime;
    private CountDownTimer timer;
    private boolean paused;

    public CountDownTimerExt(long millisInFuture, long countDownInterval) {
        this.remainingTime = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTimerTick(long millisUntilFinished);

    public abstract void onTimerFinish();

    public synchronized void start() {
        cancelTimer();
        paused = false;
        timer = new CountDownTimer(remainingTime, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                onTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                remainingTime = 0;
                timer = null;
                onTimerFinish();
            }
        };
        timer.start();
    }

    /**
     * Freezes the countdown at the time left; resume goes on from there.
     */
    public synchronized void pause() {
        if (timer != null) {
            cancelTimer();
            paused = true;
        }
    }

    public synchronized void resume() {
        if (paused) {
            start();
        }
    }

    /**
     * Ends the countdown without calling onTimerFinish.
     */
    public synchronized void stop() {
        cancelTimer();
        paused = false;
    }

    public void cancel() {
        stop();
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
