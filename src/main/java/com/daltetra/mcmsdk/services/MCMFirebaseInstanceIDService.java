/*
 * On each FCM token refresh, reads the new token, wraps it in a fresh MCMNotification set on the
 * Tracker singleton, and, when the tracker holds a request object, sends a request with code 2 and
 * no payload.
 */
package com.daltetra.mcmsdk.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.MCMNotification;
import com.daltetra.mcmsdk.io.RequestMCM;
import com.daltetra.mcmsdk.utils.Log;

public class MCMFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static final String TAG = MCMFirebaseInstanceIDService
            .class
            .getSimpleName();

    private Tracker mTracker;

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "FCM Token: " + refreshedToken);

        mTracker = Tracker.getInstance(getApplicationContext());

        MCMNotification MCMNotification = new MCMNotification();
        MCMNotification.setRegId(refreshedToken);
        mTracker.setmMCMNotification(MCMNotification);

        RequestMCM request = mTracker.getmRequest();
        // Without a request object nothing is sent, though the token is already stored on the
        // tracker.
        if ( request != null) {
            request.sendRequest(2,
                    null,
                    false);
        }
    }
}
