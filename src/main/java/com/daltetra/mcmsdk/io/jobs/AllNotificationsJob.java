/*
 * Fetches the device's notification list through Mo2oApi and passes the result to an optional
 * IGetAllNotifications listener. Device and application identifiers are read from the Tracker when
 * getAllNotifications runs, not when the job is built. The Tracker therefore must already hold its
 * device and application data at that moment. Any failure is delivered as a null list through the
 * same listener method, so the listener must accept null.
 */
package com.daltetra.mcmsdk.io.jobs;

import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.InboxNotificationsMo2o;
import com.daltetra.mcmsdk.interfaces.IGetAllNotifications;
import com.daltetra.mcmsdk.io.Mo2oApi;
import com.daltetra.mcmsdk.io.RequestMCM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job that creates a call to API to get all notifications received by accepting the fact of receiving notifications.
 * */
public class AllNotificationsJob {

    private Mo2oApi mo2oApi;
    private Tracker mTracker;
    private IGetAllNotifications iGetAllNotifications;
    /**
     * Passed unchanged as the last request argument; this class sets no bound on it.
     */
    private int limit;

    public AllNotificationsJob(Mo2oApi mo2oApi, Tracker tracker, int limit,
                               IGetAllNotifications iGetAllNotifications){
        this.mo2oApi = mo2oApi;
        this.mTracker = tracker;
        this.limit = limit;
        this.iGetAllNotifications = iGetAllNotifications;

    }

    /**
     * Call to API.
     * */
    public void getAllNotifications(){

        // The Tracker getters are chained without null checks, so the device and application
        // objects must be set first. Unlike the inbox request, no filter argument is sent.
        Call<InboxNotificationsMo2o> notificationsMo2oCall = mo2oApi.getAllNotifications("GET_NOTIFICATIONS", mTracker.getmDevice().getmDeviceUDID(),mTracker.getmApplication().getmAppId(), mTracker.getmApplication().getmLanguageCode(), mTracker.getmApplication().getmAppVersion(), "6.1.7",limit);
        notificationsMo2oCall.enqueue(new Callback<InboxNotificationsMo2o>() {
            @Override
            public void onResponse(Call<InboxNotificationsMo2o> call, Response<InboxNotificationsMo2o> response) {

                if (response.code() == RequestMCM.RESPONSE_OK){
                    if (iGetAllNotifications != null)
                        iGetAllNotifications.getAllNotifications(response.body().getData());
                }else{
                    // A non-OK status and a network failure both give null, so the listener cannot
                    // tell them apart.
                    if (iGetAllNotifications != null)
                        iGetAllNotifications.getAllNotifications(null);
                }
            }

            @Override
            public void onFailure(Call<InboxNotificationsMo2o> call, Throwable t) {
                if (iGetAllNotifications != null)
                    iGetAllNotifications.getAllNotifications(null);
            }
        });
    }
}
