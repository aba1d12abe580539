/*
 * Takes one snapshot of the device OS at construction: platform, release, kernel, build display
 * string and language code. Getters then expose it unchanged. Later locale or system changes are
 * not reflected.
 */
package com.daltetra.mcmsdk.datamodel;

import android.os.Build;

import java.io.Serializable;
import java.util.Locale;

/**
 * Operating system snapshot taken once in the constructor.
 */
public class MobileSystemData implements Serializable {

    private String mOSPlatform;
    private String mOSVersion;
    private String mOSKernel;
    private String mOSBuild;
    private String mOSLanguage;

    public MobileSystemData() {
        mOSPlatform = "Android";
        mOSVersion = Build.VERSION.RELEASE;
        // System.getProperty returns null when the property is not set.
        mOSKernel = System.getProperty("os.version");
        mOSBuild = Build.DISPLAY;
        // Only the ISO language code, such as "en", is kept; the country is dropped.
        mOSLanguage = Locale.getDefault().getLanguage();
    }

    public String getmOSPlatform() {
        return mOSPlatform;
    }

    public String getmOSVersion() {
        return mOSVersion;
    }

    public String getmOSKernel() {
        return mOSKernel;
    }

    public String getmOSBuild() {
        return mOSBuild;
    }

    public String getmOSLanguage() {
        return mOSLanguage;
    }
}
