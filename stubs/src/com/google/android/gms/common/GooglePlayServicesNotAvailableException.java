// A small stand-in for Google Play services' GooglePlayServicesNotAvailableException, written for this project (the real service can't run here).
package com.google.android.gms.common;

/**
 * Thrown when Google Play services is not installed on the device, which is always the case here.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services is not available, error " + errorCode);
        this.errorCode = errorCode;
    }
}
