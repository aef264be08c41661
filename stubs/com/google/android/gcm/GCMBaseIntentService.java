/*
 * Stand-in for Google's GCM client library base service (com.google.android.gcm), which no
 * registry serves. It turns GCM's public intents into the callbacks that the app's service
 * overrides.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + Arrays.toString(senderIds));
    }

    /** Registered: the registration id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** Unregistered: the id that was dropped. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /** A message arrived. */
    protected abstract void onMessage(Context context, Intent intent);

    /** Registration failed. */
    protected abstract void onError(Context context, String errorId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null)
                onRegistered(getApplicationContext(), registrationId);
            else if (unregistered != null)
                onUnregistered(getApplicationContext(), unregistered);
            else if (error != null)
                onError(getApplicationContext(), error);
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(getApplicationContext(), intent);
        }
    }
}
