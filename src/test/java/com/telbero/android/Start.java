/*
 * Runs the app in Robolectric under the screen qualifiers from the "qualifiers" system property.
 * It follows the startup page to the activity it opens, starts that activity, and prints its class
 * and the shop page URL. It asserts nothing.
 */
package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.telbero.android.lib.controller.Interface.MainLayoutProvider;
import com.telbero.android.view.SGStartupPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "+"));
        var next = shadowOf(Robolectric.setupActivity(SGStartupPage.class)).getNextStartedActivity();
        // Starts the class named in the startup page's intent and passes that intent, so its
        // extras reach the activity.
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        var page = (WebView) ((MainLayoutProvider) activity).getMainContentContainer().getChildAt(0);
        System.out.println("activity: " + activity.getClass().getName() + "\nshop page: " + page.getUrl());
    }
}
