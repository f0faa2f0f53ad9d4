/*
 * Loads images for the game SDK into ImageViews. The placeholder resource is set at once and the
 * URL is stored as the view's tag. A shared pool of three threads downloads and decodes the
 * bitmap, and the result is posted back to the main looper. It is applied only if the view's tag
 * still equals that URL, so a view reused for another URL keeps the newer request. A failed or
 * undecodable download leaves the placeholder in place.
 */
package com.bridatec.baoqu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.cmcm.cmgame.IImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host's image loader for the game SDK: shows the placeholder, fetches the picture off the
 * main thread and sets it on the main thread.
 */
public class GameSdkCallback implements IImageLoader {

    /**
     * Static, so it is shared by every instance: at most three downloads run at once across the
     * app, and later requests wait in the pool's queue.
     */
    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadImage(Context context, final String url, final ImageView imageView, int loadingResId) {
        // Zero means no placeholder, and the view keeps whatever it showed before.
        if (loadingResId != 0) {
            imageView.setImageResource(loadingResId);
        }
        // A recycled view may be asked for another url before this one arrives; the last asked wins.
        imageView.setTag(url);
        // The tag is set before this check, so an empty or null URL still makes any earlier
        // download for this view be dropped when it arrives.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // Nothing is posted on failure; fetch has already logged it.
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is read on the main thread when the bitmap arrives. For example,
                        // if the view is asked for A and then for B, A's bitmap finds the tag B
                        // and is discarded.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the URL with 10 second connect and read timeouts and decodes the body with
     * BitmapFactory. Any exception, including the IOException that getInputStream throws for an
     * HTTP error status, is logged and yields null. decodeStream may also return null for data it
     * cannot decode. The stream is closed and the connection disconnected on every path.
     */
    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("GameSdkCallback", "image load failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
