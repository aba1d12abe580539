package com.callavo.fernandoalonso.Core.InApp;

import android.app.Activity;

import com.callavo.fernandoalonso.MyApplication;

public class InApp {

    public static InApp shared;
    Activity activity;

    public static void initialize(Activity activity, String LICENSE_KEY, String MERCHANT_KEY) {

        InApp.shared = new InApp(activity, LICENSE_KEY, MERCHANT_KEY);

    }

    public InApp(Activity activity, String LICENSE_KEY, String MERCHANT_KEY) {

        this.activity = activity;

    }

    public void buyProduct(Activity activity, String id) {

        if (MyApplication.isDebug) {

            //BLOCKS THE CURRENT THREAD JUST TO SIMULATE THE DELAY OF A REQUEST
            try {

                Thread.sleep(2000);

            } catch (InterruptedException e) {

                e.printStackTrace();

            }

        }

    }

}
