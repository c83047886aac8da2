package com.dorlera.launcherxbeta;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * One-shot timer on the main thread: setAlarm(ms) calls the listener once the time has passed,
 * unless the alarm is cancelled or set again before.
 */
public class Alarm implements Runnable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnAlarmListener mAlarmListener;
    private long mTriggerTime;
    private boolean mPending;

    public void setOnAlarmListener(OnAlarmListener listener) {
        mAlarmListener = listener;
    }

    /** Sets (or moves) the alarm to fire the given time from now. */
    public void setAlarm(long millisecondsInFuture) {
        mHandler.removeCallbacks(this);
        mTriggerTime = SystemClock.uptimeMillis() + millisecondsInFuture;
        mPending = true;
        mHandler.postAtTime(this, mTriggerTime);
    }

    public void cancelAlarm() {
        mHandler.removeCallbacks(this);
        mPending = false;
    }

    public boolean alarmPending() {
        return mPending;
    }

    @Override
    public void run() {
        if (!mPending) return;
        mPending = false;
        if (mAlarmListener != null) {
            mAlarmListener.onAlarm(this);
        }
    }
}
