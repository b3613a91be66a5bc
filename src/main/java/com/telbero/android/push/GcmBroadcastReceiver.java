/*
 * Redirects every broadcast it receives to GcmIntentService and starts that service holding a wake
 * lock. The service must release the lock when it is done.
 */
package com.telbero.android.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands GCM messages to GcmIntentService under a wake lock.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
        // RESULT_OK tells the sender of an ordered broadcast that it was handled.
        setResultCode(Activity.RESULT_OK);
    }
}
