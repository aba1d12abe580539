/*
 * Holds an advertising setup as a plain serializable bean: an on/off flag and three string
 * settings, each reached only through a getter and setter pair, with no validation or derived
 * values.
 */
package com.daltetra.mcmsdk.datamodel;

import java.io.Serializable;

public class AdvertisingConfiguration implements Serializable {

    public static final String TAG = AdvertisingConfiguration.class.getSimpleName();

    /**
     * No constructor sets the fields, so this stays false and the strings stay null until a setter
     * runs.
     */
    private boolean active;
    private String transcoder;
    private String configApp;
    private String appID;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTranscoder() {
        return transcoder;
    }

    public void setTranscoder(String transcoder) {
        this.transcoder = transcoder;
    }

    public String getConfigApp() {
        return configApp;
    }

    public void setConfigApp(String configApp) {
        this.configApp = configApp;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

}
