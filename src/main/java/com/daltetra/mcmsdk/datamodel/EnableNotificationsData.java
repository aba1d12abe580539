package com.daltetra.mcmsdk.datamodel;

/**
 * Request body that enables or disables notifications for one device of one app.
 */
public class EnableNotificationsData {

    private String appId;
    private String udid;
    private boolean active;

    public EnableNotificationsData(String appId, String udid, boolean active) {
        this.appId = appId;
        this.udid = udid;
        this.active = active;
    }
}
