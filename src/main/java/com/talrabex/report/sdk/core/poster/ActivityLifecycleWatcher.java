/*
 * Flushes the report queue on every activity pause, so tasks waiting for the interval are posted
 * before the app may go to the background. Every other lifecycle callback is left empty.
 */
package com.talrabex.report.sdk.core.poster;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Posts what is queued when an activity of the app pauses, as the app may be leaving. */
public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityPaused(Activity activity) {
        // Runs on the main thread, but flush only copies the queue under its lock and hands each
        // task to OkHttp's asynchronous enqueue.
        AutoPoster.getInstance().flush();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
