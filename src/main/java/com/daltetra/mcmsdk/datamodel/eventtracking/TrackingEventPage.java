/*
 * Reports a screen view for the activity name set through setmActivity. execute marks the
 * lifecycle status as pageview, then sends a Page with that name and the GA user id, if any,
 * through the tracker's request pipeline, and optionally records a GA screen view. Unlike the
 * other events, no JSON set through setmJson is attached.
 */
package com.daltetra.mcmsdk.datamodel.eventtracking;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.Page;
import com.daltetra.mcmsdk.utils.Log;

public class TrackingEventPage extends TrackingEvent {

    public static final String TAG = TrackingEventPage.class.getSimpleName();

    public static final String VALUE_PAGE = "pagename";

    private String mActivityName;

    public TrackingEventPage(ApplicationLifecycleController.Status type, Context cnt){
        super(type, cnt);
    }

    public String getmActivity() {
        return mActivityName;
    }

    public void setmActivity(String mActivity) {
        this.mActivityName = mActivity;
    }

    @Override
    public void execute() {

        Log.d(TAG, "Evento TrackingEventPage custom capturado " + mActivityName);
        // ENVIAR SEGUN EL ESTANDAR MO2O
        Page page = new Page();
        page.setPagename(mActivityName);

        if(Tracker.getInstance(mContext).getGAUserId() != null){
            page.setUserIdGA(Tracker.getInstance(mContext).getGAUserId());
        }

        Log.d(TAG, "Envío MO2O Evento custom TrackingEventPage...");
        Tracker.getInstance(mContext).getmApplicationLifecycle().setmApplicationStatus(ApplicationLifecycleController.Status.pageview);
        Tracker.getInstance(mContext).getmRequest().sendRequest(5, page, getmEnqueue());

        if (Tracker.getInstance(mContext).ismActivateGAEvents()) {
            Log.d(TAG, "Envío GA Evento custom TrackingEventPage... ");
            // The screen name must be set on the GA tracker first, because the ScreenViewBuilder
            // hit carries no name of its own and takes the one set on the tracker.
            Tracker.getInstance(mContext).getmTrackerGAViews().setScreenName(mActivityName);
            Tracker.getInstance(mContext).getmTrackerGAViews().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

}
