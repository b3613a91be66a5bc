/*
 * Smartphone entry activity: after SGActivityMain.onCreate has set up reporting and
 * initialization, it inflates the smartphone layout and binds the base-class container fields to
 * its views. It then handles any push id in the launch intent and registers a lifecycle handler
 * with the application. In debug builds it may open the server config dialog and return early,
 * skipping reportAppVersion; otherwise it applies the saved server URL and app identifier before
 * reporting the version.
 */
package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app12510.R;
import com.telbero.android.lib.controller.ActivityLifecycleHandler;
import com.telbero.android.lib.controller.Interface.MainLayoutProvider;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

public class SGActivitySmartphone extends SGActivityMain implements MainLayoutProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first so reporting and initialize in SGActivityMain are done before the layout
        // and push handling below.
        super.onCreate(savedInstanceState);

        // set smartphone main layout
        setContentView(R.layout.a_smartphone_main_layout);
        // findViewById only finds these after setContentView has inflated the smartphone layout.
        mainContentContainer = findViewById(R.id.flMainContentSmartphone);

        navigationBarContainer = findViewById(R.id.flNavigationBarSmartphone);
        menuBarContainer = findViewById(R.id.flMenuBarSmartphone);
        navigationBarAndContentContainer = findViewById(R.id.navigationBarAndContentContainerSmartphone);
        splashScreenContainer = findViewById(R.id.sgSplashScreenContainerSmartphone);
        pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerSmartphone);

        // check if activity was opened due to a new push notification
        checkPushMessage();

        // instantiate callback and register to lifecycle
        ActivityLifecycleHandler lifecycleHandler = new ActivityLifecycleHandler(this);
        getApplication().registerActivityLifecycleCallbacks(lifecycleHandler);

        if (isDebugBuild()) {
            final String showServerConfigDialogKey = "show_server_config_dialog";
            // Defaults to 1, so the dialog appears until a different value is stored under this
            // key.
            int isVisible = getIntPreference(showServerConfigDialogKey, 1);
            // A null savedInstanceState means a fresh start rather than a recreation, so the
            // dialog is not opened again after, for example, a rotation.
            if (isVisible == 1 && savedInstanceState == null) {
                // open the ServerConfigDialog
                new SGServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
                // Returning here skips reportAppVersion for this creation.
                return;
            } else {
                // When the dialog is not shown, the previously saved server URL and identifier are
                // applied instead.
                String configUrl = getStringPreference("sg_api_server_url");
                SGServerConfigDialog.setApiServerUrl(this, configUrl);

                final String appIdentifier = getStringPreference("sg_app_identifier");
                SGServerConfigDialog.setAppIdentifier(appIdentifier);
            }
        }

        reportAppVersion();
    }
}
