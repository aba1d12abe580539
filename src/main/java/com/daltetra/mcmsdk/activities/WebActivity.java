package com.daltetra.mcmsdk.activities;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.interfaces.INotificationClosed;

/**
 * Shows the web page of a notification, whose URL comes in the "WEB" extra.
 */
public class WebActivity extends TrackingAppCompatActivity {

    public static final String EXTRA_WEB = "WEB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_WEB));
    }

    /**
     * Closing the page closes the notification: the activity that presented it is told when it
     * implements INotificationClosed.
     */
    @Override
    protected void onDestroy() {
        Tracker tracker = Tracker.getInstance(getApplicationContext());
        Context notifCloseContext = tracker.getNotifCloseContext();
        if (isFinishing() && notifCloseContext instanceof INotificationClosed) {
            ((INotificationClosed) notifCloseContext).onNotificationClosed(tracker.getmMCMNotification());
        }
        super.onDestroy();
    }
}
