// A small stand-in for Google Play services' AdvertisingIdClient, written for this project (the real service can't run here).
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Reads the device's advertising id from Google Play services. That service is absent here, so
 * every call ends in GooglePlayServicesNotAvailableException, the case callers already handle.
 */
public class AdvertisingIdClient {

    /** Error code Google Play services uses for "service missing". */
    private static final int SERVICE_MISSING = 1;

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
    }

    /**
     * The advertising id read from the service.
     */
    public static final class Info {

        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
