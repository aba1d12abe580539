/*
 * Answers image requests from LocalStorage when it can, and otherwise schedules an ImageOperation
 * on a thread pool. A cache hit calls the handler right away, on the caller's thread. A miss calls
 * it back later on the main thread. initialize() must run before shared is used.
 */
package com.callavo.fernandoalonso.Core.ImageQueue;

import android.content.Context;

import com.callavo.fernandoalonso.Core.LocalStorage.LocalStorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageQueue {

    public static ImageQueue shared;
    /**
     * A cached pool makes new threads as needed, so simultaneous downloads are not capped.
     */
    ExecutorService pool = Executors.newCachedThreadPool();

    private ImageQueue() {


    }

    public static void initialize() {
        shared = new ImageQueue();
    }

    public void performDownloadDrawable(Context context, ImageRequest imageRequest, ImageHandler handler) {

        try {

            // Any exception, such as a missing file, counts as a miss. Because the handler call
            // sits inside the try, an exception thrown from the callback also starts a download.
            handler.imageDrawableDownloadSuccess(imageRequest.getUUID(), LocalStorage.shared.loadDrawableWithSize(imageRequest.getDir(), imageRequest.getFileName(), imageRequest.getSize()));

        } catch (Exception e) {

            ImageOperation operation = new ImageOperation(context, imageRequest, handler);
            pool.execute(operation);

        }

    }

    public void performDownloadBitmap(Context context, ImageRequest imageRequest, ImageHandler handler) {

        try {

            handler.imageBitmapDownloadSuccess(imageRequest.getUUID(), LocalStorage.shared.loadBitmapWithSize(imageRequest.getDir(), imageRequest.getFileName(), imageRequest.getSize()));

        } catch (Exception e) {

            ImageOperation operation = new ImageOperation(context, imageRequest, handler);
            // Set before execute, so the worker thread sees it and reports through
            // imageBitmapDownloadSuccess.
            operation.bitmap = true;
            pool.execute(operation);

        }

    }

}
