/*
 * Turns incoming GCM data messages into system notifications whose tap reopens the app with the
 * message's "telbero" id. onHandleIntent reads the message type, logs send errors, ignores
 * deletions, and for ordinary messages picks the tablet or smartphone activity with the same
 * screen-size, API-level and resource-flag test that SGStartupPage uses. The id serves as the
 * notification tag, and its hash serves as both the notification id and the PendingIntent request
 * code, so a repeated id replaces its earlier notification. The wake-lock release at the end runs
 * for every intent that reaches it, including ones with empty extras.
 */
package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app12510.R;
import com.telbero.android.lib.push.PushNotificationHandler;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * Handles each delivered GCM intent on a worker thread, one at a time, and posts a notification
 * that opens the tablet or smartphone activity with the "telbero" id as an extra.
 */
public class GcmIntentService extends IntentService implements PushNotificationHandler {
    /**
     * Looked up again for each data message rather than once per service instance.
     */
    private NotificationManager notificationManager;

    /**
     * Rewritten on every data message and read only within the same call, so no value carries over
     * between messages.
     */
    private boolean isTablet;

    private String logTag = getClass().getSimpleName();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Empty extras skip all handling and fall through to the wake-lock release.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(logTag, "PushMessageType : Error");

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // deleted messages are ignored

            } else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Masking keeps only the size class, so LARGE (3) and XLARGE (4) pass while NORMAL
                // (2) and SMALL (1) do not.
                boolean useTabletUi = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

                // All three must hold: a large screen alone still gets the smartphone activity if
                // the API level is below Honeycomb or the isTabletApp resource is false.
                if (useTabletUi && isHoneycomb && getResources().getBoolean(R.bool.isTabletApp)) {
                    isTablet = true;
                } else {
                    isTablet = false;
                }

                notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                String notificationId = extras.getString("telbero");

                // Without an id nothing is posted, since the id is needed for the tap extra, the
                // tag and both hash codes.
                if (notificationId != null) {
                    String contentTitle = extras.getString("title");
                    String contentText = extras.getString("text");

                    Bundle notificationExtras = new Bundle();
                    notificationExtras.putString("telbero", notificationId);

                    Intent notificationIntent;
                    if (isTablet) {
                        notificationIntent = new Intent(this, SGActivityTablet.class);
                    } else {
                        notificationIntent = new Intent(this, SGActivitySmartphone.class);
                    }

                    notificationIntent.putExtras(notificationExtras);
                    // With both flags, a running instance of the target activity is brought
                    // forward and gets the intent through onNewIntent, where SGActivityMain calls
                    // checkPushMessage, instead of being stacked again.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // ONE_SHOT lets the PendingIntent fire only once; UPDATE_CURRENT replaces the
                    // extras of an existing matching one with this message's.
                    int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;

                    // Using the id's hash as request code keeps PendingIntents for different ids
                    // apart, e.g. "abc" gives 96354; ids whose hashes collide share one.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId.hashCode(), notificationIntent, flags);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.telbero_icon)
                                                                                              .setContentTitle(contentTitle)
                                                                                              .setContentText(contentText)
                                                                                              .setDefaults(Notification.DEFAULT_ALL)
                                                                                              .setAutoCancel(true);
                    mBuilder.setContentIntent(contentIntent);
                    // Tag plus hash identifies the notification, so a second message with the same
                    // id overwrites the first instead of adding another.
                    notificationManager.notify(notificationId, notificationId.hashCode(), mBuilder.build());
                } else {
                    Log.w(logTag, "can not perform sendNotificationTest() => notificationId is null.");
                }
            }
        }

        // Must be reached after all work so the wake lock held by GcmBroadcastReceiver for this
        // intent is released.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
