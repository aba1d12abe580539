// A small stand-in for Google Play services' GooglePlayServicesRepairableException, written for this project (the real service can't run here).
package com.google.android.gms.common;

/**
 * Thrown when Google Play services is present but must be updated or enabled by the user first.
 */
public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message + " (status " + connectionStatusCode + ")");
    }
}
