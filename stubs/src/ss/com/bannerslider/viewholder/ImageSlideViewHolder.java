// A small stand-in for the banner slider library's ImageSlideViewHolder, written for this project (the library can't be had here).
package ss.com.bannerslider.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * One slide: an ImageView inside its item view. bindImageSlide downloads the picture once into
 * the app's cache folder (later binds read it from there) on a background thread and shows it on
 * the main thread, unless the holder was bound to another URL in the meantime.
 */
public class ImageSlideViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "ImageSlideViewHolder";
    private static final int TIMEOUT_MS = 15000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public ImageView imageView;

    private volatile String boundUrl;

    public ImageSlideViewHolder(View itemView, ImageView imageView) {
        super(itemView);
        this.imageView = imageView;
    }

    public void bindImageSlide(final String url) {
        boundUrl = url;
        imageView.setImageDrawable(null);
        if (url == null || url.isEmpty()) {
            return;
        }
        final File cached = new File(new File(itemView.getContext().getCacheDir(), "slides"),
                Integer.toHexString(url.hashCode()));
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = cached.exists() ? BitmapFactory.decodeFile(cached.getPath()) : download(url, cached);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(boundUrl)) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "slide-image");
        loader.setDaemon(true);
        loader.start();
    }

    /**
     * Returns null when the request fails or the body is not an image.
     */
    private static Bitmap download(String url, File cached) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            cached.getParentFile().mkdirs();
            try (InputStream input = connection.getInputStream()) {
                Files.copy(input, cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return BitmapFactory.decodeFile(cached.getPath());
        } catch (IOException e) {
            Log.w(TAG, "Could not load slide image " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
