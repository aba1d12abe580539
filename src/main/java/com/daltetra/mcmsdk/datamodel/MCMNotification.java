/*
 * Holds a received notification as a serializable bean: a registration id, message, URL,
 * notification and tracking ids, and a map of extra parameters, each with a getter and setter pair
 * and no other logic.
 */
package com.daltetra.mcmsdk.datamodel;

import java.io.Serializable;
import java.util.HashMap;

public class MCMNotification implements Serializable{

    private String mRegId;
    private String mMessage;
    private String mURL;
    private String mNotificationId;
    private String mTrackingId;
    /**
     * The setter stores the caller's map itself and the getter hands that same map back, so
     * changes made through either reference are shared; for Java serialization to succeed, every
     * value in the map must also be serializable.
     */
    private HashMap<String,Object> mParams;
    
    public String getRegId() {
        return mRegId;
    }
    public void setRegId(String regId) {
        this.mRegId = regId;
    }
    
    public String getmTrackingId() {
        return mTrackingId;
    }
    public void setmTrackingId(String mTrackingId) {
        this.mTrackingId = mTrackingId;
    }
    
    public String getmNotificationId() {
        return mNotificationId;
    }
    public void setmNotificationId(String mNotificationId) {
        this.mNotificationId = mNotificationId;
    }
    public String getMessage() {
        return mMessage;
    }
    public void setMessage(String message) {
        this.mMessage = message;
    }
    public String getmURL() {
        return mURL;
    }
    public void setmURL(String mURL) {
        this.mURL = mURL;
    }
    public HashMap<String,Object> getmParams() {
        return mParams;
    }
    public void setmParams(HashMap<String,Object> mParams) {
        this.mParams = mParams;
    }
    
    
    
}
