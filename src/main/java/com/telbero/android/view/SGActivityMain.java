/*
 * Shared base of the smartphone and tablet activities: onCreate sets up crash and error reporting
 * and calls initialize before super.onCreate, filling base-class fields such as crashHandler,
 * errorController and appController. checkPushMessage hands a notification id from the current
 * intent to appController at most once in a row, using a static last-seen id; subclasses call it
 * from onCreate, and onNewIntent calls it after swapping in the new intent. reportAppVersion
 * passes the package version name to appController and is reached either from subclass onCreate or
 * through the requestAppVersion callback.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app12510.R;
import com.telbero.android.callback.MainActivityCallback;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.AppController;
import com.telbero.android.lib.controller.CrashReportController;
import com.telbero.android.lib.controller.ErrorController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialogListener;

/**
 * Base activity that sets up error reporting and handles opened push notifications.
 */
public class SGActivityMain extends SGActivityAbstract implements MainActivityCallback, ServerConfigDialogListener {
    /**
     * Static, so it lives for the whole process and is shared by every instance, which makes a new
     * activity created for an already opened id ignore it.
     */
    private static String lastNotificationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // report uncaught exceptions in release builds
        if (!isDebugBuild()) {
            // Only release builds install the crash reporter, replacing the thread-wide default
            // handler for the process.
            crashHandler = CrashReportController.getInstance(this);
            ((CrashReportController) crashHandler).setReportUrl("https://api.shop.example/applog/crash");
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        // configure error reporting
        errorController = ErrorController.getInstance(this);
        errorController.setReportUrl("https://api.shop.example/applog/error");
        // Only entries at Log.ERROR level are set as the reporting threshold here.
        errorController.setLogLevel(Log.ERROR);

        boolean useTabletUi = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isHoneycomb = isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB);

        boolean isTabletApp = useTabletUi && isHoneycomb && getResources().getBoolean(R.bool.isTabletApp);
        boolean debugMode = getResources().getBoolean(R.bool.debug);
        String appId = getResources().getString(R.string.appIdentifier);
        String apiUrl = getResources().getString(R.string.apiUrl);

        // The tablet flag, debug flag, app id and API URL all come from resources; this call and
        // the reporting setup above run before super.onCreate.
        initialize("testTesttest", SGClientContentProvider.getAuthority(), "1.1.5", debugMode, isTabletApp, appId, apiUrl);

        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true only when an id differing from the last one is handed to appController. It
     * returns false for no extras, no "telbero" id or a repeated id.
     */
    protected final boolean checkPushMessage() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String notificationId = extras.getString("telbero");
            if (notificationId != null) {
                // Example: id "42" opens and is stored; a second delivery of "42" returns false;
                // then "43" opens and replaces the stored id.
                if ((lastNotificationId != null) && notificationId.equals(lastNotificationId)) {
                    // already opened: ignored
                } else {
                    if (isDebugBuild()) {
                        Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();
                    }

                    lastNotificationId = notificationId;

                    appController.openPushNotification(notificationId);

                    return true;
                }
            } else {
                // Only reached when the id is null, so the logged id is always null.
                Log.w(logTag, "checkPushMessage => no notification found with id: " + notificationId);
            }
        }

        return false;
    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected final void reportAppVersion() {
        String verName = null;

        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure verName stays null and is still passed to setAppVersion below.
            e.printStackTrace();
        }

        // Fetched here when the base class has not set it yet; the null check after guards against
        // getInstance also giving null.
        if (appController == null) {
            appController = AppController.getInstance(this);
        }

        if (appController != null) {
            appController.setAppVersion(verName);
        }
    }

    @Override
    public final void requestAppVersion() {
        reportAppVersion();
    }

    @Override
    public final void handleBackPress() {
        onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // checkPushMessage reads getIntent(), so without setIntent it would see the intent that
        // first started the activity instead of this one.
        setIntent(intent);

        checkPushMessage();
    }
}
