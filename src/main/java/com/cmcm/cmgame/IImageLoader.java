/*
 * Implemented by the host, which gets the context, image URL, target view and a loading drawable
 * resource id.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/** The host's image loader, handed to the SDK at init. */
public interface IImageLoader {
    void loadImage(Context context, String url, ImageView imageView, int loadingResId);
}
