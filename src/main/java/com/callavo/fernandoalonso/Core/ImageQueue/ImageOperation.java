/*
 * Downloads one image on a pool thread, caches the raw bytes through LocalStorage, then decodes
 * them on the main thread and hands the result to an ImageHandler. The bitmap flag chooses which
 * success callback fires. Any exception in the download-and-save stage, including one raised for
 * an HTTP error status, ends in imageDownloadError, which is also posted to the main thread.
 */
package com.callavo.fernandoalonso.Core.ImageQueue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageOperation implements Runnable {

    Context context;
    ImageRequest imageRequest;
    ImageHandler handler;
    /**
     * Kept in a field so the runnable posted to the main thread can decode it after run() returns.
     */
    byte[] imageData;
    // Set by ImageQueue.performDownloadBitmap, whose caller waits for the bitmap callback.
    boolean bitmap;

    public ImageOperation(Context context, ImageRequest imageRequest, ImageHandler handler) {

        this.context = context;
        this.imageRequest = imageRequest;
        this.handler = handler;

    }

    @Override
    public void run() {

        try {

            // A new client is built for each download.
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(this.imageRequest.getURL())
                    .get()
                    .build();

            Log.e("REQUESTING IMAGE: ", this.imageRequest.getURL());
            // execute() blocks until the response arrives, which is why this runs on an ImageQueue
            // pool thread rather than the main thread.
            Response response = client.newCall(request).execute();
            // An error status is not an image: it is neither saved nor decoded.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP status " + response.code());
            }

            // The whole body is read into memory before anything is saved or decoded.
            this.imageData = response.body().bytes();

            // Saving first lets the next ImageQueue request for the same dir and file name load
            // from LocalStorage instead of downloading.
            LocalStorage.shared.save(this.imageRequest.getDir(), this.imageRequest.getFileName(), this.imageData);

            Handler uiThreadHandler = new Handler(Looper.getMainLooper());
            uiThreadHandler.post(new Runnable() {

                @Override
                public void run() {

                    // The request's single size is used for both width and height, and decoding
                    // happens on the main thread.
                    Bitmap decoded = Utils.decodeSampledBitmapFromResource(imageData, imageRequest.getSize(), imageRequest.getSize());
                    if (bitmap) {
                        handler.imageBitmapDownloadSuccess(imageRequest.getUUID(), decoded);
                        return;
                    }
                    // Built with the context's resources so the drawable takes the screen density
                    // from them.
                    Drawable image = new BitmapDrawable(context.getResources(), decoded);

                    handler.imageDrawableDownloadSuccess(imageRequest.getUUID(), image);

                }

            });

        } catch (Exception e) {

            Log.e("IMAGE QUEUE EXCEPTION: ", e.getMessage());
            // Answered on the main thread, like a success.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    handler.imageDownloadError(imageRequest.getUUID());
                }

            });

        }

    }
}
