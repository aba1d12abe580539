/*
 * Holds one inbox push-notification record as a bean of string fields plus a free-form parameters
 * object. Most accessors map one-to-one to fields. The notification id accessors read and write
 * idstatsMobileAppsPushNotifications. getParameters turns the parameters object into a JSONObject
 * when it is a Gson LinkedTreeMap, the type Gson produces when a JSON object is parsed into a
 * field declared as Object.
 */
package com.daltetra.mcmsdk.datamodel;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxNotificationMo2o implements Serializable {

  private String idcampaign;
  private String idstatsMobileAppsPushNotifications;
  private String idglobalContent;
  private String alert;
  private String token;
  private String udid;
  private String dateTime;
  /**
   * The read and open states, the badge and the dates are kept as strings and are not parsed into
   * booleans, numbers or dates.
   */
  private String readOnDevice;
  /**
   * Declared as Object, so its runtime type depends on how the record was filled; getParameters
   * reads it only when it is a LinkedTreeMap.
   */
  private Object appPushNotificationsParameters;
  private String openedOnDevice;
  private String dateTimeReadOnDevice;
  private String badge;
  private String sound;

  /**
   * @return the idNotification
   */
  public String getIdNotification() {
    // The id is stored in idstatsMobileAppsPushNotifications; no field named idNotification
    // exists.
    return idstatsMobileAppsPushNotifications;
  }

  /**
   * @param idNotification
   *            the idNotification to set
   */
  public void setIdNotification(String idNotification) {
    this.idstatsMobileAppsPushNotifications = idNotification;
  }

  /**
   * @return the idglobalContent
   */
  public String getIdglobalContent() {
    return idglobalContent;
  }

  /**
   * @param idglobalContent
   *            the idglobalContent to set
   */
  public void setIdglobalContent(String idglobalContent) {
    this.idglobalContent = idglobalContent;
  }

  /**
   * @return the token
   */
  public String getToken() {
    return token;
  }

  /**
   * @param token
   *            the token to set
   */
  public void setToken(String token) {
    this.token = token;
  }

  /**
   * @return the udid
   */
  public String getUdid() {
    return udid;
  }

  /**
   * @param udid
   *            the udid to set
   */
  public void setUdid(String udid) {
    this.udid = udid;
  }

  /**
   * @return the dateTime
   */
  public String getDateTime() {
    return dateTime;
  }

  /**
   * @param dateTime
   *            the dateTime to set
   */
  public void setDateTime(String dateTime) {
    this.dateTime = dateTime;
  }

  /**
   * @return the alert
   */
  public String getAlert() {
    return alert;
  }

  /**
   * @param alert
   *            the alert to set
   */
  public void setAlert(String alert) {
    this.alert = alert;
  }

  /**
   * @return the notificationsParameters
   */
  public Object getNotificationsParameters() {
    return appPushNotificationsParameters;
  }

  /**
   * @param notificationsParameters
   *            the notificationsParameters to set
   */
  public void setNotificationsParameters(
      Object notificationsParameters) {
    this.appPushNotificationsParameters = notificationsParameters;
  }

  /**
   * @return the idcampaign
   */
  public String getIdcampaign() {
    return idcampaign;
  }

  /**
   * @param idcampaign
   *            the idcampaign to set
   */
  public void setIdcampaign(String idcampaign) {
    this.idcampaign = idcampaign;
  }

  public String getReadOnDevice() {
    return readOnDevice;
  }

  public void setReadOnDevice(String readOnDevice) {
    this.readOnDevice = readOnDevice;
  }

  public String getDateTimeReadOnDevice() {
    return dateTimeReadOnDevice;
  }

  public void setDateTimeReadOnDevice(String dateTimeReadOnDevice) {
    this.dateTimeReadOnDevice = dateTimeReadOnDevice;
  }

  public String getBadge() {
    return badge;
  }

  public void setBadge(String badge) {
    this.badge = badge;
  }

  public String getSound() {
    return sound;
  }

  public void setSound(String sound) {
    this.sound = sound;
  }

  public String getOpenedOnDevice() {
    return openedOnDevice;
  }

  public void setOpenedOnDevice(String openedOnDevice) {
    this.openedOnDevice = openedOnDevice;
  }

  /**
   * Returns a new JSONObject on every call, never null: it is empty when the parameters field is
   * null or not a LinkedTreeMap. Example: a map {"url": "x", "type": "2"} yields a JSON object
   * with those same two keys.
   */
  public JSONObject getParameters() {
    JSONObject jparam = new JSONObject();

    if (appPushNotificationsParameters instanceof LinkedTreeMap<?, ?>) {
      // The cast is unchecked; generics are erased at runtime, so the String types are not
      // verified here.
      LinkedTreeMap<String, String> result = (LinkedTreeMap<String, String>) appPushNotificationsParameters;
      for (Map.Entry<String, String> entry : result.entrySet()) {
        try {
          // A failing put is caught per entry, so the remaining entries are still copied; map keys
          // are unique, so no key is written twice.
          jparam.put(entry.getKey(), entry.getValue());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    return jparam;
  }
}
