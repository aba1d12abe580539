/*
 * Handles an incoming push payload delivered as a Bundle, and acts only when the bundle has a
 * "gcm" key. It copies the notification id, message, URL and every extra into the Tracker
 * singleton's shared notification object. A non-empty id is saved to the "mo2o_config"
 * preferences, and a received-notification request is queued. The activity is then told the
 * notification was presented, if it implements that listener. Finally a WebActivity opens the URL
 * or, unless the tracker disables dialogs, a modal dialog shows the message and reports its
 * closing back to the activity.
 */
package com.daltetra.mcmsdk.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltetra.mcmsdk.activities.WebActivity;
import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.interfaces.INotificationClosed;
import com.daltetra.mcmsdk.interfaces.INotificationPresented;
import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.Utils;
import com.daltetra.mcmsdk.views.NotificationDialog;

import java.util.HashMap;

public class NotificationsHandler {

    public static final String TAG = NotificationsHandler.class.getSimpleName();

    /**
     * ctx must be an Activity because it starts activities, hosts the dialog and may receive both
     * listener callbacks; a null bundle or one without "gcm" leaves everything untouched.
     */
    public static void treatNotification(final Activity ctx, Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("gcm")) {
                // obtiene los datos de la notificacion
                String notificationId = extras.getString("data.n");
                String message = extras.getString("message");
                String url = extras.getString("data.url");
                // obiene el tracker del singleton
                final Tracker tracker = Tracker.getInstance(ctx);
                // añade datos al objeto MCMNotification
                tracker.getmMCMNotification().setmNotificationId(notificationId);
                tracker.getmMCMNotification().setMessage(message);
                tracker.getmMCMNotification().setmURL(url);
                // Every extra, including "gcm", "message" and "data.url", is copied with its
                // original object value, so listeners get the raw payload next to the parsed
                // fields.
                HashMap<String, Object> params = new HashMap<String, Object>();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    params.put(key, value);
                }
                tracker.getmMCMNotification().setmParams(params);
                Log.d(TAG, "NOTIFICATION ID " + notificationId);
                Log.d(TAG, "NOTIFICATION MESSAGE " + message);
                Log.d(TAG, "NOTIFICATION URL " + url);
                // si existe notificationId lo guarda
                if (!TextUtils.isEmpty(notificationId)) {
                    // This is the same "mo2o_config" file that RequestMCM opens and passes when
                    // composing metrics data.
                    SharedPreferences prefs = ctx.getSharedPreferences(
                            "mo2o_config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("notificationId", notificationId);
                    // commit writes synchronously, so the id is on disk before the request below
                    // is queued.
                    editor.commit();
                }
                // se envia a request un notificacion recibida
                tracker.getmRequest().sendRequest(3, null, false);
                // si el activity implementa INotificationPresented se le avisa
                if (ctx instanceof INotificationPresented) {
                    ((INotificationPresented) ctx)
                            .onNotificationPresented(tracker.getmMCMNotification());
                }
                // si existe una URL abre un WebActivity con esa URL
                if (!TextUtils.isEmpty(url)) {
                    // The same activity is stored in the tracker under both roles; the dialog
                    // branch sets neither.
                    tracker.setWebNotifContext(ctx);
                    tracker.setNotifCloseContext(ctx);
                    Log.d(TAG, "URL CONTENT " + url);
                    Intent i = new Intent(ctx, WebActivity.class);
                    i.putExtra("WEB", url);
                    // With NO_HISTORY the web screen is not kept in the back stack once the user
                    // leaves it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    ctx.startActivity(i);
                } else {
                    // si la opcion del dialogo no esta deshabilitada
                    // se muestra un NotificationDialog con el mensaje
                    if (!tracker.isDisableDialogNotification()) {
                        // The title comes from the "app_name" string resource, with an empty
                        // fallback, and the button text from "notif_dialog_ok", falling back to
                        // "Ok"; the message is read back from the tracker's notification object.
                        final NotificationDialog dialogNotificacion = new NotificationDialog(
                                ctx,
                                android.R.style.Theme_Translucent_NoTitleBar, Utils.getString(ctx, "app_name", ""), tracker.getmMCMNotification().getMessage(),
                                Utils.getString(ctx, "notif_dialog_ok", "Ok")
                        );
                        // propiedades del dialogo
                        dialogNotificacion.setCancelable(false);
                        // Back and outside taps cannot close the dialog, so btn1Click is the only
                        // way to dismiss it and the only path that fires the closed callback.
                        dialogNotificacion.setCanceledOnTouchOutside(false);
                        dialogNotificacion.show();
                        // Listeners del dialogo,
                        // al cerrarlo se avisa al activity si implementa INotificationClosed
                        dialogNotificacion.setListener(new NotificationDialog.OnCLick() {

                            // The second button has no action.
                            @Override
                            public void btn2Click() {
                            }

                            @Override
                            public void btn1Click() {
                                // The dialog is dismissed before the activity is notified, so the
                                // closed callback runs with the dialog already gone.
                                dialogNotificacion.dismiss();
                                if (ctx instanceof INotificationClosed) {
                                    ((INotificationClosed) ctx)
                                            .onNotificationClosed(tracker.getmMCMNotification());
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
