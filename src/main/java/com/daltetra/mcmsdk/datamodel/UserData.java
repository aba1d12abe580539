/*
 * Gathers the local IP address and user agent once at construction and reads latitude and
 * longitude on demand from a GPSService built with the same context and GPS flag. The location
 * getters query the current GPSService on each call and cache the answer. stopTrackingLocation
 * stops that service, and startTrackigLocation replaces it with a fresh one.
 */
package com.daltetra.mcmsdk.datamodel;

import android.content.Context;

import com.daltetra.mcmsdk.services.GPSService;
import com.daltetra.mcmsdk.utils.Utils;

import java.io.Serializable;

public class UserData implements Serializable {

    private String mIPLocal;

    private String mUserAgent;

    private String mLatitude;

    private String mLongitude;

    private Context mContext;

    private GPSService mGPSService;

    private boolean mGPSActivate;

    public UserData(Context cnt, boolean gpsActivated){

        mContext = cnt;
        mGPSActivate = gpsActivated;
        mGPSService = new GPSService(mContext, mGPSActivate);

        mIPLocal = Utils.getLocalIpAddress();
        mUserAgent = Utils.getUA();
    }

    /**
     * Each call asks the GPS service again; the cached field only keeps the last value read.
     */
    public String getLatitude() {
        mLatitude = mGPSService.getLatitude();
        return mLatitude;
    }

    public String getLongitude() {
        mLongitude = mGPSService.getLongitude();
        return mLongitude;
    }

    /**
     * stop using the GPS service
     */
    public void stopTrackingLocation(){
        mGPSService.stopUsingGPS();
    }

    /**
     * create new instance of GPSService to start gps tracking
     */
    public void startTrackigLocation(){
        // The new instance is kept in the field, so later getter calls read from it.
        mGPSService = new GPSService(mContext, mGPSActivate);
        mLatitude = mGPSService.getLatitude();
        mLongitude = mGPSService.getLongitude();
    }

    public String getmIPLocal() {
        return mIPLocal;
    }

    public void setmIPLocal(String mIPLocal) {
        this.mIPLocal = mIPLocal;
    }

    public String getmUserAgent() {
        return mUserAgent;
    }

    public void setmUserAgent(String mUserAgent) {
        this.mUserAgent = mUserAgent;
    }

}
