// Stand-in for the omgvideoplayer video player, not the real one: a FrameLayout that shows the
// preview image and keeps the video URL and a playing state; it decodes no video.
package com.tanjinc.omgvideoplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BaseVideoPlayer extends FrameLayout {
    /** Render view kind. */
    public enum if_ { TextureView }

    /** Screen mode. */
    public enum byte_ { FULL_SCREEN }

    /** Decoder. */
    public enum int_ { MEDIA_PLAYER }

    /** The player's config: controller layout, render view, screen mode, decoder. Nothing is
     *  played here, so none of it is kept. */
    public static class a {
        public a dz(int controllerLayoutId) {
            return this;
        }

        public a a(if_ renderView) {
            return this;
        }

        public a a(byte_ screenMode) {
            return this;
        }

        public a a(int_ decoder) {
            return this;
        }
    }

    private final ImageView preview;
    private String videoUrl;
    private boolean playing;
    private boolean screenOnWhilePlaying = true;

    public BaseVideoPlayer(Context context, a config) {
        super(context);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the player in root in place of what root held. */
    public void setRootView(ViewGroup root) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        root.removeAllViews();
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPreviewImage(Drawable drawable) {
        preview.setImageDrawable(drawable);
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    /** Plays only with a video URL set. */
    public void start() {
        playing = videoUrl != null;
        setKeepScreenOn(playing && screenOnWhilePlaying);
    }

    public void pause() {
        playing = false;
        setKeepScreenOn(false);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        setKeepScreenOn(playing && screenOn);
    }

    // With no video decoded here, sound, parallel play, looping and caching have nothing to act on.
    public void setMute(boolean mute) {
    }

    public void enableMultiPlay(boolean enable) {
    }

    public void setReplay(boolean replay) {
    }

    public void useVideoCache(boolean use) {
    }
}
