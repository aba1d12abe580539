/*
 * Collects identifying data about the host app when it is constructed: an API key from resources,
 * the package name, version name and app label, and the default locale's country and upper-cased
 * language. The constructor leaves the alert-version field null, and only its setter fills it.
 */
package com.daltetra.mcmsdk.datamodel;

import android.content.Context;
import android.content.pm.PackageManager;

import com.daltetra.mcmsdk.utils.Log;
import com.daltetra.mcmsdk.utils.Utils;

import java.io.Serializable;
import java.util.Locale;

public class ApplicationClientData implements Serializable{

    private String mAppId;
    private String mAppVersion;
    private String mAppPackage;
    private String mAppName;
    private AlertVersionData mAlertVersionData;
    private String mContryCode;
    private String mLanguageCode;

    public ApplicationClientData(Context mContext) {

        //MO2O_KEY
        mAppId = Utils.getString(mContext, "mo2o_api_key", "0");
        // A value of "0" counts as unset and is only logged; construction goes on and the id stays
        // "0".
        if(mAppId.equals("0"))
            Log.e("MO2O_KEY NOT SET");

        mAppPackage = mContext.getPackageName();
        try {
            // The "" + concatenation turns a null versionName into the text "null"; if the package
            // lookup throws, the catch is empty and mAppVersion stays null.
            mAppVersion = ""+mContext.getPackageManager().getPackageInfo(mAppPackage, 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {}
        mAppName = Utils.getApplicationName(mContext);
        mContryCode = Locale.getDefault().getCountry();
        // Both values are read once here, so a later locale change is not seen. Example: a default
        // locale of es_ES gives country "ES" and language "ES".
        mLanguageCode = Locale.getDefault().getLanguage().toUpperCase();
    }

    public String getmAppId() {
        return mAppId;
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getmAppVersion() {
        return mAppVersion;
    }

    public void setmAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public String getmAppPackage() {
        return mAppPackage;
    }

    public void setmAppPackage(String mAppPackage) {
        this.mAppPackage = mAppPackage;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }
    
    public AlertVersionData getmAlertVersionData() {
        return mAlertVersionData;
    }

    public void setmAlertVersionData(AlertVersionData mAlertVersionData) {
        this.mAlertVersionData = mAlertVersionData;
    }

    public String getmContryCode() {
        return mContryCode;
    }

    public void setmContryCode(String mContryCode) {
        this.mContryCode = mContryCode;
    }

    public String getmLanguageCode() {
        return mLanguageCode;
    }

    public void setmLanguageCode(String mLanguageCode) {
        this.mLanguageCode = mLanguageCode;
    }
}
