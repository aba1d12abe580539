/*
 * Marks one notification as read through Mo2oApi and reports a plain true or false to an optional
 * IReadInbox listener. The notification id is fixed at construction. Device and app identifiers
 * are read from the Tracker when readNotification runs. The response has no body, so only the HTTP
 * status decides the result.
 */
package com.daltetra.mcmsdk.io.jobs;

import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.interfaces.IReadInbox;
import com.daltetra.mcmsdk.io.Mo2oApi;
import com.daltetra.mcmsdk.io.RequestMCM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job that creates a call to API to set a notification as read.
 * */
public class NotificationReadJob {

    private Mo2oApi mo2oApi;
    private Tracker mTracker;
    private String notifId;
    private IReadInbox iReadInbox;

    public NotificationReadJob(Mo2oApi mo2oApi,String notifId, Tracker tracker, IReadInbox iReadInbox){
        this.mo2oApi = mo2oApi;
        this.notifId = notifId;
        this.mTracker = tracker;
        this.iReadInbox = iReadInbox;

    }

    /**
     * Call to API.
     * */
    public void readNotification(){
        Call<Void> notificationRead = mo2oApi.setNotificationRead("READ_NOTIFICATION", mTracker.getmDevice().getmDeviceUDID(),mTracker.getmApplication().getmAppId(), mTracker.getmApplication().getmLanguageCode(), mTracker.getmApplication().getmAppVersion(), "6.1.7", notifId);

        notificationRead.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // true only when the status equals RequestMCM.RESPONSE_OK. Any other status gives
                // false, the same value a network failure gives.
                if (iReadInbox != null)
                    iReadInbox.readInboxNotification(response.code() == RequestMCM.RESPONSE_OK);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (iReadInbox != null)
                    iReadInbox.readInboxNotification(false);
            }
        });
    }

}
