/*
 * Asks Mo2oApi whether notifications are active for an app id and device udid and reports to an
 * optional INotificationsActived listener. The listener can receive the server's active flag, a
 * plain false, or an error callback. The flag is used only when both the HTTP status and the
 * body's code equal RequestMCM.RESPONSE_OK. An OK status with a different body code counts as
 * inactive, not as an error. A bad status, an exception while reading the body or a network
 * failure goes to onNotificationsActivedError.
 */
package com.daltetra.mcmsdk.io.jobs;

import com.daltetra.mcmsdk.datamodel.NotificationsActivatedResponse;
import com.daltetra.mcmsdk.interfaces.INotificationsActived;
import com.daltetra.mcmsdk.io.Mo2oApi;
import com.daltetra.mcmsdk.io.RequestMCM;
import com.daltetra.mcmsdk.utils.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job that creates a call to API to check if the notifications are activated.
 * */
public class NotificationsActivatedJob {
    private Mo2oApi mo2oApi;
    private String appId;
    private String udid;
    private INotificationsActived iNotificationsActived;

    public NotificationsActivatedJob(Mo2oApi mo2oApi, String appId, String udid,
                                     INotificationsActived iNotificationsActived ){
        this.mo2oApi = mo2oApi;
        this.appId = appId;
        this.udid = udid;
        this.iNotificationsActived = iNotificationsActived;

    }

    /**
     * Call to API.
     * */
    public void isNotificationActivated(){
        Call<NotificationsActivatedResponse> notificationsMo2oCall = mo2oApi.isNotificationsActivated(appId, udid);
        notificationsMo2oCall.enqueue(new Callback<NotificationsActivatedResponse>() {
            @Override
            public void onResponse(Call<NotificationsActivatedResponse> call, Response<NotificationsActivatedResponse> response) {

                // Logged before any branching, so every response leaves a log line with its
                // status.
                Log.d("notifications activated response " + response.code());

                if (response.code() == RequestMCM.RESPONSE_OK){
                    // A null body or a null nested response throws inside this block and becomes
                    // an error callback.
                    try {
                        NotificationsActivatedResponse mo2oResponse = response.body();
                        if (mo2oResponse.getCode() == RequestMCM.RESPONSE_OK){
                            if (iNotificationsActived != null)
                                iNotificationsActived.onNotificationsActived(mo2oResponse.getResponse().isActive());
                        } else {
                            // Unlike ActivateNotificationsJob, a mismatched body code here yields
                            // false rather than an error, so callers cannot tell it apart from a
                            // real inactive state.
                            if (iNotificationsActived != null)
                                iNotificationsActived.onNotificationsActived(false);
                        }
                    } catch (Exception e){
                        if (iNotificationsActived != null)
                            iNotificationsActived.onNotificationsActivedError();
                    }
                }else{
                    if (iNotificationsActived != null)
                        iNotificationsActived.onNotificationsActivedError();
                }
            }

            @Override
            public void onFailure(Call<NotificationsActivatedResponse> call, Throwable t) {
                // Only a fixed message is logged; the Throwable is not included.
                Log.d("Mo2oResponse notifications activated onFailure ");

                if (iNotificationsActived != null)
                    iNotificationsActived.onNotificationsActivedError();
            }
        });

    }
}
