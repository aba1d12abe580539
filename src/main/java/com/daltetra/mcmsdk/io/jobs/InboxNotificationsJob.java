/*
 * Fetches the inbox notification list through Mo2oApi and hands the result to an optional
 * IGetInbox listener. The "chat" filter value is sent with every request. Identifiers are read
 * from the Tracker at the moment getInboxNotifications runs. A non-OK status or a network failure
 * is delivered as null through the same listener method.
 */
package com.daltetra.mcmsdk.io.jobs;

import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.InboxNotificationsMo2o;
import com.daltetra.mcmsdk.interfaces.IGetInbox;
import com.daltetra.mcmsdk.io.Mo2oApi;
import com.daltetra.mcmsdk.io.RequestMCM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job that creates a call to API to all unread notifications.
 * */
public class InboxNotificationsJob {

    private Mo2oApi mo2oApi;
    private Tracker mTracker;
    private IGetInbox iGetInbox;
    private int limit;

    /**
     * Fixed filter argument sent in every inbox request; the class offers no way to change it.
     */
    private final String FILTER_CHAT = "chat";


    public InboxNotificationsJob(Mo2oApi mo2oApi, Tracker tracker, int limit,IGetInbox iGetInbox){
        this.mo2oApi = mo2oApi;
        this.mTracker = tracker;
        this.limit = limit;
        this.iGetInbox = iGetInbox;

    }

    /**
     * Call to API.
     * */
    public void getInboxNotifications(){

        // The Tracker's device and application objects are used without null checks, so they must
        // be set before this runs.
        Call<InboxNotificationsMo2o> notificationsMo2oCall = mo2oApi.getInboxNotifications("GET_NOTIFICATIONS", mTracker.getmDevice().getmDeviceUDID(),mTracker.getmApplication().getmAppId(), mTracker.getmApplication().getmLanguageCode(), mTracker.getmApplication().getmAppVersion(), "6.1.7", FILTER_CHAT, limit);
        notificationsMo2oCall.enqueue(new Callback<InboxNotificationsMo2o>() {
            @Override
            public void onResponse(Call<InboxNotificationsMo2o> call, Response<InboxNotificationsMo2o> response) {
                if (response.code() == RequestMCM.RESPONSE_OK){
                    if (iGetInbox != null)
                        iGetInbox.getInboxNotifications(response.body().getData());
                }else{
                    // The listener must accept null here and in onFailure.
                    if (iGetInbox != null)
                        iGetInbox.getInboxNotifications(null);
                }
            }

            @Override
            public void onFailure(Call<InboxNotificationsMo2o> call, Throwable t) {
                if (iGetInbox != null)
                    iGetInbox.getInboxNotifications(null);
            }
        });
    }
}
