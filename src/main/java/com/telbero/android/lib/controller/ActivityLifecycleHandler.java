/*
 * Watches every activity of the application but acts only for the one that is the given layout. On
 * each start it attaches that layout to the shared AppController. On destroy it detaches it and
 * unregisters itself, so it is not called again.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.controller.Interface.MainLayoutProvider;

/**
 * Attaches its activity's layout to AppController on start, detaches it on destroy.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private final MainLayoutProvider layout;

    public ActivityLifecycleHandler(MainLayoutProvider layout) {
        this.layout = layout;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // An identity test: the layout object must be this very activity, so callbacks for other
        // activities pass through untouched.
        if (activity == layout) {
            // Runs on every start, including a return from the background; AppController.attach
            // ignores a layout it already holds.
            AppController.getInstance(activity).attach(layout);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == layout) {
            AppController.getInstance(activity).detach(layout);
            // After this the handler is never called again, so a new activity needs a handler of
            // its own.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
