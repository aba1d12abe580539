/*
 * Sends a request to turn notifications on or off through Mo2oApi and reports the outcome to an
 * optional INotificationsActivateAction listener. The constructor packs the app id, device udid
 * and flag into one EnableNotificationsData body, so enableNotifications can later be called with
 * no arguments. The request runs asynchronously. Success is reported only when both the HTTP
 * status and the code inside the response body equal RequestMCM.RESPONSE_OK; every other path
 * calls the error method.
 */
package com.daltetra.mcmsdk.io.jobs;

import com.daltetra.mcmsdk.datamodel.EnableNotificationsData;
import com.daltetra.mcmsdk.datamodel.Mo2oResponse;
import com.daltetra.mcmsdk.interfaces.INotificationsActivateAction;
import com.daltetra.mcmsdk.io.Mo2oApi;
import com.daltetra.mcmsdk.io.RequestMCM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job that creates a call to API to send a request for enable or disable notifications.
 * */

public class ActivateNotificationsJob {

    private Mo2oApi mo2oApi;
    private EnableNotificationsData enableNotificationsData;
    /**
     * Kept apart from the request body so the success callback can hand back the state that was
     * asked for.
     */
    private boolean enabled;
    private INotificationsActivateAction iNotificationsActivate;

    public ActivateNotificationsJob(Mo2oApi mo2oApi, String appId, String udid, boolean enabled,
                                    INotificationsActivateAction iNotificationsActivate){
        this.enabled = enabled;
        this.mo2oApi = mo2oApi;
        this.iNotificationsActivate = iNotificationsActivate;
        // Built once here, so every call to enableNotifications sends this same body.
        enableNotificationsData = new EnableNotificationsData(appId,udid,enabled);
    }

    /**
     * Call to API.
     * */
    public void enableNotifications(){

        Call<Mo2oResponse> notificationsMo2oCall = mo2oApi.enableNotifications(enableNotificationsData);
        // enqueue returns at once, and the listener is called later from one of the two callback
        // methods below.
        notificationsMo2oCall.enqueue(new Callback<Mo2oResponse>() {
            @Override
            public void onResponse(Call<Mo2oResponse> call, Response<Mo2oResponse> response) {

                if (response.code() == RequestMCM.RESPONSE_OK){
                    // An exception while reading the body, for example from a null body, becomes
                    // an error callback instead of leaving the callback.
                    try {
                        Mo2oResponse mo2oResponse = response.body();
                        // An OK HTTP status alone is not enough: a different code inside the body
                        // still goes to the error branch.
                        if (mo2oResponse.getCode() == RequestMCM.RESPONSE_OK){
                            // Each listener call is null-checked because the listener is optional.
                            if (iNotificationsActivate != null)
                                iNotificationsActivate.onActivateNotificationAction(enabled);
                        } else {
                            if (iNotificationsActivate != null)
                                iNotificationsActivate.onActivateNotificationActionError();
                        }
                    } catch (Exception e){
                        if (iNotificationsActivate != null)
                            iNotificationsActivate.onActivateNotificationActionError();
                    }
                }else{
                    if (iNotificationsActivate != null)
                        iNotificationsActivate.onActivateNotificationActionError();
                }
            }

            @Override
            public void onFailure(Call<Mo2oResponse> call, Throwable t) {
                if (iNotificationsActivate != null)
                    iNotificationsActivate.onActivateNotificationActionError();
            }
        });

    }
}
