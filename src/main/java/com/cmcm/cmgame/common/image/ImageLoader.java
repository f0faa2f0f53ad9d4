/*
 * Loads an image from a URL into an ImageView by passing the call to whatever loader AppConfig
 * returns; load passes 0 as the loading resource ID.
 */
package com.cmcm.cmgame.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.utils.AppConfig;

/**
 * Description：图片加载器
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        loadWithOptions(context, url, imageView, 0);
    }

    public static void loadWithOptions(Context context, String url, ImageView imageView, int loadingResId) {
        AppConfig.getImageLoader().loadImage(context, url, imageView, loadingResId);
    }

}
