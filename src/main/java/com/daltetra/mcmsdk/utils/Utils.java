package com.daltetra.mcmsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Helpers to read the host app's SDK settings and the device's data.
 */
public class Utils {

    /**
     * Reads the app's string resource with that name; default when the app defines none.
     */
    public static String getString(Context context, String name, String defaultValue) {
        int id = getResourceIdentifier(context, name, "string");
        if (id == 0) {
            return defaultValue;
        }
        return context.getString(id);
    }

    /**
     * Reads the app's bool resource with that name; default when the app defines none.
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        int id = getResourceIdentifier(context, name, "bool");
        if (id == 0) {
            return defaultValue;
        }
        return context.getResources().getBoolean(id);
    }

    /**
     * Id of the app's resource of that name and type, or 0 when it does not exist.
     */
    public static int getResourceIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Opens a file of the app's assets; null when it does not exist.
     */
    public static InputStream readAssetsFile(String fileName, Context context) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * First IPv4 address of the device that is not a loopback one; "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("Local IP address not available " + e.getMessage());
        }
        return "";
    }

    /**
     * User agent of the platform's HTTP stack.
     */
    public static String getUA() {
        return System.getProperty("http.agent");
    }

    /**
     * IMEI/MEID of the phone; "" when the app is not allowed to read it (always on Android 10 and
     * later).
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephonyManager.getDeviceId();
            return deviceId != null ? deviceId : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Mobile country code: the first three digits of the network operator; "" without network.
     */
    public static String getMCC(Context context) {
        String operator = getNetworkOperator(context);
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /**
     * Mobile network code: the digits of the network operator after the country code.
     */
    public static String getMNC(Context context) {
        String operator = getNetworkOperator(context);
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    private static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        return operator != null ? operator : "";
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getPixelWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPixelHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True on large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
