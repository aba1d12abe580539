/*
 * Holds one snapshot of device, app and user metrics as string fields, filled either in bulk by
 * fillData from a Tracker or field by field through the setters. fillData reads the tracker's
 * application, device and system objects and the tracker's own identifiers. It never sets
 * runningSecs, status, isFirstRun, json, dateTime or installReferrer, so these stay at their
 * defaults until their setters are called. toString renders every field as labelled lines for
 * logging.
 */
package com.daltetra.mcmsdk.datamodel;

import com.daltetra.mcmsdk.controllers.Tracker;

import java.io.Serializable;

public class MobileMetricsData implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 92L;

    private String id;
    private String udid;
    private String device;
    private String version;
    private String model;
    /**
     * The only primitive field, so it reads 0 rather than null until setRunningSecs is called.
     */
    private long runningSecs;
    private String appVersion;
    private String SDKVersion;
    private String language;
    private String status;
    private String isFirstRun;
    private String mnc;
    private String mcc;
    /**
     * Holds "1" or "0" when filled by fillData, not a boolean.
     */
    private String wifi;
    private String pixelWidth;
    private String pixelHeight;
    private String notificationId;
    private String userIdGA;
    private String userDoc;
    /**
     * Kept as a plain Object; toString prints it through its own toString, or "null" when unset.
     */
    private Object json;
    private String dateTime;
    private String installReferrer;
    private String aaid;

    /**
     * Leaves every String and Object field null; call fillData or the setters before reading.
     */
    public MobileMetricsData(){};

    /**
     * Copies values out of the tracker's application, device and system objects. It assumes
     * getmApplication, getmDevice and getmSystem return non-null objects, because their getters
     * are called without checks and a null there throws NullPointerException. Values other than
     * userDoc and userIdGA are copied as returned, so a null source stays null.
     */
    public void fillData(Tracker mTracker){
        ApplicationClientData mApplication = mTracker.getmApplication();
        DeviceFeaturesData mDevice = mTracker.getmDevice();
        this.id = mApplication.getmAppId();
        this.udid = mDevice.getmDeviceUDID();
        this.aaid = mTracker.getAaid();
        this.device = mDevice.getmDeviceManufacturer();
        this.version = mTracker.getmSystem().getmOSVersion();
        this.model = mDevice.getmDeviceModel();
        this.appVersion = mApplication.getmAppVersion();
        // Written from this literal rather than read from the tracker, so the reported value
        // changes only when this line is edited.
        this.SDKVersion = "6.1.7";
        this.language = mApplication.getmLanguageCode();
        this.mnc = mDevice.getmMNC();
        this.mcc = mDevice.getmMCC();
        // Maps the boolean to a string: connected true gives "1", false gives "0".
        this.wifi = mDevice.ismWifiConnected() ? "1" : "0";
        this.pixelWidth = mDevice.getmPixelWidth();
        this.pixelHeight = mDevice.getmPixelHeight();
        this.notificationId = mTracker.getIdLastNotificationMo2o();

        // userDoc and userIdGA are normalised so that after fillData they are never null: a
        // missing value becomes the empty string.
        if(mTracker.getUserDoc() != null){
            this.userDoc = mTracker.getUserDoc();
        }else{
            this.userDoc = "";
        }

        if(mTracker.getGAUserId() != null){
            this.userIdGA = mTracker.getGAUserId();
        }else{
            this.userIdGA = "";
        }
    }

    @Override
    public String toString() {
        // Builds one labelled line per field joined by newlines, so a field that was never set
        // prints as "null" while runningSecs prints as 0.
        String data = "id : " + this.id;
        data += "\nudid : " + this.udid;
        data += "\naaid : " + this.aaid;
        data += "\ndevice : " + this.device;
        data += "\nversion " + this.version;
        data += "\nmodel : " + this.model;
        data += "\nrunningSecs : " + this.runningSecs;
        data += "\nappVersion : " + this.appVersion;
        data += "\nSDKVersion : " + this.SDKVersion;
        data += "\nlanguage : " + this.language;
        data += "\nstatus : " + this.status;
        data += "\nisFirstRun : " + this.isFirstRun;
        data += "\nmnc : " + this.mnc;
        data += "\nmcc : " + this.mcc;
        data += "\nwifi : " + this.wifi;
        data += "\npixelWidth : " + this.pixelWidth;
        data += "\npixelHeight : " + this.pixelHeight;
        data += "\nnotificationId : " + this.notificationId;
        data += "\nuserIdGA : " + this.userIdGA;
        data += "\nuserDoc : " + this.userDoc;
        data += "\njson : " + this.json;
        data += "\ndateTime : " + this.dateTime;
        data += "\ninstallReferrer : " + this.installReferrer;
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getRunningSecs() {
        return runningSecs;
    }

    public void setRunningSecs(long runningSecs) {
        this.runningSecs = runningSecs;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSDKVersion() {
        return SDKVersion;
    }

    public void setSDKVersion(String SDKVersion) {
        this.SDKVersion = SDKVersion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsFirstRun() {
        return isFirstRun;
    }

    public void setIsFirstRun(String isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(String pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public String getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelHeight(String pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getUserIdGA() {
        return userIdGA;
    }

    public void setUserIdGA(String userIdGA) {
        this.userIdGA = userIdGA;
    }

    public String getUserDoc() {
        return userDoc;
    }

    public void setUserDoc(String userDoc) {
        this.userDoc = userDoc;
    }

    /**
     * Returns the stored reference itself, so changes made through it are visible in this
     * instance.
     */
    public Object getJson() {
        return json;
    }

    public void setJson(Object json) {
        this.json = json;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
}
