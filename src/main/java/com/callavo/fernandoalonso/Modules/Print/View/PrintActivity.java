/*
 * Shows a mask image described by a JSON entity from the launching intent, downloads it through
 * the shared ImageQueue, and lets the user print it once the full version is owned. Startup runs
 * in order: the checkout is started, the views are bound and the download is requested, then the
 * click listeners are attached. The result comes back through the ImageHandler callbacks. These
 * store the bitmap that printing uses and enable the print button only when the full version is
 * purchased. The upgrade button starts an in-app purchase through the checkout, whose result comes
 * back through onActivityResult.
 */
package com.callavo.fernandoalonso.Modules.Print.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavo.fernandoalonso.BaseAdActivity;
import com.callavo.fernandoalonso.Common.CategoryImageRequest;
import com.callavo.fernandoalonso.Core.EventManager.EventManager;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageHandler;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageQueue;
import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;
import com.callavo.fernandoalonso.Entity.CustomActionEntity_Mask;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.MyApplication;
import com.callavo.fernandoalonso.R;

import java.io.ByteArrayOutputStream;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;

public class PrintActivity extends BaseAdActivity implements ImageHandler{

    /**
     * Set by either download callback; printing is skipped while it is still null.
     */
    Bitmap printImageBmp;
    TextView fullversionBtn,printBtn;
    Button backBtn;
    ImageView maskImage,sealImage;
    TextView descriptionTxt;
    ProgressBar progressBar;
    CategoryImageRequest imageRequest;

    /**
     * Bound to this activity in onCreate and stopped in onDestroy; it also receives activity
     * results so purchase flows can finish.
     */
    private ActivityCheckout mCheckout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);

        Billing billing = MyApplication.get(this).getBilling();
        mCheckout = Checkout.forActivity(this, billing);
        // Started before any purchase flow can be launched from the upgrade button.
        mCheckout.start();

        initViews();
        addEvents();
    }

    private void initViews(){
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        backBtn = (Button) findViewById(R.id.closeActivityButton);
        backBtn.setTypeface(HomeActivity.ICON_FONT);
        fullversionBtn = (TextView) findViewById(R.id.fullversionBtn);
        maskImage = (ImageView) findViewById(R.id.mask_image);
        sealImage = (ImageView) findViewById(R.id.seal_image);
        descriptionTxt = (TextView) findViewById(R.id.tv_fullversion_desc_text1);
        printBtn  = (TextView) findViewById(R.id.printBtn);
        // Starts disabled; only a download callback can enable it, and only for full-version
        // owners.
        printBtn.setEnabled(false);

        // Description text depends on the app flavor
        if ("ftorres".equals("falonso"))
            descriptionTxt.setText(getString(R.string.tv_mask_desc_text_alonso));
        else if ("ftorres".equals("ftorres"))
            descriptionTxt.setText(getString(R.string.tv_mask_desc_text_torres));

      // The entity arrives as a JSON string extra named "entity"; if parsing fails, the trace is
      // printed and no download is requested, so the progress bar stays visible and printing stays
      // off.
      try { CustomActionEntity_Mask entity = new CustomActionEntity_Mask(new JSONObject(getIntent().getStringExtra("entity")));
        // The file name is the URL's last path segment, e.g. a URL ending in /masks/red.png gives
        // red.png.
        String fileName = Uri.parse(entity.getImageURL()).getLastPathSegment();

        sealImage.setImageDrawable(getResources().getDrawable(R.drawable.sello_official));
        // The folder segments pair "Content" with the image version, e.g. version 3 gives "v3";
        // the size comes from the configured mask bitmap size.
        imageRequest = new CategoryImageRequest(entity.getImageURL(), new String[]{"Content", "v" + entity.getImageVersion()}, fileName, ConfigurationManager.bmpSizeMask);
        // This activity is passed both as context and as the handler, so the result comes back
        // through the callbacks below.
        ImageQueue.shared.performDownloadBitmap(this, imageRequest,this);

      } catch (JSONException e) { e.printStackTrace(); }

        // Owners lose the upgrade button; everyone else sees a half-transparent print button that
        // stays disabled.
        if (PurchaseManager.shared.isFullVersionPurchased()) {
            fullversionBtn.setVisibility(View.GONE);

        }

        else {
            printBtn.setAlpha(0.5f);
            printBtn.setEnabled(false);
        }


    }

    private void addEvents(){

        printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (printImageBmp != null) {
                    doPhotoPrint();
                }
            }
        });

        fullversionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribes before the flow starts, so this activity is registered by the time
                // the purchase outcome is reported.
                EventManager.shared.subscribeTo(PurchaseManager.PurchaseFullVersionEvent,PrintActivity.this);
                mCheckout.startPurchaseFlow(
                        "inapp",
                        ConfigurationManager.shared.fullVersionPurchaseId,
                        null,
                        new RequestListener<Purchase>() {

                            @Override
                            public void onSuccess(@Nonnull Purchase result) {
                                Log.e("INAPP RESULT", "Sku: " + result.sku + " state: " + result.state.toString());
                                PurchaseManager.shared.purchaseSuccessful(ConfigurationManager.shared.fullVersionPurchaseId);
                            }

                            @Override
                            public void onError(int response, @Nonnull Exception e) {
                                Log.e("INAPP FAILED", "Response: "+response+" exception: " + e.getMessage());
                                // Response 7 is handled the same as onSuccess and marks the full
                                // version as bought; every other code is reported as a purchase
                                // error.
                                if(response == 7){
                                    PurchaseManager.shared.purchaseSuccessful(ConfigurationManager.shared.fullVersionPurchaseId);
                                } else{
                                    PurchaseManager.shared.purchaseError(ConfigurationManager.shared.fullVersionPurchaseId);
                                }
                            }
                        });
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the checkout can complete a pending purchase flow and call its
        // RequestListener.
        mCheckout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pairs with start() in onCreate.
        mCheckout.stop();
        super.onDestroy();
    }

    private void doPhotoPrint() {
        PrintHelper photoPrinter = new PrintHelper(this);
        // Fit mode scales the whole bitmap onto the page without cropping; "mask.jpg" is the print
        // job name.
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap("mask.jpg", printImageBmp);
    }

    @Override
    public void imageDrawableDownloadSuccess(String imageId, Drawable image) {
        // The drawable must be a BitmapDrawable; the cast throws for any other drawable type.
        printImageBmp = ((BitmapDrawable) image).getBitmap();
        maskImage.setImageDrawable(image);
        // Ownership is checked again when the image arrives, so a purchase completed before this
        // point still enables printing.
        printBtn.setEnabled(PurchaseManager.shared.isFullVersionPurchased());
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void imageDownloadError(String imageId) {
        Log.e("","");
        // On failure only the progress bar is hidden; the print button keeps its disabled state.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void imageBitmapDownloadSuccess(String imageId, Bitmap image) {
        // Same effect as the drawable callback, but the bitmap arrives directly.
        printImageBmp = image;
        maskImage.setImageBitmap(printImageBmp);
        printBtn.setEnabled(PurchaseManager.shared.isFullVersionPurchased());
        progressBar.setVisibility(View.GONE);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.WEBP, 100, stream);
        byte[] byteArray = stream.toByteArray();
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        Log.e("","");
        LocalStorage.shared.save(new String[]{"webp"},"test.webp",byteArray);
    }
}
