/*
 * A Runnable that posts itself to its handler. start() posts it once after the first delay, and
 * subclasses call schedule with getInterval() to repeat.
 */
package com.bytedance.tea.crash.task;

import android.os.Handler;

/** A task run on a handler after a delay; subclasses reschedule it by the interval. */
public abstract class BaseDelayTask implements Runnable {
    private final Handler mHandler;
    private final long mDelay;
    private final long mInterval;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BaseDelayTask(Handler handler, long delay, long interval) {
        mHandler = handler;
        mDelay = delay;
        mInterval = interval;
    }

    public void start() {
        schedule(mDelay);
    }

    protected void schedule(long delay) {
        // Posts this same object, so scheduling again before it has run queues a second run.
        mHandler.postDelayed(this, delay);
    }

    protected long getInterval() {
        return mInterval;
    }

    /** DeviceIdTask's constructor is package-private: this starts it for NpthCore. */
    public static void startDeviceIdTask(Handler handler, long delay, long interval) {
        new DeviceIdTask(handler, delay, interval).start();
    }
}
