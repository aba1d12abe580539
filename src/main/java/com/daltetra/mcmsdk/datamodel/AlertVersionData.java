/*
 * Carries a remote version-alert setting and shows it as a dialog. The int flags (1 means on, any
 * other value off) decide whether the alert fires and which buttons it gets. showAlert compares
 * the alert's version with the installed app version read through Tracker.getInstance, builds the
 * dialog, and reports through the optional IAlertVersionAction callback whether it appeared and
 * which button was pressed. The update button opens urlUpdate through actualizarApp and then
 * finishes the calling activity.
 */
package com.daltetra.mcmsdk.datamodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.daltetra.mcmsdk.controllers.Tracker;
import com.daltetra.mcmsdk.interfaces.IAlertVersionAction;
import com.daltetra.mcmsdk.utils.CompareVersions;
import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.Utils;

import java.io.Serializable;

public class AlertVersionData implements Serializable {
  public final static String TAG = AlertVersionData.class.getSimpleName();
  /**
   * Only the value 1 enables the alert; the is-prefixed getters return this raw int, not a
   * boolean.
   */
  private int activeAlert;
  private String appVersion;
  private String messageAlert;
  private int activeButtonContinue;
  private int activeButtonUpdate;
  private String urlUpdate;

  public int isActiveAlert() {
    return activeAlert;
  }

  public void setActiveAlert(int activeAlert) {
    this.activeAlert = activeAlert;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public String getMessageAlert() {
    return messageAlert;
  }

  public void setMessageAlert(String messageAlert) {
    this.messageAlert = messageAlert;
  }

  public int isActiveButtonContinue() {
    return activeButtonContinue;
  }

  public void setActiveButtonContinue(int activeButtonContinue) {
    this.activeButtonContinue = activeButtonContinue;
  }

  public int isActiveButtonUpdate() {
    return activeButtonUpdate;
  }

  public void setActiveButtonUpdate(int activeButtonUpdate) {
    this.activeButtonUpdate = activeButtonUpdate;
  }

  public String getUrlUpdate() {
    return urlUpdate;
  }

  public void setUrlUpdate(String urlUpdate) {
    this.urlUpdate = urlUpdate;
  }

  public void showAlert(final Activity activity, final Context context, final IAlertVersionAction iAlertVersionAction) {

    // Each label is looked up by key through Utils.getString, with a Spanish literal passed
    // alongside. The names cross over: cancelar holds the Continue label and goes on the positive
    // button, while actualizar goes on the negative button.
    String tituloM = Utils.getString(context, "alert_version_title", "Alerta Versi\u00f3n");
    String actualizar = Utils.getString(context, "alert_version_ok", "Actualizar");
    String cancelar = Utils.getString(context, "alert_version_cancel", "Continuar");
    try {

      // Any exception from here on, including from the Tracker lookup or the dialog builder, lands
      // in the catch below and is reported as not shown.
      String appVersion = Tracker.getInstance(context).getmApplication().getmAppVersion();
      Log.i(TAG, "Version de la App: " + appVersion + " versi\u00f3n de la alerta " + this.appVersion);

      // The dialog is built only when all three hold: activeAlert is 1,
      // CompareVersions.str1BiggerStr2 returns true when given the alert's version first and the
      // installed version second, and messageAlert is non-null. Example: activeAlert 0 or 2 goes
      // straight to the else branch even if the other two hold.
      if (activeAlert == 1
          && CompareVersions.str1BiggerStr2(this.appVersion, appVersion)
          && messageAlert != null) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(tituloM);
        dialog.setMessage(messageAlert);
        if (activeButtonContinue == 1) {
          dialog.setPositiveButton(cancelar,
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                  if(iAlertVersionAction != null) iAlertVersionAction.onAlertVersionContinue();
                }
              });
        }
        if (activeButtonUpdate == 1) {
          dialog.setNegativeButton(actualizar,
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                  actualizarApp(context);
                  activity.finish();
                  if(iAlertVersionAction != null) iAlertVersionAction.onAlertVersionUpdate();
                }
              });
        }
        // With at least one button the dialog cannot be cancelled, so the user must tap a button;
        // only the button-less case gets the cancel listener below.
        if (activeButtonUpdate == 1 || activeButtonContinue == 1) {
          dialog.setCancelable(false);
        } else {
          // Without any button, dismissing the alert closes the app
          dialog.setCancelable(true);
          dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              System.exit(0);
            }
          });
        }
        dialog.show();
        // Reported as true right after show(); the button callbacks come later, when the user
        // taps.
        if(iAlertVersionAction != null) iAlertVersionAction.onAlertVersionShowed(true);
      } else {
        if(iAlertVersionAction != null) iAlertVersionAction.onAlertVersionShowed(false);
      }

    } catch (Exception e) {
      if(iAlertVersionAction != null) iAlertVersionAction.onAlertVersionShowed(false);
      e.printStackTrace();
    }
  }

  @SuppressWarnings("deprecation")
  private void actualizarApp(Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse(urlUpdate));
    context.startActivity(intent);
  }

  @Override
  public String toString() {
    return "AlertVersionData [activeAlert=" + activeAlert + ", appVersion="
        + appVersion + ", messageAlert=" + messageAlert
        + ", activeButtonContinue=" + activeButtonContinue
        + ", activeButtonUpdate=" + activeButtonUpdate + ", urlUpdate="
        + urlUpdate + "]";
  }

}
