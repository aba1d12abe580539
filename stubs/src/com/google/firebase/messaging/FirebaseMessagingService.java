// A small stand-in for Firebase Cloud Messaging's FirebaseMessagingService, written for this project (the real service can't run here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base service that receives push messages. No messaging backend exists here, so a run delivers a
 * message itself by calling onMessageReceived(new RemoteMessage(data)) on the service.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Subclasses handle the message; the base class ignores it.
    }

    /**
     * Messages arrive through onMessageReceived only, so binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
