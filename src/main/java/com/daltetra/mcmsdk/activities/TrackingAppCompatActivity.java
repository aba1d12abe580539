package com.daltetra.mcmsdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.handlers.NotificationsHandler;

/**
 * Base activity that reports its lifecycle to the Tracker and treats the push notification that
 * opened it.
 */
public class TrackingAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its original intent back, whose notification was already
        // treated.
        if (savedInstanceState != null) {
            getIntent().removeExtra("gcm");
        }
        Tracker.getInstance(getApplicationContext()).getmApplicationLifecycle().activityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker.getInstance(getApplicationContext()).getmApplicationLifecycle().activityStart(this);
    }

    /**
     * A notification tapped while this activity is on top arrives here (SINGLE_TOP) and is
     * treated in the onResume that follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The notification is treated after activityStart, so a launch from a notification still
     * starts the session first. The "gcm" marker is then removed so that it is treated only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            NotificationsHandler.treatNotification(this, intent.getExtras());
            intent.removeExtra("gcm");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracker.getInstance(getApplicationContext()).getmApplicationLifecycle().activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tracker.getInstance(getApplicationContext()).getmApplicationLifecycle().activityDestroy(this);
    }
}
