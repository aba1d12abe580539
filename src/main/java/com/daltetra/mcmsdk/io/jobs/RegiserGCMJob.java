/*
 * Registers the device with the backend by sending device, system, application, location and user
 * data. It also sends the registration id from the Tracker's notification data. All values come
 * from Tracker.getInstance(mContext) when registerGCM runs, so the Tracker must already hold each
 * of these objects. The outcome is only logged, and no listener or return value tells a caller
 * whether registration worked.
 */
package com.daltetra.mcmsdk.io.jobs;

import android.content.Context;

import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.io.Mo2oApi;
import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Job that creates a call to the API to register the device (register GCM).
 * */
public class RegiserGCMJob {

    private Mo2oApi mo2oApi;
    /**
     * Used both to obtain the Tracker singleton and for Utils.isTablet.
     */
    private Context mContext;

    public RegiserGCMJob(Mo2oApi mo2oApi, Context mContext){
        this.mContext = mContext;
        this.mo2oApi = mo2oApi;

    }

    /**
     * Call to API.
     * */
    public void registerGCM(){
        Tracker mTracker = Tracker.getInstance(mContext);
        Log.d("Register GCM","Sending job...Token: "+mTracker.getmMCMNotification().getRegId());

        // Defaults used when the Tracker has no value, so these two request arguments are never
        // null.
        String userIdGA = "";
        String userIdAES128 = "";

        if (mTracker.getGAUserId() != null)
            userIdGA = mTracker.getGAUserId();

        if (mTracker.getUserDoc() != null)
            userIdAES128 = mTracker.getUserDoc();

        // Latitude and longitude come from the Tracker's user data at call time, so they are
        // whatever was last stored there.
        Call<Void> regiserGCMMo2oCall = mo2oApi.registerDevice(mTracker.getmDevice().getmDeviceUDID(), mTracker.getmMCMNotification().getRegId(), mTracker.getmApplication().getmAppId(), mTracker.getmApplication().getmLanguageCode(), mTracker.getmDevice().getmDeviceBrand(), mTracker.getmDevice().getmDeviceModel(), mTracker.getmSystem().getmOSPlatform(), mTracker.getmSystem().getmOSVersion(), mTracker.getmApplication().getmAppVersion(), mTracker.getmUserData().getLatitude(),mTracker.getmUserData().getLongitude(),mTracker.getmApplication().getmContryCode(), Utils.isTablet(mContext), "6.1.7", userIdGA, userIdAES128);
        regiserGCMMo2oCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only the status is logged; nothing else is done with the response.
                Log.d("Register GCM response " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("Register GCM response onFailure ");
            }
        });
    }
}
