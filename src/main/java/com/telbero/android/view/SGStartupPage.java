package com.telbero.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app12510.R;

/**
 * Entry activity that only chooses between the tablet and smartphone activities, then finishes.
 */
public class SGStartupPage extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean useTabletUi = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        // All three must hold for the tablet layout: a large or larger screen, API 11 or higher,
        // and isTabletApp true.
        if (useTabletUi && isHoneycomb && getResources().getBoolean(R.bool.isTabletApp)) {
            launchActivity(new Intent(getBaseContext(), SGActivityTablet.class), null);
        }
        else {
            launchActivity(new Intent(getBaseContext(), SGActivitySmartphone.class), null);
        }
    }

    /**
     * Convenience method for launching a new activity and finishing this one.
     *
     * @param intent
     *            the intent to use for the activity call
     * @param extras
     *            not used
     *
     * @see Intent
     * @see Bundle
     */
    private void launchActivity(final Intent intent, final Bundle extras) {
        if (intent != null) {
            startActivityForResult(intent, 0);
            // Finishing right after the start removes this page from the back stack.
            finish();
        }
    }
}
