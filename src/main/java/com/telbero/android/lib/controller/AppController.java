/*
 * Holds one process-wide configuration and draws the shop page. attach puts a new WebView into the
 * layout's main container and loads a URL built from apiUrl plus query parameters; the splash
 * container is hidden once a page finishes. Push notifications open in the layout's overlay, or
 * are kept until the next attach when no layout is attached. configure must come before attach,
 * since pageUrl parses apiUrl.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbero.android.lib.controller.Interface.MainLayoutProvider;

/**
 * The app's one instance: keeps the configuration, shows the shop and push pages in the layout.
 */
public class AppController {
    private static AppController instance;

    private String secret, libVersion, appIdentifier, apiUrl, appVersion;
    private boolean debugMode, isTabletApp;

    private MainLayoutProvider layout;
    private WebView webView;
    /** Opened before a layout was attached. */
    private String pendingNotificationId;

    /**
     * The context is not read, so any context, even null, gives the same instance, which lasts for
     * the process.
     */
    public static synchronized AppController getInstance(Context context) {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public void configure(String secret, String libVersion, boolean debugMode, boolean isTabletApp, String appIdentifier, String apiUrl) {
        this.secret = secret;
        this.libVersion = libVersion;
        this.debugMode = debugMode;
        this.isTabletApp = isTabletApp;
        this.appIdentifier = appIdentifier;
        this.apiUrl = apiUrl;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public void attach(final MainLayoutProvider layout) {
        // Attaching the layout already held does nothing, so repeated onStart calls keep the same
        // WebView and page.
        if (this.layout == layout) {
            return;
        }
        this.layout = layout;
        if (debugMode) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Each new layout gets its own WebView, which replaces the one reload uses.
        webView = new WebView(layout.getMainContentContainer().getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, reloads included.
                layout.getSplashScreenContainer().setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Reported at Log.ERROR (6), which passes ErrorController's default level.
                ErrorController.getInstance(view.getContext()).report(Log.ERROR, "AppController", failingUrl + " failed: " + errorCode + " " + description);
            }
        });
        layout.getMainContentContainer().addView(webView);
        reload();
        // A notification opened while no layout was attached is shown now.
        if (pendingNotificationId != null) {
            openPushNotification(pendingNotificationId);
        }
    }

    public void detach(MainLayoutProvider layout) {
        if (this.layout == layout) {
            // Only the layout held is cleared, so a late detach from an older activity leaves a
            // newer one attached.
            this.layout = null;
        }
    }

    public void reload() {
        if (webView != null) {
            // Before the first attach there is no WebView, and reload does nothing.
            webView.loadUrl(pageUrl());
        }
    }

    public void openPushNotification(String notificationId) {
        // Keeps the id only while no layout is attached; showing it clears the id, so the next
        // attach does not show it again.
        pendingNotificationId = layout == null ? notificationId : null;
        if (layout != null) {
            layout.getPushOverlayContainer().show(pageUrl("push", notificationId));
        }
    }

    private String pageUrl(String... path) {
        Uri.Builder builder = Uri.parse(apiUrl).buildUpon();
        for (String segment : path) {
            builder.appendPath(segment);
        }
        builder.appendQueryParameter("appIdentifier", appIdentifier);
        if (appVersion != null) {
            builder.appendQueryParameter("appVersion", appVersion);
        }
        return builder.appendQueryParameter("libVersion", libVersion).appendQueryParameter("isTablet", String.valueOf(isTabletApp))
                      .appendQueryParameter("secret", secret).build().toString();
    }
}
