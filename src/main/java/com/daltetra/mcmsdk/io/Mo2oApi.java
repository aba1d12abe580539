/*
 * Declares the Retrofit endpoints of the notifications and metrics server. Each method returns a
 * Call that a caller must execute or enqueue; nothing is sent when the method is called. Paths are
 * relative, so they resolve against the base URL of the Retrofit instance that creates this
 * interface. Bodies and replies go through that instance's converter.
 */
package com.daltetra.mcmsdk.io;

import com.daltetra.mcmsdk.datamodel.EnableNotificationsData;
import com.daltetra.mcmsdk.datamodel.InboxNotificationsMo2o;
import com.daltetra.mcmsdk.datamodel.MobileMetricsData;
import com.daltetra.mcmsdk.datamodel.Mo2oResponse;
import com.daltetra.mcmsdk.datamodel.NotificationsActivatedResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit API for every call to MCM except the config file.
 */
public interface Mo2oApi {

    /**
     * The whole MobileMetricsData object is serialized as the request body.
     */
    @POST("metrics")
    Call<Void> sendMobileMetrics(@Body MobileMetricsData mobileMetricsData);

    /**
     * Everything travels as query parameters and there is no body. Retrofit omits a query
     * parameter whose value is null, so missing latitude or longitude drops those keys from the
     * URL.
     */
    @POST("devices")
    Call<Void> registerDevice(@Query("udid") String udid,
                              @Query("token") String token,
                              @Query("appId") String appId,
                              @Query("language") String language,
                              @Query("brand") String brand,
                              @Query("model") String model,
                              @Query("platform") String platform,
                              @Query("osVersion") String osVersion,
                              @Query("appVersion") String appVersion,
                              @Query("latitude") String latitude,
                              @Query("longitude") String longitude,
                              @Query("country") String country,
                              @Query("isTablet") boolean isTablet,
                              @Query("sdkVersion") String sdkVersion,
                              @Query("userIdGA") String userIdGA,
                              @Query("userIdAES128") String userIdAES128);

    /**
     * Same endpoint as getAllNotifications; the only difference is the exclude parameter, which
     * filters entries on the server. limit is an int, so it is always sent.
     */
    @GET("notifications")
    Call<InboxNotificationsMo2o> getInboxNotifications(@Query("action") String action,
                                                       @Query("udid") String udid,
                                                       @Query("appId") String appId,
                                                       @Query("language") String language,
                                                       @Query("appVersion") String appVersion,
                                                       @Query("sdkVersion") String sdkVersion,
                                                       @Query("exclude") String exclude,
                                                       @Query("limit") int limit);

    /**
     * With no exclude parameter, the server returns every notification type, up to limit entries.
     */
    @GET("notifications")
    Call<InboxNotificationsMo2o> getAllNotifications(@Query("action") String action,
                                                     @Query("udid") String udid,
                                                     @Query("appId") String appId,
                                                     @Query("language") String language,
                                                     @Query("appVersion") String appVersion,
                                                     @Query("sdkVersion") String sdkVersion,
                                                     @Query("limit") int limit);

    // notificationIds is one id or several joined with commas.
    @POST("notifications/read")
    Call<Void> setNotificationRead(@Query("action") String action,
                                   @Query("udid") String udid,
                                   @Query("appId") String appId,
                                   @Query("language") String language,
                                   @Query("appVersion") String appVersion,
                                   @Query("sdkVersion") String sdkVersion,
                                   @Query("notificationIds") String notificationIds);

    /**
     * Shares its path with isNotificationsActivated and differs only by HTTP method. The app id,
     * device id and flag go in the JSON body.
     */
    @POST("notifications/active")
    Call<Mo2oResponse> enableNotifications(@Body EnableNotificationsData enableNotificationsData);

    /**
     * Reads the flag back as a query-parameter GET; the reply wraps it in a response object with
     * code and message.
     */
    @GET("notifications/active")
    Call<NotificationsActivatedResponse> isNotificationsActivated(@Query("appId") String appId,
                                                                  @Query("udid") String udid);
}
