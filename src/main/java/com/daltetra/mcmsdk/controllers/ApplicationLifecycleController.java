/*
 * Turns activity and fragment lifecycle callbacks into application-level states and drives
 * reporting through the shared Tracker singleton. Two counters are kept: one for activities
 * between start and stop, one for activities between create and destroy. The first activity start
 * calls applicationStart or applicationRestart, depending on whether the previous status was
 * stop/destroy or background. When the started count reaches zero, applicationStop runs; when the
 * alive count reaches zero, applicationDestroy runs. Each of these sets the status before sending
 * a request. activityStart can also send page-view events to the tracker's request and to Google
 * Analytics.
 */
package com.daltetra.mcmsdk.controllers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.daltetra.mcmsdk.datamodel.Page;
import com.daltetra.mcmsdk.io.RequestMCM;
import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.Utils;

import java.util.Date;

/**
 * Management start and stop application and starts active in fragments and activities
 */
public class ApplicationLifecycleController {

    public static final String TAG = ApplicationLifecycleController.class.getSimpleName();
    /**
     * mNumActivities counts activities between start and stop, and mNumActivitiesAlive counts
     * those between create and destroy; both begin at zero and change only in the activity
     * callbacks.
     */
    private int mNumActivities, mNumActivitiesAlive;
    private Context mContext;
    /**
     * Starts as stop, so the first activityStart goes through applicationStart.
     */
    private Status mApplicationStatus;
    private Tracker mTracker;
    /**
     * Last activity passed to activityStart or the setter; finishApplication finishes it.
     */
    private Activity mActivityPresent;
    private String mCustomEventName;

    /**
     * There are the  de different states that our application can have
     */
    public enum Status {
         start,
         stop,
         background,
         foreground,
         notifReceived,
         destroy,
         pageview,
         namepageview,
         sell,
         search,
         tap,
         custom
    }

    /**
     * Constructor of ApplicationLifecycleController.
     *
     * @param context Context of application
     */
    public ApplicationLifecycleController(Context context) {
        mContext = context;
        mNumActivitiesAlive = 0;
        mNumActivities = 0;
        mApplicationStatus = Status.stop;
    }

    public Status getmApplicationStatus() {
        return mApplicationStatus;
    }

    public void setmApplicationStatus(Status appStatus) {
        mApplicationStatus = appStatus;
    }

    public String getmCustomEventName() {
        return mCustomEventName;
    }

    public void setmCustomEventName(String mCustomEventName) {
        this.mCustomEventName = mCustomEventName;
    }

    /**
     * Method run when the user starts the application.
     */
    public void applicationStart(){
        mTracker = Tracker.getInstance(mContext);
        // applicationStop sets the delete flag, so a last notification id stored before going to
        // background is cleared when the application comes back.
        if (mTracker.isDeleteNotificationId()){
            mTracker.setIdLastNotificationMo2o("");
        }
        // The request object is created lazily with the tracker's environment; its start date and
        // periodic sending are reset before the status is set and the request is sent.
        if (mTracker.getmRequest()==null){
            mTracker.setmRequest(new RequestMCM(mContext, mTracker.getmEnvironment()));
        }
        mTracker.getmRequest().setmStartDate(new Date());
        mTracker.getmRequest().initRequestPeriod();
        Log.d(TAG, "APPLICATION STARTED ");
        mApplicationStatus = Status.start;
        mTracker.getmRequest().sendRequest(0, null, false);
    }

    /**
     * Method run when the user open the application.
     */
    public void applicationRestart(){
        mTracker = Tracker.getInstance(mContext);
        if (mTracker.isDeleteNotificationId()){
            mTracker.setIdLastNotificationMo2o("");
        }
        if (mTracker.getmRequest()==null){
            mTracker.setmRequest(new RequestMCM(mContext, mTracker.getmEnvironment()));
        }
        mTracker.getmRequest().setmStartDate(new Date());
        mTracker.getmRequest().initRequestPeriod();
        Log.d(TAG, "APPLICATION FOREGROUND");
        mApplicationStatus = Status.foreground;
        mTracker.getmRequest().sendRequest(0, null, false);
    }

    /**
     * Method is run when the user stops the application.
     */
    public void applicationStop(){
        mTracker = Tracker.getInstance(mContext);
        mTracker.getmUserData().stopTrackingLocation();
        // Status is set to background before the request is sent, and the delete flag is raised
        // afterwards, so the next start or restart clears the stored notification id.
        mApplicationStatus = Status.background;
        Log.d(TAG, "APPLICATION BACKGROUND");
        mTracker.getmRequest().sendRequest(0, null, false);
        mTracker.setDeleteNotificationId(true);
        if (mTracker.getmRequest()!=null){
            mTracker.getmRequest().stopRequestPeriod();
        }
    }

