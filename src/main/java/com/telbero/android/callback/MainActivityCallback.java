/*
 * Two requests an activity implements: supplying the app version and handling back.
 */
package com.telbero.android.callback;

/**
 * Callbacks that the library asks of the main activity.
 */
public interface MainActivityCallback {
    void requestAppVersion();

    void handleBackPress();
}
