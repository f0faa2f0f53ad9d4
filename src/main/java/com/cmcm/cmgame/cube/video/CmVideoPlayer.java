/*
 * Plays a muted, looping video that starts and pauses itself according to how much of it is on
 * screen. Once attached to a window, it checks its visibility every checkIntervalMs on a Handler,
 * and detaching removes every pending callback, which ends the loop. updatePlayback starts or
 * pauses the video and reports action 16 once per visible stretch, because the reported flag is
 * cleared each time the player is hidden.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.ActionReporter;
import com.cmcm.cmgame.utils.ViewUtils;
import com.tanjinc.omgvideoplayer.BaseVideoPlayer;

public class CmVideoPlayer extends BaseVideoPlayer {
    /**
     * Bound to the looper of the thread that builds the player, so the player must be created on a
     * thread with a looper; the poll runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Read at each reschedule, so a change applies from the next poll on.
     */
    public int checkIntervalMs = 500;
    private String gameId = "";
    private String tabId;
    private boolean reported;
    private String templateId;
    private String videoUrl;
    // 定时检查可见比例，据此播放或暂停
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            boolean visible = isVisibleEnough();
            updatePlayback(visible);
            // The task reposts itself, so it keeps running until onDetachedFromWindow clears the
            // handler.
            handler.postDelayed(pollTask, checkIntervalMs);
        }
    };

    public CmVideoPlayer(Context context) {
        super(context,
                new a().dz(R.layout.cmgame_sdk_item_video_player_controller)
                        .a(if_.TextureView)
                        .a(byte_.FULL_SCREEN)
                        .a(int_.MEDIA_PLAYER)
        );
        configurePlayer();
    }

    private void configurePlayer() {
        setMute(true);
        enableMultiPlay(true);
        setReplay(true);
        useVideoCache(true);
        setScreenOnWhilePlaying(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("CmVideoPlayer", "onWindowFocusChanged: " + hasFocus);
        // Gaining focus starts playback only while at least half of the player is shown.
        updatePlayback(hasFocus && isVisibleEnough());
    }

    @Override
    public void setVideoUrl(String url) {
        super.setVideoUrl(url);
        videoUrl = url;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    private void updatePlayback(boolean visible) {
        if (visible) {
            if (!isPlaying()) {
                start();
            }
            if (!reported) {
                reportPlayVideo();
                reported = true;
            }
        } else {
            if (isPlaying()) {
                pause();
            }
            reported = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(pollTask, checkIntervalMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every callback and message on this handler, including the pending
        // poll.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean isVisibleEnough() {
        // Passes 0.5 as the visibility fraction.
        return ViewUtils.isViewVisible(this, 0.5f);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        Log.d("CmVideoPlayer", "onFinishTemporaryDetach: ");
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        Log.d("CmVideoPlayer", "onStartTemporaryDetach: ");
    }

    private void reportPlayVideo() {
        new ActionReporter().setAction(16)
                .setGameId(gameId)
                .setTabId(tabId)
                .setTemplateId(templateId)
                .report();
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
