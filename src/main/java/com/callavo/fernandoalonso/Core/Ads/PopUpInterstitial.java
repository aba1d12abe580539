/*
 * Full-screen activity that shows a server-chosen ad page in a web view, with a close button that
 * finishes it. On create it sets the layout, wires the button and starts a background request for
 * a JSON reply. The reply carries an active flag and a page address; both go into fields, and on
 * the UI thread the page loads only when the flag is 1. A failed request or an unparseable reply
 * leaves the web view empty, so the close button is the way out.
 */
package com.callavo.fernandoalonso.Core.Ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.callavo.fernandoalonso.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PopUpInterstitial extends Activity {
    WebView webView;
    ImageButton ibCerrar;

    public static final String API_KEY = "YOUR_API_KEY";
    /**
     * PubliKissapp requests this same address before opening the activity, so the reply is fetched
     * twice: once to decide, once here for the page address.
     */
    public static final String INTERSTITIAL_URL = "https://ads.example/" + API_KEY + "/ads/intersticial/";

    private String urlInterstitial;
    /**
     * Holds the server's active flag; only the value 1 makes the page load.
     */
    private int activeInterstitial;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_interstitial);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //ElementUI
        ibCerrar = findViewById(R.id.ibCerrar);

        ibCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        // Hides the status bar so the popup covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);



        addJsonInterstitial();

    }

    private void addJsonInterstitial() {
        //añadir interstitial desde servidor
        webView = findViewById(R.id.webview);
        // Clearing the cache, disk files included, makes each popup fetch the page fresh instead
        // of reusing a stored copy.
        webView.clearCache(true);
        //bloquea el scroll del webview
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for move events consumes them so the page cannot scroll, while
                // taps and other events still reach the web view.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        OkHttpClient client = new OkHttpClient();
        Request request;

        request = new Request.Builder().url(INTERSTITIAL_URL).build();

        // enqueue runs the call on OkHttp's background threads and returns at once, so onCreate
        // finishes before any reply arrives.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            // Reads the whole body as text; an IOException here leaves the
                            // callback, while malformed JSON or a missing key ends in the catch
                            // below.
                            String responseData = response.body().string();
                            JSONObject json = new JSONObject(responseData);
                            activeInterstitial = json.getInt("active"); //CHECK ACTIVO
                            urlInterstitial = json.getString("url");

                            // The callback runs off the main thread, so the view work is posted to
                            // the web view's UI thread; the fields set above carry the values
                            // across.
                            PopUpInterstitial.this.webView.post(new Runnable() {
                                @SuppressLint("NewApi")
                                @Override
                                public void run() {



                                    //ADD LOAD PAGE
                                    if(activeInterstitial == 1) {
                                        // Below Lollipop the mixed-content setting is looked up
                                        // and invoked by reflection; if the lookup or the call
                                        // fails, the error is printed and the page still loads
                                        // below.
                                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            //for android lower than 5.0
                                            try {
                                                Method m = WebSettings.class.getMethod(
                                                        "setMixedContentMode", new Class[] { Integer.TYPE });
                                                m.invoke(PopUpInterstitial.this.webView.getSettings(),
                                                        Integer.valueOf(2));
                                            } catch(NoSuchMethodException e) {
                                                e.printStackTrace();
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            } catch(InvocationTargetException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            //for android 5.0+
                                            PopUpInterstitial.this.webView.getSettings().setMixedContentMode(
                                                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                        }

                                        // Loads the address from the same reply; when active is
                                        // not 1 this is skipped and the view stays blank.
                                        PopUpInterstitial.this.webView.loadUrl(urlInterstitial);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
