/*
 * Builds and owns the two Retrofit clients used to reach the MCM backend and turns SDK events into
 * jobs that run on them. The constructor picks an environment-specific host for the config-file
 * API, installs the pinned TLS setup on both OkHttp clients and routes every callback to the main
 * looper. Metrics data is either sent at once or added to a RequestCache, which a main-thread
 * Runnable drains each period. initRequestPeriod starts that cycle and stopRequestPeriod ends it
 * with a final flush. Inbox, read, activation, registration and config calls each build a job from
 * the Tracker singleton's data and the caller's listener.
 */
package com.daltetra.mcmsdk.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.daltetra.mcmsdk.controllers.ApplicationLifecycleController;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.ApplicationClientData;
import com.daltetra.mcmsdk.datamodel.MobileMetricsData;
import com.daltetra.mcmsdk.interfaces.IConfigFileFinish;
import com.daltetra.mcmsdk.interfaces.IGetAllNotifications;
import com.daltetra.mcmsdk.interfaces.IGetInbox;
import com.daltetra.mcmsdk.interfaces.INotificationsActivateAction;
import com.daltetra.mcmsdk.interfaces.INotificationsActived;
import com.daltetra.mcmsdk.interfaces.IReadInbox;
import com.daltetra.mcmsdk.io.jobs.ActivateNotificationsJob;
import com.daltetra.mcmsdk.io.jobs.AllNotificationsJob;
import com.daltetra.mcmsdk.io.jobs.ConfigFileJob;
import com.daltetra.mcmsdk.io.jobs.InboxNotificationsJob;
import com.daltetra.mcmsdk.io.jobs.MobileMetricsJob;
import com.daltetra.mcmsdk.io.jobs.NotificationReadJob;
import com.daltetra.mcmsdk.io.jobs.NotificationsActivatedJob;
import com.daltetra.mcmsdk.io.jobs.RegiserGCMJob;
import com.daltetra.mcmsdk.utils.Constants;
import com.daltetra.mcmsdk.utils.EnvironmentEnum;
import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.NetworkUtils;
import com.daltetra.mcmsdk.utils.RequestCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestMCM {
	
	public static final String TAG = RequestMCM.class.getSimpleName();
	public static final int RESPONSE_OK = 200;
	
	private Context mContext;
	
	private SharedPreferences mPrefs;

	private Date mStartDate;
	private Handler mHandler;
	private Runnable mRequestRunnable;
	/**
	 * Metrics waiting for the next flush; sendMobilemetricsCache copies and clears it while
	 * holding the cache's own lock.
	 */
	RequestCache mRequestCache;
	// Api for every call to MCM, except for the config file
	Mo2oApi mMo2oApi;
	/**
	 * Used only for the config file; its base URL is the environment host worked out in the
	 * constructor.
	 */
	EnviromentApi mEnviromentApi;
	// Answers reach the jobs' callbacks on the main thread, as Retrofit does by itself only where
	// it detects Android (a Dalvik VM).
	private final Executor mMainThread = new Executor() {
		public void execute(Runnable command) {
			// Each command is posted to the main looper, so job callbacks may touch views
			// directly.
			new Handler(Looper.getMainLooper()).post(command);
		}
	};

	// constructor of the class, gets the context, initializes shared preferences,
	// sets the url and sets the ssl pinning
	public RequestMCM(Context context, EnvironmentEnum environment) {
		mContext = context;
		try {
			// The handler is bound to the main looper whichever thread builds this object, so
			// periodic flushes after the first run on the main thread; if creation throws,
			// mHandler stays null and no rescheduling happens.
			mHandler = new Handler(Looper.getMainLooper());
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRequestCache = new RequestCache();
		mPrefs = mContext.getSharedPreferences("mo2o_config", Context.MODE_PRIVATE);
		String urlEnviroment = "https://api3-env.mcm-sdk.example";
		Log.d(TAG, "environment " + environment);
		if (environment.toString().equalsIgnoreCase(EnvironmentEnum.PRE.toString())
				|| environment.toString().equalsIgnoreCase(EnvironmentEnum.DEV.toString())) {
			urlEnviroment = urlEnviroment.replace("-env", "-" + environment);
		} else {
			urlEnviroment = urlEnviroment.replace("-env", "");
		}
		Log.d(TAG, "environment " + environment + " Final URL " + urlEnviroment);
		// Sets SSL pinning
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// An empty KeyManager array means no client certificate is offered; the trust managers
			// from NetworkUtils.configurePinning decide which server certificates are accepted,
			// and null selects the default SecureRandom.
			sslContext.init(new KeyManager[]{}, NetworkUtils.configurePinning(mContext), null);
		} catch (Exception e) {
			// If getInstance throws, sslContext stays null and both clients keep OkHttp's default
			// socket factory.
			Log.e("Exception " + e.toString());
		}

		HttpLoggingInterceptor logging;
		// builds the Api for every call to MCM, except for the config file
		if (mMo2oApi == null) {
			logging = new HttpLoggingInterceptor();
			// Full request and response bodies are logged only in debug mode.
			if (Log.DEBUG_MODE) {
				logging.setLevel(HttpLoggingInterceptor.Level.BODY);
			} else {
				logging.setLevel(HttpLoggingInterceptor.Level.NONE);
			}
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
			if (sslContext != null) {
				httpClientBuilder.sslSocketFactory(sslContext.getSocketFactory());
			}
			OkHttpClient httpClient = httpClientBuilder.addInterceptor(logging).build();
			Retrofit retrofit =
					new Retrofit.Builder()
							.baseUrl("https://api3.mcm-sdk.example")
							.addConverterFactory(GsonConverterFactory.create())
							.client(httpClient)
							.callbackExecutor(mMainThread)
							.build();
			mMo2oApi=retrofit.create(Mo2oApi.class);
		}
		// builds the Api for getting the config file
		if (mEnviromentApi == null) {
			logging = new HttpLoggingInterceptor();
			if (Log.DEBUG_MODE) {
				logging.setLevel(HttpLoggingInterceptor.Level.BODY);
			} else {
				logging.setLevel(HttpLoggingInterceptor.Level.NONE);
			}
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
			if (sslContext != null) {
				httpClientBuilder.sslSocketFactory(sslContext.getSocketFactory());
			}
			OkHttpClient httpClient = httpClientBuilder.addInterceptor(logging).build();
			Retrofit retrofit =
					new Retrofit.Builder()
							.baseUrl(urlEnviroment)
							.client(httpClient)
							.addConverterFactory(GsonConverterFactory.create())
							.callbackExecutor(mMainThread)
							.build();
				mEnviromentApi=retrofit.create(EnviromentApi.class);
		}
	}
	
	
	// start date used when composing the mobile metrics data
	public void setmStartDate(Date mStartDate) {
		this.mStartDate = mStartDate;
	}
	
	// clock to send the cached mobileMetrics periodically
	public void initRequestPeriod() {
		// Removing any pending run first keeps repeated calls from leaving two runnables that each
		// repost themselves.
		cancelRequestPeriod();

		Log.d(TAG,"initRequestPeriod ");
		// repeats itself every Constants.REQUEST_PERIOD until stopRequestPeriod
		// is called
		mRequestRunnable = new Runnable() {

			public void run() {
				sendMobilemetricsCache();

				if (mHandler != null){
					mHandler.postDelayed(mRequestRunnable, Constants.REQUEST_PERIOD);
				}
			}
		};

		// The first flush runs at once on the caller's thread; later ones follow every
		// Constants.REQUEST_PERIOD through mHandler.
		mRequestRunnable.run();
	}

	public void stopRequestPeriod() {
		cancelRequestPeriod();
		// The cycle is cancelled before the last flush so nothing queued stays waiting for a
		// restart.
		sendMobilemetricsCache();
	}

	private void cancelRequestPeriod() {
		if (mHandler != null && mRequestRunnable != null){
			mHandler.removeCallbacks(mRequestRunnable);
		}
	}

	// Generates mobileMetricsData and sends or queues it, depending on the type of request
	public String sendRequest(int typeRequest, Object extraData, boolean enqueue) {
		// Public callers cannot pass an exception text, so it is always null here.
		return sendRequest(typeRequest, extraData, null, enqueue);
	}
	

	private String sendRequest(final int typeRequest, Object extraData,
			final String exception, boolean enqueue) {
		String result = "";
		// depending on the type of request, the parameters are built and sent.
		switch (typeRequest) {
		// request types that send mobile metrics data
		case 0:
		// For types 0 and 5, enqueue true holds the data until the next flush, and false sends it
		// at once through a MobileMetricsJob.
		case 5:
			MobileMetricsData mobileMetricsData = NetworkUtils.composeMobileMetricsData(mContext, mPrefs, mStartDate, extraData);
			Log.d("Send request " + mobileMetricsData.toString());
			if (enqueue){
				addDataToCache(mobileMetricsData);
			} else {
				new MobileMetricsJob(getmMo2oApi(), mobileMetricsData)
						.sendMobileMetricsData();
			}
			break;
		// notification received
		case 3: {
			// Type 3 ignores extraData and enqueue and always queues its metrics.
			setNotificationReceived();
		}
			break;
		// register the device for push notifications
		case 2: {
			// Type 2 also ignores extraData and enqueue; any other type does nothing.
			registerGCM();
		}
			break;
		default:
			break;
		}
		return result;
	}

	public void getNotificationsInbox(IGetInbox iGetinbox, int limit) {
		new InboxNotificationsJob(getmMo2oApi(), Tracker.getInstance(mContext), limit, iGetinbox).getInboxNotifications();
	}

	public void getAllNotifications(IGetAllNotifications iGetAllinbox, int limit) {
		new AllNotificationsJob(getmMo2oApi(), Tracker.getInstance(mContext), limit, iGetAllinbox).getAllNotifications();
	}

	public void setNotificationRead(IReadInbox iReadNotification, String notifId) {
		new NotificationReadJob(getmMo2oApi(), notifId, Tracker.getInstance(mContext), iReadNotification).readNotification();
	}
	

	public void registerGCM()  {
		try {
			final Tracker mTracker=Tracker.getInstance(mContext);
			// Location tracking is stopped right after the registration job is started; any
			// exception from either step is logged and not rethrown.
			new RegiserGCMJob(getmMo2oApi(), mContext).registerGCM();
			mTracker.getmUserData().stopTrackingLocation();
		} catch (Exception e) {
			Log.e("Register device failed " + e.toString());
		}

	}

	// sets the application status to notifReceived and queues
	// a mobileMetrics request
	private void setNotificationReceived() {
		// The lifecycle status is changed before the metrics data is composed.
		Tracker.getInstance(mContext).getmApplicationLifecycle().setmApplicationStatus(
				ApplicationLifecycleController.Status.notifReceived);
		MobileMetricsData data = NetworkUtils.composeMobileMetricsData(mContext, mPrefs, mStartDate, null);
		addDataToCache(data);
	}
	
	
	// call to get config file
	public void getConfigFile(IConfigFileFinish iTrans) {
		// The config job uses the environment API with the app id and language code held by the
		// tracker.
		ApplicationClientData mApplication=Tracker.getInstance(mContext).getmApplication();
		ConfigFileJob configFile = new ConfigFileJob(mEnviromentApi,
				mApplication.getmAppId(),
				mApplication.getmLanguageCode(), iTrans);
		configFile.getConfigFile();
	}
	

	public void setNotificationsActivated(INotificationsActivateAction iNotificationsActivate, boolean activated) {
		Tracker mTracker=Tracker.getInstance(mContext);
		// Activation and its status query use the main API field directly, together with the
		// tracker's app id and device UDID.
		new ActivateNotificationsJob(mMo2oApi, mTracker.getmApplication().getmAppId(),
				mTracker.getmDevice().getmDeviceUDID(),
				activated,
				iNotificationsActivate).enableNotifications();
	}

	public void isNotificationsActivated(INotificationsActived iNotificationsActived) {
		Tracker mTracker=Tracker.getInstance(mContext);
		new NotificationsActivatedJob(mMo2oApi, mTracker.getmApplication().getmAppId(),
				mTracker.getmDevice().getmDeviceUDID(),
				iNotificationsActived).isNotificationActivated();
	}

	private void sendMobilemetricsCache(){
		Log.i(Tracker.TAG, "Sending urls.. ");
		try {

			ArrayList<MobileMetricsData> listCopy;

			// Copying and clearing under one lock means items added while jobs are started go to
			// the next flush, and each item is sent once; for example, three queued items start
			// three jobs and leave the cache empty.
			synchronized (mRequestCache){
				listCopy = new ArrayList<>(mRequestCache);
				mRequestCache.clear();
			}

			int cacheSize = listCopy.size();
			for (int i = 0; i < cacheSize; i++) {
				MobileMetricsData data = listCopy.get(i);
				Log.i(Tracker.TAG, "Sending .. " + i);
				new MobileMetricsJob(getmMo2oApi(), data)
						.sendMobileMetricsData();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private void addDataToCache(MobileMetricsData mobileMetricsData) {
		Log.i(Tracker.TAG, "addDataToCache.. ");
		mRequestCache.add(mobileMetricsData);
		Log.i(Tracker.TAG, "addDataToCache.. size " + mRequestCache.size());
	}

		public EnviromentApi getmEnviromentApi() {
		return mEnviromentApi;
	}
	
	
	public Mo2oApi getmMo2oApi() {
		return mMo2oApi;
	}
	

}
