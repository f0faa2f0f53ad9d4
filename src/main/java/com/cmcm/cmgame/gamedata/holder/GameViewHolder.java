/*
 * Binds one game entry in a home list to its icon, name, online count and game item view, and
 * launches the game on click. bindData fills the views, installs click handling, registers an
 * ObserverHub listener and schedules the icon load. The icon loads at most once per bind, and only
 * once the item is visible enough; each hub trigger retries it. setCubeManager must be called
 * before bindData, because the bind and click paths read the tab id from it. recycle removes the
 * listener and clears the icon.
 */
package com.cmcm.cmgame.gamedata.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.GameLaunchState;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.GameItemView;
import com.cmcm.cmgame.common.view.MaskLoadingView;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.observer.ObserverHub;
import com.cmcm.cmgame.report.ActionReporter;
import com.cmcm.cmgame.report.EventReporter;
import com.cmcm.cmgame.report.HomeReporter;
import com.cmcm.cmgame.utils.ActivityStatusUtils;
import com.cmcm.cmgame.utils.FirstPacketManager;
import com.cmcm.cmgame.utils.GameClickHandler;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.cmcm.cmgame.utils.RandomUtils;
import com.cmcm.cmgame.utils.ViewUtils;

public class GameViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView onlineView;
    private MaskLoadingView maskView;
    private GameItemView gameItemView;

    /**
     * Grid coordinates taken from GameInfo.getPoint(). When a bind has no point, they keep their
     * previous values.
     */
    private int pointY = 0;
    private int pointX = 0;

    private CubeCallback cubeManager;
    private GameInfo gameInfo;
    private String themeName = "";

    /**
     * Stays true until the icon load has been issued for the current bind. Both bindData and
     * recycle reset it.
     */
    private boolean iconPending = true;

    private Handler handler = new Handler(Looper.getMainLooper());
    private ObserverHub.Listener loadListener = new ObserverHub.Listener() {
        @Override
        public void onTrigger() {
            if(iconView != null && gameInfo != null){
                loadIcon();
            }
        }
    };

    public GameViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.cmgame_sdk_gameIconIv);
        nameView = itemView.findViewById(R.id.cmgame_sdk_gameNameTv);
        onlineView = itemView.findViewById(R.id.cmgame_sdk_onlineNumTv);
        maskView = itemView.findViewById(R.id.mask_view);
        gameItemView = (GameItemView) itemView;
    }

    public void bindData(final GameInfo info) {
        // Reset first, so the new game's icon can load even if this holder already loaded one.
        iconPending = true;
        gameInfo = info;
        if (info != null) {
            nameView.setText(info.getName());

            // The online count is saved per game id. The first bind starts from a random value
            // with bounds 10000 and 20000, and every bind adds a random increment with bound 50
            // and saves the sum. For example, a stored 12000 plus a draw of 30 becomes 12030,
            // which is both shown and saved.
            int onlineNum = PreferenceUtils.getInt(info.getGameId(), RandomUtils.randomInt(10000, 20000));
            onlineNum += RandomUtils.randomInt(50);
            PreferenceUtils.putInt(info.getGameId(), onlineNum);
            onlineView.setText(String.format(onlineView.getResources().getString(R.string.cmgame_sdk_format_online_num), onlineNum));
            onlineView.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A game with an empty name is not launched, but its click is still reported.
                    // Fast repeat clicks return before either step.
                    if (!TextUtils.isEmpty(info.getName())) {
                        if (GameClickHandler.isFastClick()){
                            return;
                        }
                        launchGame(v.getContext());
                    }
                    reportClick();
                }
            });

            bindGameItem();
            refreshGameItem();
            registerCubeListener();
            loadIconDelayed();
        }
    }

    /**
     * Posting to the main looper moves the first visibility check out of the bind call and into a
     * later main-thread message.
     */
    private void loadIconDelayed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadIcon();
            }
        });
    }

    private void loadIcon() {
        Context context = iconView.getContext();
        if(context instanceof Activity  && ActivityStatusUtils.isDestroyed((Activity) context)){
            return;
        }
        // Loads only once per bind, and only when the item passes the 0.1f visibility check.
        // Otherwise iconPending stays true, so a later hub trigger can retry.
        if(iconPending && ViewUtils.isViewVisible(itemView, 0.1f)){
            iconPending = false;
            ImageLoader.loadWithOptions(context, gameInfo.getIconUrl(), iconView, R.drawable.cmgame_sdk_default_loading_game);
        }
    }

    private void registerCubeListener() {
        ObserverHub.getInstance().addListener(loadListener);
    }

    private void unregisterCubeListener() {
        ObserverHub.getInstance().removeListener(loadListener);
    }

    private void refreshGameItem() {
        itemView.post(new Runnable() {
            @Override
            public void run() {
                gameItemView.refresh();
            }
        });
    }

    private void bindGameItem() {
        gameItemView.setGameInfo(gameInfo);
        gameItemView.setThemeName(themeName);
        gameItemView.setStyleVer("v4");
        gameItemView.setTabId(cubeManager.getTabId());

        Point point = gameInfo.getPoint();
        if(point != null){
            pointX = point.x;
            pointY = point.y;
        }

        // The item view receives pointY as its X index and pointX as its Y index, the same order
        // the reports below pass them.
        gameItemView.setRecycleViewIndexX(pointY);
        gameItemView.setRecycleViewIndexY(pointX);
    }

    void launchGame(Context context) {
        GameLaunchState.getInstance().setClickTime(System.currentTimeMillis());
        new EventReporter().report("section_home_game_loading", "a");
        // If a loading mask is already showing, a launch is in progress and the tap stops here.
        // The click time and the loading event above are still recorded.
        if (maskView.isShown() && maskView.isLoading()) {
            return;
        }
        FirstPacketManager firstPacketManager = new FirstPacketManager(context);
        firstPacketManager.prepare(gameInfo.getH5Game().getH5_game_url());
        // When first-packet support is enabled and a packet exists for the game URL, the game
        // starts only after the packet load finishes, with progress shown on the mask. Otherwise
        // the game starts at once with firstPacketLoaded set to false.
        if (firstPacketManager.isEnabled() && firstPacketManager.hasFirstPacket()) {
            firstPacketManager.loadFirstPacket(gameInfo.getH5Game().getH5_game_url(), new FirstPacketManager.OnLoadFinishCallback() {
                @Override
                public void finish(boolean isSuccess) {
                    // Runs on both success and failure; isSuccess is not checked, so the game
                    // still starts.
                    maskView.hideLoading();
                    GameLaunchState.getInstance().setFirstPacketLoaded(true);
                    HomeReporter.ReportParams params = new HomeReporter.ReportParams("hp_list", themeName, "v4", pointY, pointX);
                    GameClickHandler.startGame(gameInfo, params);
                }

                @Override
                public void onProgress(final int progress) {
                    Log.d("GameHolder", "onProgress: " + progress);
                    // View.post applies the progress on the mask view's UI thread.
                    maskView.post(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setProgress(progress);
                        }
                    });

                }
            });
        } else {
            GameLaunchState.getInstance().setFirstPacketLoaded(false);
            HomeReporter.ReportParams params = new HomeReporter.ReportParams("hp_list", themeName, "v4", pointY, pointX);
            GameClickHandler.startGame(gameInfo, params);
        }
    }

    private void reportClick() {
        new ActionReporter().report(3, gameInfo.getName(), pointY, pointX, ActionReporter.joinTags(gameInfo.getTypeTagList()), themeName, 0, 1, cubeManager.getTabId());
        HomeReporter.getInstance().reportClick(gameInfo.getGameId(), "", gameInfo.getTypeTagList(), "hp_list", themeName, "v4", pointY, pointX);
    }

    public void recycle() {
        unregisterCubeListener();
        // Clearing the bitmap and resetting iconPending make the next bind load a fresh icon
        // instead of showing the old one.
        iconView.setImageBitmap(null);
        iconPending = true;
    }

    public void setCubeManager(CubeCallback cubeCallback) {
        this.cubeManager = cubeCallback;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
