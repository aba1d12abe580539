/*
 * Holds one shared Tracker, built on the first getInstance call, that gathers application, system,
 * device and user data, reads feature flags through Utils, and sets up a Google Analytics tracker
 * when that is enabled. Server work (config file, inbox, read marks, notification activation, user
 * document) goes through a single RequestMCM. The static mContext is replaced on every getInstance
 * call, so all methods use the most recently passed Context. initConfigFile starts an asynchronous
 * load whose result arrives in onFinishConfigFile; until then getMo2oTranscoderUrl and
 * getMo2oConfigApp return empty strings. The advertising id is fetched on a background task and
 * may not be ready right after construction.
 */
package com.daltetra.mcmsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.daltetra.mcmsdk.datamodel.AlertVersionData;
import com.daltetra.mcmsdk.datamodel.ApplicationClientData;
import com.daltetra.mcmsdk.datamodel.ConfigData;
import com.daltetra.mcmsdk.datamodel.DeviceFeaturesData;
import com.daltetra.mcmsdk.datamodel.MCMNotification;
import com.daltetra.mcmsdk.datamodel.MobileSystemData;
import com.daltetra.mcmsdk.datamodel.UserData;
import com.daltetra.mcmsdk.interfaces.IAlertVersionAction;
import com.daltetra.mcmsdk.interfaces.IConfigFileFinish;
import com.daltetra.mcmsdk.interfaces.IConfigurationWSFinish;
import com.daltetra.mcmsdk.interfaces.IGetAllNotifications;
import com.daltetra.mcmsdk.interfaces.IGetInbox;
import com.daltetra.mcmsdk.interfaces.INotificationsActivateAction;
import com.daltetra.mcmsdk.interfaces.INotificationsActived;
import com.daltetra.mcmsdk.interfaces.IReadInbox;
import com.daltetra.mcmsdk.io.RequestMCM;
import com.daltetra.mcmsdk.utils.EnvironmentEnum;
import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class Tracker implements IConfigFileFinish{

	public static final String TAG = Tracker.class.getSimpleName();
	/**
	 * Static and overwritten by each getInstance call, even when the instance already exists, so
	 * it is not necessarily the Context the singleton was built with.
	 */
	private static Context mContext;

	//System info (app, system, device & user)
	private ApplicationClientData mApplication;
	private MobileSystemData mSystem;
	private DeviceFeaturesData mDevice;
	private UserData mUserData;
	private String mAaid;
	private ConfigData mConfigData;
	private IConfigurationWSFinish mIConfigurationWSFinish;

	//Features enabled
	private boolean mActivateMO2OEvents, mActivateGAEvents;
	private boolean mActivateGAAutoActivityTracking;
	private boolean mActivateGAAdvertisingIdCollectionEvents;
	private boolean mActivateGAReporting;
	private boolean mGACustomPageEvents;

	/**
	 * Static, so the value read in initTrackingOptions is kept in the class rather than in the
	 * instance.
	 */
	private static boolean disableDialogNotification = false;

	//Data
	private MCMNotification mMCMNotification;

	//Modules
	private RequestMCM mRequest;
	private ApplicationLifecycleController mApplicationLifecycle;

	//GA
	private GoogleAnalytics mTrackerGAEvents;
	private com.google.android.gms.analytics.Tracker mTrackerGAViews;

	//enviroment
	private EnvironmentEnum mEnvironment = EnvironmentEnum.PRO;

	private Context WebNotifContext, notifCloseContext;
	private String mIdLastNotificationMo2o = "";

	//Control de Start/Stop
	private boolean appStarted = false;
	//Control de regeneracion de notificationId
	private boolean deleteNotificationId = true;

	/**
	 * Set once by the first getInstance call and reused afterwards.
	 */
	private static Tracker mInstance = null;

	public EnvironmentEnum getmEnvironment() {
		return mEnvironment;
	}

	/**
	 * Relies on getInstance having stored mContext first. All steps share one try block, so an
	 * exception in any step skips the remaining steps and leaves their fields null; getmRequest,
	 * getmMCMNotification and getmApplicationLifecycle build their objects on demand to cover that
	 * case. initEnvironment must run before initModulesMCM because the RequestMCM is built with
	 * getmEnvironment().
	 */
	private Tracker() {
		try {
			Log.DEBUG_MODE = Utils.getBoolean(mContext, "logcat_enabled", false);
			//Getting AAID in background
			new GetGAIDTask().execute();
			initApplicationInfo();
			initEnvironment();
			initSystemInfo();
			initDeviceInfo();
			initUserData();
			initModulesMCM();
			initGCMData();
			initTrackingOptions();
		} catch (Exception e) {
			Log.e(TAG,e.getMessage());
		}
	}

	private void initEnvironment() {
		// The "env" setting defaults to "pro" when absent, and a null result from the lookup falls
		// back to PRO, so mEnvironment is never left null.
		mEnvironment = EnvironmentEnum.isEnvironmentEnabled(Utils.getString(mContext, "env", "pro"));
		if(mEnvironment == null) {
			mEnvironment = EnvironmentEnum.PRO;
		}
		Log.d(TAG,"initEnvironment..."+mEnvironment.toString());
	}

	public void initConfigFile(){
		Log.d(TAG,"initConfigFile...");
		RequestMCM requestMCM = getmRequest();
		// Passes this as the IConfigFileFinish, so the result is delivered to onFinishConfigFile.
		requestMCM.getConfigFile(this);
	}

	@Override
	public void onFinishConfigFile(ConfigData configData) {
		mConfigData = configData;
		if(mConfigData != null){
			mConfigData = configData;
			mApplication.setmAlertVersionData(mConfigData.getAlert());
			if(mIConfigurationWSFinish != null){
				mIConfigurationWSFinish.onFinishConfigurationWS(true);
			}
		}else{
			if(mIConfigurationWSFinish != null){
				mIConfigurationWSFinish.onFinishConfigurationWS(false);
			}
		}
	}

	/**
	 * Expects onFinishConfigFile to have stored alert data in mApplication first; shows it over
	 * the activity the lifecycle controller reports as present, with the listener set through
	 * setmIAlertVersionAction.
	 */
	public void doAlertVersionUpdate(){
		AlertVersionData alertData = mApplication.getmAlertVersionData();
		alertData.showAlert(mApplicationLifecycle.getmActivityPresent(), mContext, mIAlertVersionAction);
	}

	private void initModulesMCM() {
		Log.d(TAG,"initModulesMCM...");
		mRequest = new RequestMCM(mContext,getmEnvironment());
		mApplicationLifecycle = new ApplicationLifecycleController(mContext); 
	}

	public static Tracker getInstance(Context c) {
		// Stored before the null check because the constructor reads mContext.
		mContext = c;
		if (mInstance == null) { 
			mInstance = new Tracker();
			Log.d(TAG, "MCM SDK started. Version 6.1.7");
		}
		return mInstance; 
	}

	/**
	 * NameNotFoundException is thrown up to the constructor, which logs it and skips the remaining
	 * init steps.
	 */
	private void initApplicationInfo() throws PackageManager.NameNotFoundException {
		Log.d(TAG, "initApplicationInfo...");
		mApplication = new ApplicationClientData(mContext);
	}

	private void initSystemInfo() {
		Log.d(TAG,"initSystemInfo...");
		mSystem = new MobileSystemData();
	}

	private void initDeviceInfo() {
		Log.d(TAG,"initDeviceInfo...");
		mDevice = new DeviceFeaturesData(mContext);
	}

	/**
	 * Every flag is read with a default of false, so a missing setting turns the feature off; for
	 * the dialog flag false means dialogs stay enabled.
	 */
	private void initTrackingOptions() {
		Log.d(TAG,"initTrackingOptions...");
		//Configuracion:
		mActivateMO2OEvents = Utils.getBoolean(mContext, "mo2o_tracking_enabled", false);//Default = disable
		Log.d(TAG,"[initTrackingOptions] Tracker MO2O "+mActivateMO2OEvents);
		mActivateGAEvents = Utils.getBoolean(mContext, "ga_tracking_enabled", false);//Default = disable
		Log.d(TAG,"[initTrackingOptions] Tracker GA "+mActivateGAEvents);
		mActivateGAAutoActivityTracking = Utils.getBoolean(mContext, "ga_autoActivityTracking", false);//Default = disable
		Log.d(TAG,"[initTrackingOptions] Tracker GA_AUTOACTIVITY_TRACKING_ENABLE "+mActivateGAAutoActivityTracking);
		mActivateGAAdvertisingIdCollectionEvents = Utils.getBoolean(mContext, "ga_activateGAAdvertisingIdCollectionEvents", false);//Default = disable
		Log.d(TAG,"[initTrackingOptions] Tracker GA_ADVERTAISING_ID_COLLECTION_ENABLE "+mActivateGAAdvertisingIdCollectionEvents);
		mActivateGAReporting = Utils.getBoolean(mContext, "ga_reportUncaughtExceptions", false);//Default = disable
		Log.d(TAG,"[initTrackingOptions] Tracker GA_EXCEPTION_REPORTING "+mActivateGAReporting);
		mGACustomPageEvents = Utils.getBoolean(mContext, "ga_custom_page_events", false);//Default = disable
		Log.d(TAG,"[initTrackingOptions] Tracker GA_CUSTOM_PAGE_EVENTS "+mGACustomPageEvents);
		disableDialogNotification= Utils.getBoolean(mContext, "dialog_notification_disabled", false);//Default = enable
		Log.d(TAG, "[initDialogOptions] DIALOG_DISABLED "+disableDialogNotification);

		// The Analytics objects are only created when GA events are on; otherwise
		// getmTrackerGAEvents and getmTrackerGAViews return null unless set from outside.
		if(mActivateGAEvents){
			try{
				// An empty tracking id is passed on as is when "ga_trackingId" is not configured.
				String uaGA = Utils.getString(mContext, "ga_trackingId", "");//Default = ""
				Log.d(TAG, "[initTrackingOptions] Tracker GA id "+uaGA);
				mTrackerGAEvents = GoogleAnalytics.getInstance(mContext);
				// Sets the local dispatch period of Google Analytics, which that library measures
				// in seconds.
				mTrackerGAEvents.setLocalDispatchPeriod(100);
				mTrackerGAViews = mTrackerGAEvents.newTracker(uaGA);
				mTrackerGAViews.enableAutoActivityTracking(mActivateGAAutoActivityTracking);
				mTrackerGAViews.enableAdvertisingIdCollection(mActivateGAAdvertisingIdCollectionEvents);
				mTrackerGAViews.enableExceptionReporting(mActivateGAReporting);
				mTrackerGAEvents.setDryRun(false);
				mTrackerGAEvents.getLogger().setLogLevel(1);
			}catch(Exception e){
				Log.d(TAG, "[initTrackingOptions] Tracker GA Error "+e.getMessage());
			}catch(NoClassDefFoundError ex){
				Log.e("Google Analytics library not found");
			}

		}
	}

	private void initUserData() {
		Log.d(TAG,"initUserData...");
		// Location tracking in UserData follows the "location_tracking_enabled" setting, off by
		// default.
		mUserData = new UserData(mContext,Utils.getBoolean(mContext, "location_tracking_enabled", false));
	}

	private void initGCMData() {
		Log.d(TAG,"initGCMData...");
		mMCMNotification = new MCMNotification();
	}

	/**
	 * Does nothing when the lifecycle controller was never created, because it reads the field
	 * rather than the lazy getter getmApplicationLifecycle. registerHybridApplication behaves the
	 * same way.
	 */
	public void initApp(){
		if(mApplicationLifecycle!=null) {
			mApplicationLifecycle.applicationStart();
		}
	}

	public ApplicationClientData getmApplication() {
		return mApplication;
	}

	public MobileSystemData getmSystem() {
		return mSystem;
	}

	public DeviceFeaturesData getmDevice() {
		return mDevice;
	}

	public UserData getmUserData() {
		return mUserData;
	}

	public void setmUserData(UserData mUserData) {
		this.mUserData = mUserData;
	}

	public boolean ismActivateGAEvents() {
		return mActivateGAEvents;
	}

	public void setmActivateGAEvents(boolean mActivateGAEvents) {
		this.mActivateGAEvents = mActivateGAEvents;
	}

	public boolean ismActivateMO2OEvents() {
		return mActivateMO2OEvents;
	}

	public void setmActivateMO2OEvents(boolean mActivateMO2OEvents) {
		this.mActivateMO2OEvents = mActivateMO2OEvents;
	}

	public RequestMCM getmRequest() {
		// Builds the request on demand with the current environment when construction did not get
		// as far as initModulesMCM.
		if(mRequest==null){
			mRequest = new RequestMCM(mContext, getmEnvironment());
		}
		return mRequest;
	}

	public void setmRequest(RequestMCM mRequest) {
		this.mRequest = mRequest;
	}

	public Context getWebNotifContext() {
		return WebNotifContext;
	}

	public void setWebNotifContext(Context webNotifContext) {
		WebNotifContext = webNotifContext;
	}

	public Context getNotifCloseContext() {
		return notifCloseContext;
	}

	public void setNotifCloseContext(Context notifCloseContext) {
		this.notifCloseContext = notifCloseContext;
	}

	public String getIdLastNotificationMo2o() {
		return mIdLastNotificationMo2o;
	}

	public void setIdLastNotificationMo2o(String mIdLastNotificationMo2o) {
		this.mIdLastNotificationMo2o = mIdLastNotificationMo2o;
	}

	public MCMNotification getmMCMNotification() {
		// Built on demand so callers never receive null, even after setmMCMNotification(null).
		if(mMCMNotification == null){
			mMCMNotification = new MCMNotification();
		}
		return mMCMNotification;
	}

	public void setmMCMNotification(MCMNotification mMCMNotification) {
		this.mMCMNotification = mMCMNotification;
	}

	public ApplicationLifecycleController getmApplicationLifecycle() {
		// Built on demand, unlike initApp and registerHybridApplication, which read the field
		// directly.
		if(mApplicationLifecycle == null){
			mApplicationLifecycle = new ApplicationLifecycleController(mContext);
		}
		return mApplicationLifecycle;
	}

	public GoogleAnalytics getmTrackerGAEvents() {
		return mTrackerGAEvents;
	}

	public void setmTrackerGAEvents(GoogleAnalytics mTrackerGAEvents) {
		this.mTrackerGAEvents = mTrackerGAEvents;
	}

	public com.google.android.gms.analytics.Tracker getmTrackerGAViews() {
		return mTrackerGAViews;
	}

	public void setmTrackerGAViews(
			com.google.android.gms.analytics.Tracker mTrackerGAViews) {
		this.mTrackerGAViews = mTrackerGAViews;
	}

	public boolean isGACustomPageEvents() {
		return mGACustomPageEvents;
	}

	public boolean isAppStarted() {
		return appStarted;
	}

	public void setAppStarted(boolean value) {
		this.appStarted = value;
	}

	public String getMo2oTranscoderUrl(){
		// Empty until onFinishConfigFile has stored a non-null ConfigData.
		String transcoder = "";
		if(mConfigData!= null){
			transcoder = mConfigData.getTranscoder();
		}
		return transcoder;
	}

	public String getMo2oConfigApp(){
		String configApp = "";
		// Both the config and its config-app part must be present; otherwise the result is an
		// empty string.
		if(mConfigData!= null && mConfigData.getConfigApp()!=null){
			configApp = mConfigData.getConfigApp().toString();
		}
		return configApp;
	}

	//Hybrid
	public void registerHybridApplication(){
		if(mApplicationLifecycle!=null) {
			mApplicationLifecycle.applicationStart();
		}
	}

	public void getInboxNotifications(IGetInbox iGetInbox, int limit) {
		// With a null listener nothing is requested, because there would be nowhere to deliver the
		// result.
		if(iGetInbox!=null){
			Log.d(TAG, "Getting INBOX notifications, excluding chat, LIMIT "+ limit +" ...");
			RequestMCM request = getmRequest();
			request.getNotificationsInbox(iGetInbox, limit);
		}
	}

	public void getAllNotifications(IGetAllNotifications iGetAllNotifications, int limit) {
		if(iGetAllNotifications!=null){
			Log.d(TAG, "Getting ALL notifications, including chat, LIMIT "+ limit +" ...");
			RequestMCM request = getmRequest();
			request.getAllNotifications(iGetAllNotifications, limit);
		}
	}

	public void readInboxNotification(IReadInbox iReadInbox, String notificationId) {
		// A null listener or a null or empty id sends nothing.
		if(iReadInbox!=null && !TextUtils.isEmpty(notificationId)){
			Log.d(TAG, "Reading notification "+notificationId);
			RequestMCM request = getmRequest();
			request.setNotificationRead(iReadInbox, notificationId);
		}
	}

	public void readInboxNotifications(IReadInbox iReadInbox, ArrayList<String> notificationsId) {
		// Ids are joined with commas and go through the same call as a single id, so ["a","b"] is
		// sent as "a,b". A null or empty list sends nothing.
		if(iReadInbox!=null && notificationsId!=null && notificationsId.size()>0){
			String notisIds = TextUtils.join(",", notificationsId);
			Log.d(TAG, "Reading notifications "+notisIds);
			RequestMCM request = getmRequest();
			request.setNotificationRead(iReadInbox, notisIds);
		}
	}

	public void activateNotifications(INotificationsActivateAction iNotificationsActivate, boolean activate){
		// Does nothing when the listener is null.
		if(iNotificationsActivate!=null){
			Log.d(TAG, "Activate notifications "+String.valueOf(activate));
			RequestMCM request = getmRequest();
			request.setNotificationsActivated(iNotificationsActivate, activate);
		}
	}

	public void isNotificationsActivated(INotificationsActived iNotificationsActived){
		// Does nothing when the listener is null, since the flag is only reported through it.
		if(iNotificationsActived!=null){
			Log.d(TAG, "Getting notifications flag active ...");
			RequestMCM request = getmRequest();
			request.isNotificationsActivated(iNotificationsActived);
		}
	}

	private IAlertVersionAction mIAlertVersionAction;

	public void setmIAlertVersionAction(IAlertVersionAction iAlertVersionAction){
		this.mIAlertVersionAction = iAlertVersionAction;
	}

	public IAlertVersionAction getmIAlertVersionAction(){
		return this.mIAlertVersionAction;
	}

	public IConfigurationWSFinish getmIConfigurationWSFinish() {
		return mIConfigurationWSFinish;
	}

	public void setmIConfigurationWSFinish(
			IConfigurationWSFinish mIConfigurationWSFinish) {
		this.mIConfigurationWSFinish = mIConfigurationWSFinish;
	}

	public boolean isDeleteNotificationId() {
		return deleteNotificationId;
	}

	public void setDeleteNotificationId(boolean deleteNotificationId) {
		this.deleteNotificationId = deleteNotificationId;
	}

	public String getGAUserId(){
		// Returns null when setGAUserId has never stored a value or last received a blank one.
		SharedPreferences sharedPref = mContext.getSharedPreferences("mo2o_config",Context.MODE_PRIVATE);
		return sharedPref.getString("userIdGA", null);
	}

	/**
	 * Call to SDK for set user id user in Google Analytics
	 * @param gaUserId
	 */
	public void setGAUserId(String gaUserId){
		SharedPreferences sharedPref = mContext.getSharedPreferences("mo2o_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		if(gaUserId != null && gaUserId.trim().length() != 0){
			editor.putString("userIdGA", gaUserId);
			if(mTrackerGAViews != null ){
				mTrackerGAViews.set("&uid", gaUserId);
			}
		}else {
			editor.remove("userIdGA");
			if(mTrackerGAViews != null ){
				mTrackerGAViews.set("&uid", "");
			}
		} 
		editor.commit();
	}

	public String getUserDoc(){
		// Returns null when no document is stored.
		SharedPreferences sharedPref = mContext.getSharedPreferences("mo2o_config", Context.MODE_PRIVATE);
		return sharedPref.getString("userDoc", null);
	}

	/**
	 * Call to SDK for store the user document and send it to the server
	 * @param userDoc
	 */
	public void setUserDoc(String userDoc){
		SharedPreferences sharedPref = mContext.getSharedPreferences("mo2o_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// A null or whitespace-only value removes the stored document; the request in either case
		// is sent after commit() has written the change.
		if(userDoc != null && userDoc.trim().length() != 0){
			editor.putString("userDoc", userDoc);
		}else{
			editor.remove("userDoc");
		}
		editor.commit();
		getmRequest().sendRequest(2, null, false);
	}

	public String getAaid() {
		// Null until the background task has run, and an empty string when the id could not be
		// read.
		return mAaid;
	}

	public boolean isDisableDialogNotification() {
		return disableDialogNotification;
	}

	/**
	 * Asynchronous task: Get the GAID (GoogleAdvertisingId) for not block main thread (UI)
	 */
	private class GetGAIDTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String...args) {
			// Reset to an empty string first, so any failure below leaves "" rather than null or
			// an old value.
			mAaid = "";
			try {
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
				// Only a non-null id replaces the empty default.
				if(adInfo!=null && adInfo.getId()!=null){
					mAaid = adInfo.getId();
				}
			} catch (NoClassDefFoundError e){
				Log.e("Not posible get AAID: NoClassDefFoundError: "+e.getMessage());
			} catch (IllegalStateException e) {
				Log.e("Not posible get AAID: IllegalStateException");
			} catch (GooglePlayServicesRepairableException e) {
				Log.e("Not posible get AAID: GooglePlayServicesRepairableException");
			} catch (IOException e) {
				// The most likely cause is that the old version of the service does not support 
				// getting AdvertisingId
				Log.e("Not posible get AAID: old version of the service doesn't support getting AdvertisingId");
			} catch (GooglePlayServicesNotAvailableException e) {
				Log.e("Not posible get AAID: Google Play Services Not Available");
			} catch (Exception e) {
				Log.e("Can not get AAID: "+e.getMessage());
				e.printStackTrace();
			}
			return mAaid;

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread and stores the same value that doInBackground already wrote.
			mAaid = result;
		}
	}

}