    /**
     * When all the Activities are destroyed; the periodic request is stopped.
     */
    public void applicationDestroy() {
        // Like applicationStop, but the status becomes destroy and the notification flag is left
        // unchanged.
        mTracker = Tracker.getInstance(mContext);
        mTracker.getmUserData().stopTrackingLocation();
        mApplicationStatus = Status.destroy;
        Log.d(TAG, "APPLICATION FINISHED");
        mTracker.getmRequest().sendRequest(0, null, false);
        if (mTracker.getmRequest()!=null){
            mTracker.getmRequest().stopRequestPeriod();
        }
    }

    public void activityCreate(Activity activity){
        mTracker = Tracker.getInstance(mContext);
        mNumActivitiesAlive++;
        Log.i(TAG, "Activity created: " + activity.getClass().getSimpleName() + "  mNumActivities: " + mNumActivities);
    }

    public void activityStart(Activity activity){
        String namePage;
        mActivityPresent = activity;
        mTracker = Tracker.getInstance(mContext);
        // The counter rises before the status check, and only stop, destroy or background trigger
        // a transition. Example: with status stop, the first start makes the count 1 and calls
        // applicationStart. A second activity starting while the first is still started makes it 2
        // and triggers nothing.
        mNumActivities++;
        namePage = activity.getClass().getName();
        Log.i(TAG, "Activity started: " + namePage + "  mNumActivities: " + mNumActivities);

        if (mApplicationStatus.equals(Status.stop) || mApplicationStatus.equals(Status.destroy)){
            applicationStart();
        }else if (mApplicationStatus.equals(Status.background)){
            applicationRestart();
        }

        // The page carries the activity's full class name and, when present, the Google Analytics
        // user id; the status is set to pageview before the request is sent.
        if (mTracker.ismActivateMO2OEvents()){
            Page page = new Page();
            page.setPagename(namePage);
            if (Tracker.getInstance(mContext).getGAUserId()!=null){
                page.setUserIdGA(Tracker.getInstance(mContext).getGAUserId());
            }
            Log.d(TAG, "Envío MO2O Evento auto TrackingEventPage "+namePage);
            Tracker.getInstance(mContext).getmApplicationLifecycle().setmApplicationStatus(Status.pageview);
            Tracker.getInstance(mContext).getmRequest().sendRequest(5, page, true);
        }

        //GA auto TrackingEventPage
        if (Tracker.getInstance(mContext).ismActivateGAEvents() && !Tracker.getInstance(mContext).isGACustomPageEvents()){//if GA is active and GA custom page events are not

            Log.d(TAG, "Envío GA Evento auto TrackingEventPage "+namePage);
            // The screen name is set on the views tracker before the screen-view hit is built and
            // sent.
            Tracker.getInstance(mContext).getmTrackerGAViews().setScreenName(namePage);
            Tracker.getInstance(mContext).getmTrackerGAViews().send(new HitBuilders.ScreenViewBuilder().build());
        }

    }

    public void activityStop(Activity activity){
        mTracker = Tracker.getInstance(mContext);
        // Android starts the new activity before stopping the old one. Example: moving from A to B
        // takes the count from 1 to 2 and back to 1, so nothing happens. Pressing home takes it
        // from 1 to 0, which calls applicationStop and sets background.
        mNumActivities--;

        if(mNumActivities==0) {
            applicationStop();
        }
        Log.i(TAG, "Activity stopped: " + activity.getClass().getSimpleName() + "  mNumActivities: " + mNumActivities);
    }

    /**
     * Method run when is destroyed the activity.
     *
     * @param activity Activity destroyed.
     */
    public void activityDestroy(Activity activity){
        mTracker = Tracker.getInstance(mContext);
        mNumActivitiesAlive--;

        Log.i(TAG, "Activity destroyed: " + activity.getClass().getSimpleName() + "  mNumActivities: " + mNumActivities);
        // Once the last created activity is destroyed, the status becomes destroy, so the next
        // activityStart calls applicationStart instead of applicationRestart.
        if (mNumActivitiesAlive == 0){
            applicationDestroy();
        }

    }

    /**
     * Method run when the fragment was started.
     *
     * @param fragment Fragment started.
     */
    public void fragmentStart(Fragment fragment){
        mTracker = Tracker.getInstance(mContext);
        // The full class name and the simple name are passed to Utils.getString, and the result is
        // only logged; no request or status change happens here.
        String fragmentName= Utils.getString(mContext, fragment.getClass().getName(), fragment.getClass().getSimpleName());
        if (mContext !=null){
            Log.i(TAG, "Fragment started: "+fragmentName);
        }
    }

    /**
     * Overload for support-library fragments with the same behaviour as the platform-fragment
     * version.
     */
    public void fragmentStart(android.support.v4.app.Fragment fragment){
        mTracker = Tracker.getInstance(mContext);
        String fragmentName= Utils.getString(mContext, fragment.getClass().getName(), fragment.getClass().getSimpleName());
        if (mContext !=null){
            Log.i(TAG, "Fragment started: "+fragmentName);
        }
    }

    public Activity getmActivityPresent() {
        return mActivityPresent;
    }

    public void setmActivityPresent(Activity mActivityPresent) {
        this.mActivityPresent = mActivityPresent;
    }

    public void finishApplication() {
        mActivityPresent.finish();
    }

}
