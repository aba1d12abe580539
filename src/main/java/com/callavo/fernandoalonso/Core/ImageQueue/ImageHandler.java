/*
 * Callbacks that return a requested image as a Bitmap or a Drawable, keyed by the request's UUID,
 * or report that it failed.
 */
package com.callavo.fernandoalonso.Core.ImageQueue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageHandler {

    void imageBitmapDownloadSuccess(String uuid, Bitmap bitmap);
    void imageDrawableDownloadSuccess(String uuid, Drawable bitmapDrawable);
    void imageDownloadError(String uuid);

}
