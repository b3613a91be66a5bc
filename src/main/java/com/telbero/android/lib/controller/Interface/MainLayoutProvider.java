/*
 * The three containers AppController fills: the shop WebView, a splash it hides on load, and the
 * push overlay.
 */
package com.telbero.android.lib.controller.Interface;

import android.widget.FrameLayout;

import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/**
 * The containers of an activity's layout that the library fills.
 */
public interface MainLayoutProvider {
    FrameLayout getMainContentContainer();

    SGSplashScreenContainer getSplashScreenContainer();

    SGPushOverlayContainer getPushOverlayContainer();
}
