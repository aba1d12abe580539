// A small stand-in for Firebase's FirebaseInstanceId, written for this project (the real service can't run here).
package com.google.firebase.iid;

/**
 * Holds this app instance's push token. No backend issues tokens here, so a run sets one with
 * setToken (and then calls onTokenRefresh on the FirebaseInstanceIdService); until then it is null.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
