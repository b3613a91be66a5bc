/*
 * Robolectric tests of the whole app: the phone or tablet choice at startup, the shop URL and
 * splash, and the callbacks. They also cover crash and error posts to a local HttpServer, the
 * server config dialog and its preferences, and push messages shown as notifications and in the
 * overlay. The controllers are process singletons, so state from one test can reach the next.
 */
package com.telbero.android.view;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.lib.controller.AppController;
import com.telbero.android.lib.controller.CrashReportController;
import com.telbero.android.lib.controller.ErrorController;
import com.telbero.android.push.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The URL pageUrl builds from the test configuration; other expected URLs are derived from it
     * by replace, e.g. isTablet=true or /push/push-3?.
     */
    private static final String SHOP_PAGE = "https://api.shop.example/?appIdentifier=12510&appVersion=1.0&libVersion=1.1.5&isTablet=false&secret=testTesttest";

    private final Application app = RuntimeEnvironment.getApplication();
    /** "path body" of each report received */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private HttpServer receiver;

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() runs the lifecycle through resume, so the layout is attached and the shop page
        // requested.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static WebView shopPage(ActivityController<? extends SGActivityMain> controller) {
        // Assumes AppController's WebView is the container's first child.
        return (WebView) controller.get().getMainContentContainer().getChildAt(0);
    }

    private static String startOpens() {
        Activity startup = Robolectric.setupActivity(SGStartupPage.class);
        // The startup page finishes itself after choosing the next activity.
        assertTrue(startup.isFinishing());
        return shadowOf(startup).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensPhoneActivityOnNormalScreenAndTabletActivityOnXlarge() {
        assertEquals(SGActivitySmartphone.class.getName(), startOpens());
        // Changes the configuration for the rest of this test, so the next startOpens sees an
        // xlarge screen.
        RuntimeEnvironment.setQualifiers("xlarge");
        assertEquals(SGActivityTablet.class.getName(), startOpens());
        assertEquals(SHOP_PAGE.replace("false", "true"), shopPage(start(SGActivityTablet.class, null)).getUrl());
    }

    @Test
    public void phoneShowsShopPageAndHidesSplashOnceLoaded() {
        var controller = start(SGActivitySmartphone.class, null);
        WebView page = shopPage(controller);
        assertEquals(SHOP_PAGE, page.getUrl());
        assertEquals(View.VISIBLE, controller.get().getSplashScreenContainer().getVisibility());
        // Calls the client directly, as Robolectric's WebView does not load pages.
        page.getWebViewClient().onPageFinished(page, page.getUrl());
        assertEquals(View.GONE, controller.get().getSplashScreenContainer().getVisibility());
    }

    @Test
    public void callbacksReportAppVersionAndPressBack() {
        var controller = start(SGActivitySmartphone.class, null);
        // Changes the versionName the package manager reports, which requestAppVersion is expected
        // to pick up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        controller.get().requestAppVersion();
        // The new version appears only once the page URL is rebuilt; the trailing "&" rules out
        // longer versions such as 2.0.1.
        AppController.getInstance(app).reload();
        assertTrue(shopPage(controller).getUrl().contains("appVersion=2.0&"));
        controller.get().handleBackPress();
        // With no overlay open, back finishes the activity.
        assertTrue(controller.get().isFinishing());
    }

    private String receiverUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();
        return "http://127.0.0.1:" + receiver.getAddress().getPort() + "/";
    }

    @Test
    public void uncaughtExceptionIsPostedToCrashUrl() throws Exception {
        start(SGActivitySmartphone.class, null);
        CrashReportController.getInstance(app).setReportUrl(receiverUrl() + "crash");
        // Calls the default handler directly and relies on the started activity having installed
        // CrashReportController.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The post runs on its own thread, hence the timed wait.
        String report = reports.poll(5, SECONDS);
        assertTrue(report.startsWith("/crash java.lang.IllegalStateException: boom\n\tat "));
        receiver.stop(0);
    }

    @Test
    public void failedShopPageIsPostedAtErrorLevelOnly() throws Exception {
        WebView page = shopPage(start(SGActivitySmartphone.class, null));
        ErrorController.getInstance(app).setReportUrl(receiverUrl() + "error");
        // WARN (5) is below the default ERROR (6), so this posts nothing.
        ErrorController.getInstance(app).report(Log.WARN, "test", "below the level set");
        page.getWebViewClient().onReceivedError(page, -2, "host not found", page.getUrl());
        assertEquals("/error 6 AppController: " + SHOP_PAGE + " failed: -2 host not found", reports.poll(5, SECONDS));
        // A second report here would mean the WARN was posted.
        assertNull(reports.poll(1, SECONDS));
        receiver.stop(0);
    }

    /** A debug build's fresh start, whose server config dialog is filled in and saved. */
    private ActivityController<SGActivitySmartphone> saveServerConfig(String apiServerUrl, String appIdentifier, boolean showAtNextStart) {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        var controller = start(SGActivitySmartphone.class, null);
        // Children in the dialog's order: URL field, identifier field, checkbox, Save.
        var dialog = (LinearLayout) controller.get().getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog").getView();
        ((EditText) dialog.getChildAt(0)).setText(apiServerUrl);
        ((EditText) dialog.getChildAt(1)).setText(appIdentifier);
        ((CheckBox) dialog.getChildAt(2)).setChecked(showAtNextStart);
        dialog.getChildAt(3).performClick();
        return controller;
    }

    @Test
    public void savedServerConfigReloadsShopPageAndServesTheNextStart() {
        var first = saveServerConfig("https://test.shop.example/", "777", false);
        assertTrue(shopPage(first).getUrl().startsWith("https://test.shop.example/?appIdentifier=777&"));
        // Destroying detaches the layout, so the next start attaches a fresh one.
        first.destroy();
        var next = start(SGActivitySmartphone.class, null);
        // With "0" stored there is no dialog, yet the saved URL and identifier still apply.
        assertNull(next.get().getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog"));
        assertTrue(shopPage(next).getUrl().startsWith("https://test.shop.example/?appIdentifier=777&"));
    }

    @Test
    public void emptyUrlFieldKeepsTheUrlBefore() {
        // The empty URL is neither stored nor applied, so api.shop.example stays while 778
        // replaces the identifier.
        assertTrue(shopPage(saveServerConfig("", "778", true)).getUrl().startsWith("https://api.shop.example/?appIdentifier=778&"));
    }

    /** Sends a GCM message and runs the service that the receiver starts. */
    private void deliver(String messageType, String id) {
        // The extra "telbero" carries the notification id; a null message_type reads as "gcm".
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", messageType)
                .putExtra("telbero", id).putExtra("title", "Sale").putExtra("text", "Half price"), null);
        // Idling the main looper delivers the broadcast, so the receiver starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // The wake lock must be released even when nothing is posted.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private Intent opened(String id) {
        // A notification is found by the id as tag and id.hashCode() as number.
        var notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id, id.hashCode());
        assertEquals("Sale", shadowOf(notification).getContentTitle());
        assertEquals("Half price", shadowOf(notification).getContentText());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessageWithoutIdOrSendErrorPostsNothing() {
        deliver(null, null);
        deliver("send_error", "push-2");
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void pushMessageBecomesNotificationWhoseActivityShowsItsPageOnce() {
        // AppController outlives a test: detach the layout an earlier test left attached
        start(SGActivitySmartphone.class, null).destroy();
        deliver("gcm", "push-3");
        var intent = opened("push-3");
        assertEquals(SGActivitySmartphone.class.getName(), intent.getComponent().getClassName());
        var controller = start(SGActivitySmartphone.class, intent);
        var overlay = controller.get().getPushOverlayContainer();
        WebView page = (WebView) overlay.getChildAt(0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(SHOP_PAGE.replace("/?", "/push/push-3?"), page.getUrl());

        controller.get().handleBackPress();
        assertEquals(View.GONE, overlay.getVisibility());
        // Back only closed the overlay, and the activity stays open.
        assertFalse(controller.get().isFinishing());
        // The same id again leaves the overlay gone, while a new one shows its page.
        controller.newIntent(new Intent().putExtra("telbero", "push-3"));
        assertEquals(View.GONE, overlay.getVisibility());
        controller.newIntent(new Intent().putExtra("telbero", "push-4"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(SHOP_PAGE.replace("/?", "/push/push-4?"), page.getUrl());
    }
}
