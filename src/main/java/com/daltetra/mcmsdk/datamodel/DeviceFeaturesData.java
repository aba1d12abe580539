/*
 * Takes a one-time snapshot of device identity and state in its constructor: the secure ANDROID_ID
 * setting, Build brand, manufacturer and model, and values from Utils for device id, MCC, MNC,
 * Wi-Fi state and screen pixel size. Nothing is refreshed afterwards, so the Wi-Fi flag, for
 * example, reflects only the moment of construction unless a setter overwrites it.
 */
package com.daltetra.mcmsdk.datamodel;

import android.content.Context;

import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.Utils;

import java.io.Serializable;

public class DeviceFeaturesData implements Serializable {

  public final static String TAG = DeviceFeaturesData.class.getSimpleName();
  private String mDeviceUDID;
  private String mDeviceBrand;
  private String mDeviceManufacturer;
  private String mDeviceModel;
  private String mDeviceId;
  private String mMCC;
  private String mMNC;
  private String mPixelWidth;
  private String mPixelHeight;
  /**
   * The only non-string field; it keeps the value captured at construction, and its getter does
   * not query again.
   */
  private boolean mWifiConnected;

  public DeviceFeaturesData(Context mContext) {
    // Each lookup is preceded by a debug log carrying its label, so if one throws, the last logged
    // label shows which step was running.
    Log.d(TAG, "UDID...");
    // Read from Settings.Secure through the content resolver; this is the ANDROID_ID setting,
    // separate from the value Utils.getDeviceId returns below.
    mDeviceUDID = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    Log.d(TAG, "BRAND....");
    mDeviceBrand = android.os.Build.BRAND;
    Log.d(TAG, "MANUFACTURER....");
    mDeviceManufacturer = android.os.Build.MANUFACTURER;
    Log.d(TAG, "MODEL....");
    mDeviceModel = android.os.Build.MODEL;
    Log.d(TAG, "DEVICE ID....");
    mDeviceId = Utils.getDeviceId(mContext);
    Log.d(TAG, "MCC....");
    mMCC = Utils.getMCC(mContext);
    Log.d(TAG, "MCN....");
    mMNC = Utils.getMNC(mContext);
    Log.d(TAG, "IS WIFI CONECTED....");
    mWifiConnected = Utils.isWifiConnect(mContext);
    Log.d(TAG, "PIXEL WIDTH....");
    // The pixel sizes are stored as strings through "" + concatenation, whatever numeric type
    // Utils returns; for example 1080 becomes "1080".
    mPixelWidth = "" + Utils.getPixelWidth(mContext);
    Log.d(TAG, "PIXEL HEIGHT....");
    mPixelHeight = "" + Utils.getPixelHeight(mContext);
  }

  public String getmDeviceUDID() {
    return mDeviceUDID;
  }

  public void setmDeviceUDID(String mDeviceUDID) {
    this.mDeviceUDID = mDeviceUDID;
  }

  public String getmDeviceBrand() {
    return mDeviceBrand;
  }

  public void setmDeviceBrand(String mDeviceBrand) {
    this.mDeviceBrand = mDeviceBrand;
  }

  public String getmDeviceManufacturer() {
    return mDeviceManufacturer;
  }

  public void setmDeviceManufacturer(String mDeviceManufacturer) {
    this.mDeviceManufacturer = mDeviceManufacturer;
  }

  public String getmDeviceModel() {
    return mDeviceModel;
  }

  public void setmDeviceModel(String mDeviceModel) {
    this.mDeviceModel = mDeviceModel;
  }

  public String getmDeviceId() {
    return mDeviceId;
  }

  public void setmDeviceId(String mDeviceId) {
    this.mDeviceId = mDeviceId;
  }

  public String getmMCC() {
    return mMCC;
  }

  public void setmMCC(String mMCC) {
    this.mMCC = mMCC;
  }

  public String getmMNC() {
    return mMNC;
  }

  public void setmMNC(String mMNC) {
    this.mMNC = mMNC;
  }

  public String getmPixelWidth() {
    return mPixelWidth;
  }

  public void setmPixelWidth(String mPixelWidth) {
    this.mPixelWidth = mPixelWidth;
  }

  public String getmPixelHeight() {
    return mPixelHeight;
  }

  public void setmPixelHeight(String mPixelHeight) {
    this.mPixelHeight = mPixelHeight;
  }

  public boolean ismWifiConnected() {
    return mWifiConnected;
  }

  public void setmWifiConnected(boolean mWifiConnected) {
    this.mWifiConnected = mWifiConnected;
  }
}
