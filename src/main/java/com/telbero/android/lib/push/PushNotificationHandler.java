package com.telbero.android.lib.push;

/**
 * Marks the app's service that turns push messages into notifications.
 */
public interface PushNotificationHandler {
}
