package com.callavo.fernandoalonso.Common;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;

/**
 * Static helpers: bitmap down-sampling, device and package checks, and view enabling.
 */
public class Utils {

    /**
     * Decodes the bytes with the largest power-of-two sample size that keeps both sides at least
     * reqWidth by reqHeight. For example, a 1024x1024 image asked at 260 decodes at 512x512.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * True on large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPackageExisted(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Enables or disables the view and, for a ViewGroup, every view inside it.
     */
    public static void enableViews(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                enableViews(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Checks that the editor's package name really belongs to the app bound to the input method.
     * Before Android M the package name cannot be verified, so it is trusted.
     */
    public static boolean validatePackageName(Context context, InputMethodService inputMethodService, EditorInfo editorInfo) {
        if (editorInfo == null || editorInfo.packageName == null) {
            return false;
        }
        final String packageName = editorInfo.packageName;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        final InputBinding inputBinding = inputMethodService.getCurrentInputBinding();
        if (inputBinding == null) {
            Log.e("Utils", "No input binding to check the editor package against.");
            return false;
        }
        final int packageUid = inputBinding.getUid();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                appOpsManager.checkPackage(packageUid, packageName);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        final String[] possiblePackageNames = context.getPackageManager().getPackagesForUid(packageUid);
        if (possiblePackageNames != null) {
            for (String possiblePackageName : possiblePackageNames) {
                if (packageName.equals(possiblePackageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
