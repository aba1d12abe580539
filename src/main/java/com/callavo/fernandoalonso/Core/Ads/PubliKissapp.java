/*
 * Decides whether to show the popup ad: openPopupInterstitial asks the ad server for its active
 * flag in the background and, when the flag is 1, starts PopUpInterstitial from the given
 * activity. Network failures and malformed replies end silently with no popup.
 */
package com.callavo.fernandoalonso.Core.Ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PubliKissapp {


    //PopUp Interstitial
    private int activeInterstitial;
    private int getActiveInterstitialSave;
    Intent intentPopup;
    Context contex;

    //CrearPopUp
    public PubliKissapp(Context context) {
        contex = context;
    }

    public void openPopupInterstitial(Activity activity) {

        OkHttpClient client = new OkHttpClient();
        Request request;

        // Same address as PopUpInterstitial.INTERSTITIAL_URL, so the popup repeats this request to
        // get the page address.
        request = new Request.Builder().url("https://ads.example/YOUR_API_KEY/ads/intersticial/").build();

        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {


                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            String responseData = response.body().string();
                            JSONObject json = new JSONObject(responseData);
                            // getInt throws JSONException when active is missing or not a number,
                            // and the empty catch swallows it.
                            activeInterstitial = json.getInt("active"); //CHECK ACTIVO
                            getActiveInterstitialSave = activeInterstitial;
                            Log.d("Active", Integer.toString(getActiveInterstitialSave ));
                            if(getActiveInterstitialSave == 1){
                                Log.d("ActiveDentro", Integer.toString(getActiveInterstitialSave));
                                // The intent is built from the constructor's context but started
                                // through the activity passed in; CLEAR_TOP closes activities
                                // above an existing PopUpInterstitial in the task instead of
                                // stacking a second copy on top.
                                intentPopup = new Intent(contex, PopUpInterstitial.class);
                                intentPopup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intentPopup);

                            }

                        } catch (JSONException e) {

                        }
                    }
                });

    }



}
