/*
 * Adds nothing of its own; all behaviour comes from TrackingAppCompatActivity.
 */
package com.callavo.fernandoalonso.MCM;

import com.daltetra.mcmsdk.activities.TrackingAppCompatActivity;

public class NotificationActivity extends TrackingAppCompatActivity {
}
