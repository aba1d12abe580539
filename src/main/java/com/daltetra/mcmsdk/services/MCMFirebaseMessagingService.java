/*
 * Turns incoming FCM data messages into system notifications. onMessageReceived drops messages
 * when notifications are disabled, when they lack message, URL and deep link, or when id checking
 * is on and no id is present; it then copies every data entry into mExtras, records the id on the
 * Tracker, posts the notification and broadcasts the MCMNotification inside the app's package. The
 * tap intent targets either the top activity of a running task that matches the configured package
 * and activity, or the configured activity itself; both carry mExtras, so mExtras must be filled
 * before showNotification runs. Icon, colour and large icon are looked up by resource name in the
 * host package.
 */
package com.daltetra.mcmsdk.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.datamodel.MCMNotification;
import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCMFirebaseMessagingService extends FirebaseMessagingService {
	
	public static final String TAG = "MCM";
	public static String MCM_NOTIFICATION_ACTION = "com.daltetra.mcm.MCMNotification";
	public static String MCM_NOTIFICATION_DATA = "com.daltetra.mcm.data";
	private static final String NOTIFICATION_ID = "data.n";
	private static final String NOTIFICATION_MESSAGE = "message";
	private static final String NOTIFICATION_IMAGE = "data.i";
	private static final String NOTIFICATION_URL = "data.url";
	private static final String NOTIFICATION_DEEPLINK = "data.dl";
	private static final String PREF_NOTIF_DATA = "notif_data";
	private SharedPreferences notifPreferences;
	private boolean mMO2ODebug = true;
	private Bundle mExtras;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Map<String, String> data = remoteMessage.getData();

		// true is passed as the fallback, so notifications are on unless the setting says
		// otherwise.
		final boolean isEnabled = Utils.getBoolean(getApplicationContext(), "notifications_enabled", true);

		// Messages with an empty data map are ignored entirely.
		if (isEnabled && !data.isEmpty()) {

			if (mMO2ODebug) Log.d(TAG,"Data : "+data.toString());

			String notificationMessage = "";
			String notificationURL = null;
			String notificationDeepLink = null;

			if (data.containsKey(NOTIFICATION_MESSAGE)) {
				notificationMessage = data.get(NOTIFICATION_MESSAGE);
			}

			if (mMO2ODebug) Log.d(TAG,"Notification Message: " + notificationMessage);

			if (data.containsKey(NOTIFICATION_URL)) {
				notificationURL = data.get(NOTIFICATION_URL);
			}

			if (mMO2ODebug) Log.d(TAG,"Notification url: " + notificationURL);

			if (data.containsKey(NOTIFICATION_DEEPLINK)) {
				notificationDeepLink = data.get(NOTIFICATION_DEEPLINK);
			}

			if (mMO2ODebug) Log.d(TAG,"Notification dl: " + notificationDeepLink);

			// One non-empty field is enough; for example an empty message with a URL still posts a
			// notification with empty text.
			if (TextUtils.isEmpty(notificationMessage) &&
					TextUtils.isEmpty(notificationURL) &&
			TextUtils.isEmpty(notificationDeepLink)){
				if (mMO2ODebug) Log.d(TAG,"Notification not shown. NO DATA:: Message & URL &DL empty ");
				return;
			}

			String appName = Utils.getString(getApplicationContext(), "notif_title", "");
			String notificationImage = data.get(NOTIFICATION_IMAGE);
			boolean checkMCMNotification = Utils.getBoolean(getApplicationContext(),"mo2o_notifications_check", false);

			String notificationId = "";
			if ( data.containsKey(NOTIFICATION_ID) && !TextUtils.isEmpty(data.get(NOTIFICATION_ID))) {
				notificationId = data.get(NOTIFICATION_ID);
			}

			Log.d(TAG, "NOTIFICATION id " +notificationId);
			// When mo2o_notifications_check is true, messages without a non-empty "data.n" are
			// dropped here.
			if ((checkMCMNotification) && ( TextUtils.isEmpty(notificationId))) {
				Log.d(TAG, "NOTIFICATION NOT TREATED " );
				return;
			}
			Log.d(TAG, "NOTIFICATION TREATED " + notificationId);

			MCMNotification MCMNotification = new MCMNotification();
			MCMNotification.setmNotificationId(notificationId);
			MCMNotification.setMessage(notificationMessage);
			MCMNotification.setmURL(notificationURL);
			MCMNotification.setmNotificationId(notificationId);

			// guardar variables extras
			mExtras = new Bundle();
			Object value;
			HashMap<String, Object> params = new HashMap<>();
			// Every entry, including the message and id keys, goes both into params and into
			// mExtras, which becomes the extras of the tap intent.
			for (String key : data.keySet()) {
				value = data.get(key);
				params.put(key, value);
				mExtras.putString(key, (String) value);
			}
			MCMNotification.setmParams(params);

			saveNotification(getApplicationContext(), MCMNotification);

			Tracker.getInstance(getApplicationContext()).setIdLastNotificationMo2o(notificationId);
			Tracker.getInstance(getApplicationContext()).setDeleteNotificationId(false);

			showNotification(notificationId, appName, notificationMessage, notificationImage);

			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(MCM_NOTIFICATION_ACTION);
			// Restricting the broadcast to this package keeps it from reaching receivers in other
			// apps.
			broadcastIntent.setPackage(getPackageName());
			broadcastIntent.putExtra(MCM_NOTIFICATION_DATA, MCMNotification);
			sendBroadcast(broadcastIntent);
		}
	}

	private Intent getNotificationIntent(Context context) {
		try {
			final ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
			// Up to 20 tasks are scanned and the first match decides the intent.
			final List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(20);

			final String packageName = Utils.getString(context, "notification_activity_2_launch_package","");
			final String activityName = Utils.getString(context, "notification_activity_2_launch","");

			for (int i=0; i<taskInfo.size(); i++) {
				ActivityManager.RunningTaskInfo task = taskInfo.get(i);

				if (isActivityConfiguratedForGCM(task, packageName, activityName)) {
					return configureIntentToLaunchBackground(context, task);
				}
			}

		}
		catch (Exception e) {
			Log.d(TAG, "getNotificationIntent error activity");
			e.printStackTrace();
		}
		// Reached when no task matches or when anything above throws, including
		// ClassNotFoundException from the background path.
		return configureIntentToLaunchForeground(context);
	}

	private void showNotification(final String notifID, final String appName, final String message, final String notificationImage) {

		Context context = getApplicationContext();

		// Millis cast to int give each PendingIntent its own request code; with a repeated code,
		// FLAG_UPDATE_CURRENT would replace the extras of an earlier pending intent.
		int requestID = (int) System.currentTimeMillis();
		PendingIntent resultPendingIntent = PendingIntent.getActivity (context, requestID, getNotificationIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;

		// Below Jelly Bean the compat builder is used, without colour, large icon, channel or
		// expanded style.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(getStatusBarIcon(context))
			.setContentTitle(appName)
			.setContentText(message);

			mBuilder.setContentIntent(resultPendingIntent);
			mBuilder.setAutoCancel(true);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

			notification = mBuilder.build();
		}
		else {

			Notification.Builder notificationBuilder = new Notification.Builder(context)
			.setContentTitle(appName).setContentText(message)
			.setSmallIcon(getStatusBarIcon(context))
			.setContentIntent(resultPendingIntent)
			.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
			.setAutoCancel(true);


			// getStatusBarColor returns a resource id, 0 when the app defines none; getColor then
			// resolves that id to the colour value.
			if (getStatusBarColor(context) != 0) {
				notificationBuilder.setColor(getResources().getColor(getStatusBarColor(context)));
			}

			if (getLargeIcon(context) != null) {
				// The large icon is turned into a Bitmap by casting the drawable to
				// BitmapDrawable.
				notificationBuilder.setLargeIcon(((BitmapDrawable)getLargeIcon(context)).getBitmap());
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Log.d(TAG, "VERSION.SDK_INT OREO" );
				// Creates the default notification channel on Android 8.0 (API 26) and higher
				String channelId = "default_channel_id";
				String channelDescription = "Default Channel";
				String channelName = "Android Channel";
				// The channel is only created when absent, so edits to these name, description or
				// importance values do not reach devices where it already exists.
				if (mNotifyMgr.getNotificationChannel(channelId) == null)
				{
					int importance = NotificationManager.IMPORTANCE_HIGH;
					NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
					notificationChannel.setDescription(channelDescription);
					notificationChannel.setLightColor(Color.YELLOW);
					notificationChannel.enableVibration(true);
					mNotifyMgr.createNotificationChannel(notificationChannel);
				}
				notificationBuilder.setChannelId(channelId);
			}

			// The image is downloaded on the current thread; if the download fails, bigPicture
			// receives null.
			if (notificationImage != null && ! notificationImage.equals("")) {
				notification = new Notification.BigPictureStyle(notificationBuilder)
						.bigPicture(getBitmapFromURL(notificationImage))
						.setSummaryText(message).build();
			}
			else {
				notification = new Notification.BigTextStyle(notificationBuilder)
						.bigText(message).build();
			}
		}

		Log.d(TAG, "NOTIFICATION notify " + notifID);
		// The id must parse as an int, for example "123" gives 123; an empty or non-numeric id
		// leaves 0, so such notifications replace one another.
		int mId = 0;
		try {
			mId = Integer.parseInt(notifID);
		} catch (Exception ex) {
			//  se deja en 0
		}
		// Issues the notification.
		mNotifyMgr.notify(mId, notification);
	}

	private int getStatusBarColor(Context context) {
		int res = context.getResources().getIdentifier("mt_status_bar_color", "color", context.getPackageName());
		Log.d(TAG, "NOTIFICATION color " + res);
		return res;
	}

	private int getStatusBarIcon(Context context) {
		int res = context.getResources().getIdentifier("mt_status_bar_icon", "drawable", context.getPackageName());
		// Falls back to status_bar_icon when mt_status_bar_icon is not defined.
		if(res == 0) {
			res = context.getResources().getIdentifier("status_bar_icon", "drawable", context.getPackageName());
		}

		return res;
	}

	private Drawable getLargeIcon(Context context) {
		Drawable drawable = null;
		int res = context.getResources().getIdentifier("mt_large_icon", "drawable", context.getPackageName());
		if (res != 0) {
			drawable = context.getResources().getDrawable(res);
		}

		return drawable;
	}

	/**
	 * contains makes the activity match a substring test; with activityName "" it matches any top
	 * activity of the configured package, as contains("") is always true.
	 */
	private boolean isActivityConfiguratedForGCM(final ActivityManager.RunningTaskInfo task, final String packageName, final String activityName){
		return (task.baseActivity.getPackageName().equalsIgnoreCase(packageName) &&
                task.numActivities != 0 &&
				task.topActivity.getClassName().contains(activityName));
	}

	private Intent configureIntentToLaunchBackground(Context context, ActivityManager.RunningTaskInfo task) throws ClassNotFoundException {
		ComponentName componentInfo = task.topActivity;
		if (mMO2ODebug) {Log.d("Lanzar desde Background: "+componentInfo.getClassName());}

		// Class.forName throws for an unknown class name, which sends getNotificationIntent into
		// its catch and the foreground path.
		Intent in = new Intent (context, Class.forName(componentInfo.getClassName()));
		in.putExtra("gcm", true);
		in.putExtras(mExtras);
		// SINGLE_TOP delivers the intent to an existing instance at the top of the task instead of
		// stacking a new one.
		in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return in;
	}

	private Intent configureIntentToLaunchForeground(Context context) {
		String mPackage = Utils.getString(context, "notification_activity_2_launch_package", "");
		String mClass  = Utils.getString(context, "notification_activity_2_launch", "");

		if (mMO2ODebug) {Log.d("Lanzar desde Foreground: "+mPackage+" - "+mClass);}

		Intent in = new Intent();
		// Uses the same two settings that getNotificationIntent matched against.
		in.setComponent(new ComponentName(mPackage,mClass));
		in.putExtra("gcm", true);
		in.putExtras(mExtras);
		in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		return in;
	}

	private void saveNotification(final Context context, final MCMNotification MCMNotification){


		// Records the id as the last notification and clears the delete flag on the Tracker
		// singleton.
		Tracker.getInstance(context).setIdLastNotificationMo2o(MCMNotification.getmNotificationId());
		Tracker.getInstance(context).setDeleteNotificationId(false);
	}

    /**
     * Fetches and decodes the image over HTTP; an IOException yields null, and decodeStream also
     * gives null for data that is not an image.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;

        }
    }
}
