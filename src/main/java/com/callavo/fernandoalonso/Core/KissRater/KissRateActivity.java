/*
 * Runs the in-app rating flow. onCreate builds and initializes the presenter, fills the static app
 * and device descriptors that both dialogs copy into a KissRaterEntity, and shows the yes/no
 * dialog on first creation. The dialogs reach the presenter through getKissRaterPresenter(), and
 * the presenter's callbacks end the flow through didReceiveKissRater or didReceiveKissRaterError.
 */
package com.callavo.fernandoalonso.Core.KissRater;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class KissRateActivity extends AppCompatActivity{

    /**
     * Static so the fragments can read them without a reference; every onCreate overwrites them,
     * except that appVersion keeps its previous value, null on first launch, when the package
     * lookup fails.
     */
    public static String app;
    public static String appVersion;
    public static String so;
    public static String model;
    public static String version;

    KissRateMainFragment kissRateMainFragment;
    private KissRaterPresenter kissRaterPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be ready before the dialog is shown, because the dialog's buttons call
        // getKissRaterPresenter().
        this.kissRaterPresenter=new KissRaterPresenter(this);
        kissRaterPresenter.initialize(this);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(),
                    0
            );
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        app = this.getPackageName();
        so = "android";
        model = Build.MANUFACTURER + " " + Build.MODEL;
        version = String.valueOf(Build.VERSION.RELEASE);

        // The main dialog is non-cancelable, so the user has to answer yes or no. A re-created
        // activity keeps the dialog that was restored with it.
        if (kissRateMainFragment == null && savedInstanceState == null) {
            kissRateMainFragment = new KissRateMainFragment();
            kissRateMainFragment.setCancelable(false);
            kissRateMainFragment.show(getFragmentManager(), "KR_MAIN_FRAGMENT");
        }

    }

    public KissRaterPresenter getKissRaterPresenter() {
        return kissRaterPresenter;
    }

    /**
     * Success path: the result is set before finish() so the caller receives it, and the store
     * page for this package is opened.
     */
    public void didReceiveKissRater(){
        this.setResult(999);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
        this.finish();
    }

    /**
     * Error path: same result code 999, but nothing is opened.
     */
    public void didReceiveKissRaterError(){
        this.setResult(999);
        finish();
    }



}
