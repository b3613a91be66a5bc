/*
 * Base activity that passes its configuration to the shared AppController and keeps the containers
 * AppController fills. A subclass calls initialize before super.onCreate so onCreate configures
 * AppController with those values. It must also set the container fields, which the getters and
 * onBackPressed read. Preferences go through the content provider named by authority, and
 * onServerConfigSaved stores a new server config and applies it at once.
 */
package com.telbero.android.lib.view;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.AppController;
import com.telbero.android.lib.controller.ErrorController;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * Base of the main activities: hands the configuration to AppController, holds the layout.
 */
public abstract class SGActivityAbstract extends FragmentActivity {
    /**
     * getClass() is the runtime type, so this is the concrete subclass's simple name.
     */
    protected String logTag = getClass().getSimpleName();

    protected Thread.UncaughtExceptionHandler crashHandler;
    protected ErrorController errorController;
    protected AppController appController;

    protected FrameLayout mainContentContainer, navigationBarContainer, menuBarContainer;
    protected ViewGroup navigationBarAndContentContainer;
    protected SGSplashScreenContainer splashScreenContainer;
    protected SGPushOverlayContainer pushOverlayContainer;

    private String secret, authority, libVersion, appIdentifier, apiUrl;
    private boolean debugMode, isTabletApp;

    /** Call it before super.onCreate. */
    protected final void initialize(String secret, String authority, String libVersion, boolean debugMode, boolean isTabletApp, String appIdentifier, String apiUrl) {
        // Stored here only; onCreate hands them to AppController, which keeps them beyond this
        // activity.
        this.secret = secret;
        this.authority = authority;
        this.libVersion = libVersion;
        this.debugMode = debugMode;
        this.isTabletApp = isTabletApp;
        this.appIdentifier = appIdentifier;
        this.apiUrl = apiUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = AppController.getInstance(this);
        // configure overwrites all six values, replacing anything set earlier through setApiUrl or
        // setAppIdentifier.
        appController.configure(secret, libVersion, debugMode, isTabletApp, appIdentifier, apiUrl);
    }

    protected final boolean isDebugBuild() {
        // True when the app is built debuggable, which sets FLAG_DEBUGGABLE in its
        // ApplicationInfo.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    protected final boolean isApiLevelAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    protected final String getStringPreference(String key) {
        Cursor cursor = getContentResolver().query(preferenceUri(key), null, null, null, null);
        // An empty cursor, meaning the key was never stored, gives null.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    protected final int getIntPreference(String key, int defaultValue) {
        String value = getStringPreference(key);
        // Values are stored as strings, and one that is not a number makes parseInt throw
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private Uri preferenceUri(String key) {
        return Uri.parse("content://" + authority + "/" + key);
    }

    private void putPreference(String key, String value) {
        // Null or empty values are skipped, so an empty dialog field keeps the value saved before.
        if (!TextUtils.isEmpty(value)) {
            ContentValues values = new ContentValues();
            values.put("value", value);
            getContentResolver().insert(preferenceUri(key), values);
        }
    }

    public void onServerConfigSaved(String apiServerUrl, String appIdentifier, boolean showAtNextStart) {
        putPreference("sg_api_server_url", apiServerUrl);
        putPreference("sg_app_identifier", appIdentifier);
        // Stored as "1" or "0" so getIntPreference can read it back as a number.
        putPreference("show_server_config_dialog", showAtNextStart ? "1" : "0");
        // Applies the values to AppController now; the reload then rebuilds the page URL with
        // them. Empty values leave the current ones.
        SGServerConfigDialog.setApiServerUrl(this, apiServerUrl);
        SGServerConfigDialog.setAppIdentifier(appIdentifier);
        appController.reload();
    }

    /** Closes an open push overlay first. */
    @Override
    public void onBackPressed() {
        if (pushOverlayContainer.getVisibility() == View.VISIBLE) {
            pushOverlayContainer.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These getters match MainLayoutProvider's methods, so a subclass implementing that interface
     * needs nothing more.
     */
    public FrameLayout getMainContentContainer() {
        return mainContentContainer;
    }

    public SGSplashScreenContainer getSplashScreenContainer() {
        return splashScreenContainer;
    }

    public SGPushOverlayContainer getPushOverlayContainer() {
        return pushOverlayContainer;
    }
}
