/*
 * Tracks the device location through Android's LocationManager, registering this object as a
 * listener on the network and/or GPS provider and caching the latest fix both as a Location and as
 * latitude/longitude strings. Passing gpsActivate as true runs getLocation from the constructor;
 * otherwise nothing is located until getLocation is called. Later fixes arrive on the main looper
 * through onLocationChanged, which overwrites the same shared fields that getLatitude and
 * getLongitude read. stopUsingGPS only unregisters the listener once getLocation has set the
 * location manager.
 */
package com.daltetra.mcmsdk.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.daltetra.mcmsdk.utils.Log;

public class GPSService extends Service implements LocationListener {

    public static final String TAG = GPSService.class.getSimpleName();
    private final Context mContext;

    private boolean mIsGPSEnabled = false;
    private boolean mIsNetworkEnabled = false;
    private boolean mCanGetLocation = false;
    private boolean mGPSActivate  = false;

    private Location mLocation;
    private String mLatitude = "";
    private String mLongitude = "";

    private LocationManager mLocationManager;

    public GPSService(final Context context, final boolean gpsActivate) {
        this.mContext = context;
        this.mGPSActivate = gpsActivate;
        if (this.mGPSActivate) {
            getLocation();
        }
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try {
            // LOCATION_SERVICE is the constant inherited from Context; the manager comes from the
            // supplied context, not from this service.
            mLocationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

            // Getting GPS status
            mIsGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Getting network status
            mIsNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, the strings are cleared but mLocation keeps any earlier
            // fix, so getLatitude can still return old coordinates from it.
            if (!mIsGPSEnabled && !mIsNetworkEnabled) {
                // No network provider is enabled
                mCanGetLocation = false;
                mLatitude = "";
                mLongitude = "";
            } else {
                this.mCanGetLocation = true;
                // First get location from Network Provider
                if (mIsNetworkEnabled) {
                    // Updates come at most every 60000 ms or 10 m of movement, and are delivered
                    // on the main looper, so the calling thread needs no looper of its own.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            60000, 10, this, Looper.getMainLooper());
                    if (mLocationManager != null) {
                        mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (mLocation != null) {
                            mLatitude = String.valueOf(mLocation.getLatitude());
                            mLongitude = String.valueOf(mLocation.getLongitude());
                        }
                    }
                }

                // If GPS enabled, get latitude/longitude using GPS Services
                if (mIsGPSEnabled) {
                    // GPS is only registered when the network provider produced no last-known fix,
                    // so a cached network fix leaves the GPS listener off.
                    if (mLocation == null) {
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                60000, 10, this, Looper.getMainLooper());
                        if (mLocationManager != null) {
                            mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (mLocation != null) {
                                mLatitude = String.valueOf(mLocation.getLatitude());
                                mLongitude = String.valueOf(mLocation.getLongitude());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as a missing location permission, is only printed; the method
            // still returns whatever mLocation held.
            e.printStackTrace();
        }

        // May be null on a first call; fresh fixes only arrive later through onLocationChanged.
        return mLocation;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    public void stopUsingGPS() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(GPSService.this);
        }
    }

    public String getLatitude() {
        // A live fix wins; otherwise the last cached string is returned, which is "" if no fix was
        // ever seen.
        if (mLocation != null) {
            mLatitude = String.valueOf(mLocation.getLatitude());
        }

        return mLatitude;
    }

    public String getLongitude() {
        if (mLocation != null) {
            mLongitude = String.valueOf(mLocation.getLongitude());
        }

        return mLongitude;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        // Reflects the provider state at the last getLocation call, and is false before any call.
        return this.mCanGetLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        mLatitude = String.valueOf(mLocation.getLatitude());
        mLongitude = String.valueOf(mLocation.getLongitude());
        Log.d(TAG, "onLocationChanged " +
                "Latitude: " + mLatitude + " " +
                "Longitude " + mLongitude);

    }

    @Override
    public void onProviderDisabled(String provider) {
    }


    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {


    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null refuses binding.
        return null;
    }


}
