/*
 * Shows the mini-game list. onViewCreated builds a CmGameConfig with an app id, a base URL and ad
 * slot ids from AdManager, then initialises CmGameSdk and loads the list into the layout's
 * GameView. It then registers this fragment for each of the six SDK callbacks it implements. Most
 * callbacks only log; onGameExitInfo keeps the last exit's score and level across games, and
 * onGameListReady posts an EventBus event. A local broadcast receiver for game state lives from
 * onViewCreated to onDestroyView, while the SDK callbacks are cleared only in onDestroy.
 */
package com.bridatec.baoqu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.GameClickCallback;
import com.cmcm.cmgame.GamePlayTimeCallback;
import com.cmcm.cmgame.GameAccountCallback;
import com.cmcm.cmgame.GameAdCallback;
import com.cmcm.cmgame.GameExitInfoCallback;
import com.cmcm.cmgame.GameListReadyCallback;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.bridatec.base.R;
import com.bridatec.base.ad.manager.AdManager;
import com.bridatec.base.base.BaseFragment;
import com.bridatec.base.utils.Logger;
import com.bridatec.pintu.LsApplication;
import com.bridatec.pintu.start.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MiniGamesListFragment extends BaseFragment implements GameClickCallback, GamePlayTimeCallback, GameAccountCallback, GameAdCallback, GameExitInfoCallback, GameListReadyCallback {

    /**
     * Host activity, cast in onActivityCreated; attaching this fragment to an activity of any
     * other type throws ClassCastException there.
     */
    private MainActivity mainActivity;
    /**
     * Set by BaseFragment's visibility hooks and by ensureVisible; starts false.
     */
    private boolean isVisible = false;
    /**
     * Score and level from the previous game exit, both 0 until the first exit; onGameExitInfo
     * compares with them and then overwrites them.
     */
    private int currentScore, currentLevel;
    private BroadcastReceiver gameStateReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The config is built anew on every view creation, so a recreated view runs SDK init again
        // with fresh ad slot ids from AdManager.
        CmGameConfig config = new CmGameConfig();
        config.setAppId("YOUR_APP_ID");
        config.setBaseUrl("https://your-app-id-xyx-big-svc.example");

        // Each SDK ad slot takes an id from AdManager; the express feed slot gets the splash id.
        CmGameConfig.AdIds adIds = new CmGameConfig.AdIds();
        adIds.setBannerId(AdManager.getInstance().getBannerAdId());
        adIds.setInteractionId(AdManager.getInstance().getInsertAdId());
        adIds.setRewardVideoId(AdManager.getInstance().getRewardAdId());
        adIds.setExpressFeedId(AdManager.getInstance().getSplashAdId());
        adIds.setNativeFeedId(AdManager.getInstance().getNativeAdId());
        config.setAdIds(adIds);

        config.setRewardAdProbability(0);
        config.setBannerAdProbability(0);

        config.setQuitRecommend(true);
        config.setGridQuitDialog(false);
        Logger.info("devlog", "setQuitGameConfirmRecommand");
        CmGameSdk.init(LsApplication.getInstance(), config, new GameSdkCallback(), false);

        ((GameView) findViewById(R.id.gameView)).loadList(getActivity());
        // These six registrations are removed only in onDestroy, so the callbacks stay bound to
        // this fragment while its view is destroyed and rebuilt.
        CmGameSdk.setGameClickCallback(this);
        CmGameSdk.setGameListReadyCallback(this);
        CmGameSdk.setAdCallback(this);
        CmGameSdk.setExitInfoCallback(this);
        CmGameSdk.setPlayTimeCallback(this);
        CmGameSdk.setAccountCallback(this);

        registerGameStateReceiver();
    }

    private void registerGameStateReceiver() {
        // Logs the game id, name, type, state and play time extras; absent int and long extras are
        // read as 0.
        gameStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Logger.info("",
                        "GameStateBroadcast::gameId:" + intent.getStringExtra("game_id") + " gameName:"
                                + intent.getStringExtra("game_name") + " gameType:" + intent.getIntExtra("game_type", 0)
                                + " gameState:" + intent.getStringExtra("game_state")
                                + " playTime："+ intent.getLongExtra("play_time", 0));
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(gameStateReceiver, new IntentFilter(""));
    }

    private void unregisterGameStateReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gameStateReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mini_gamelist;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onFragmentInvisible() {
        super.onFragmentInvisible();
        isVisible = false;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        isVisible = true;
    }

    /**
     * Forces the flag on without running BaseFragment's onFragmentVisible; only
     * onFragmentInvisible clears it again.
     */
    public void ensureVisible() {
        if (!isVisible) {
            isVisible = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onViewCreated, so a rebuilt view does
        // not leave a second receiver active.
        unregisterGameStateReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the six callbacks set in onViewCreated.
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.a((com.cmcm.cmgame.f.a) null);
        CmGameSdk.removePlayTimeCallback();
        CmGameSdk.removeAdCallback();
        CmGameSdk.removeExitInfoCallback();
        CmGameSdk.removeAccountCallback();
        CmGameSdk.removeGameListReadyCallback();
    }

    @Override
    public void onGameClick(String gameName, String gameId) {
        Logger.info("MiniGamesListFragment", "gameClickCallback gameName = " + gameName + " gameID = " + gameId);
    }

    @Override
    public void onGamePlayTime(String gameId, int playTimeInSeconds) {
        Logger.info("MiniGamesListFragment", "gamePlayTimeCallback gameId = " + gameId + " playTimeInSeconds = " + playTimeInSeconds);
    }

    @Override
    public void onGameAccount(String loginInfo) {
        Logger.debug("MiniGamesListFragment", "onGameAccount loginInfo: " + loginInfo);
    }

    @Override
    public void onGameAdAction(String gameId, int adType, int adAction, String custominfo) {
        // 广告状态回调
        Logger.debug("MiniGamesListFragment", "onGameAdAction gameId: " + gameId + " adType: " + adType + " adAction: " + adAction);
    }

    @Override
    public void onGameExitInfo(String exitInfo) {
        Logger.debug("devlog", "gameExitInfoCallback: " + exitInfo);
        try {
            // optInt yields 0 for a missing or non-numeric value; malformed JSON lands in the
            // catch and leaves the stored score and level unchanged.
            JSONObject jsonObject = new JSONObject(exitInfo);
            int score = jsonObject.optInt("score");
            int level = jsonObject.optInt("level");
            Logger.debug("devlog", "currentScore: " + currentScore + " currentLevel : " + currentLevel);
            // Compared against the previous exit: with a stored score of 120, an exit of
            // {"score":150,"level":4} takes this branch while currentLevel still holds the old
            // level, and the two lines below then store 150 and 4.
            if (score > currentScore) {
                int passLevel = currentLevel;
            }
            currentScore = score;
            currentLevel = level;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGameListReady() {
        Logger.debug("MiniGamesListFragment", "onGameListReady");

        // Posts true under the tag "game_home_loaded" on the default EventBus once the SDK reports
        // that the list is ready.
        EventBus.getDefault().post(true, "game_home_loaded");
    }
}
