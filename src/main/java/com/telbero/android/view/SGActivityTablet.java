/*
 * Tablet counterpart of SGActivitySmartphone, reached when the screen is large, the API level is
 * at least Honeycomb and isTabletApp is set. It runs the same sequence with tablet view ids: base
 * setup, layout and container binding, push-id check, lifecycle registration, the optional debug
 * server dialog, then version reporting. Showing the dialog returns early, so the version is not
 * reported on that start.
 */
package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app12510.R;
import com.telbero.android.lib.controller.ActivityLifecycleHandler;
import com.telbero.android.lib.controller.Interface.MainLayoutProvider;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

public class SGActivityTablet extends SGActivityMain implements MainLayoutProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the reporting and initialize setup of SGActivityMain before any tablet-specific
        // work.
        super.onCreate(savedInstanceState);

        // set tablet main layout
        setContentView(R.layout.a_tablet_main_layout);
        // Container fields inherited from the base class are bound only after the tablet layout is
        // set; earlier lookups would find nothing.
        mainContentContainer = findViewById(R.id.flMainContentTablet);

        navigationBarContainer = findViewById(R.id.flNavigationBarTablet);
        menuBarContainer = findViewById(R.id.flMenuBarTablet);
        navigationBarAndContentContainer = findViewById(R.id.navigationBarAndContentContainerTablet);
        splashScreenContainer = findViewById(R.id.sgSplashScreenContainerTablet);
        pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerTablet);

        // check if activity was opened due to a new push notification
        checkPushMessage();

        // instantiate callback and register to lifecycle
        ActivityLifecycleHandler lifecycleHandler = new ActivityLifecycleHandler(this);
        getApplication().registerActivityLifecycleCallbacks(lifecycleHandler);

        if (isDebugBuild()) {
            final String showServerConfigDialogKey = "show_server_config_dialog";
            // With no stored value the default 1 opens the dialog.
            int isVisible = getIntPreference(showServerConfigDialogKey, 1);
            // The dialog opens only on a fresh creation; a recreated activity with saved state
            // goes to the else branch.
            if (isVisible == 1 && savedInstanceState == null) {
                // open the ServerConfigDialog
                new SGServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");
                // Early exit means reportAppVersion does not run when the dialog is shown.
                return;
            } else {
                // Reuses the stored API server URL and app identifier from earlier debug sessions.
                String configUrl = getStringPreference("sg_api_server_url");
                SGServerConfigDialog.setApiServerUrl(this, configUrl);

                final String appIdentifier = getStringPreference("sg_app_identifier");
                SGServerConfigDialog.setAppIdentifier(appIdentifier);
            }
        }

        reportAppVersion();
    }

}
