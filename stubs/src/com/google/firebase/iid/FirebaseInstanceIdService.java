// A small stand-in for Firebase's FirebaseInstanceIdService, written for this project (the real service can't run here).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base service told when the push token changes. A run that sets a new token with
 * FirebaseInstanceId.setToken calls onTokenRefresh on the service itself.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
        // Subclasses read the new token; the base class has nothing to do.
    }

    /**
     * Token changes arrive through onTokenRefresh only, so binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
