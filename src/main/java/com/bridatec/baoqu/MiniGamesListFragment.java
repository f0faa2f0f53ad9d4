package com.bridatec.baoqu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.b_2;
import com.cmcm.cmgame.c_2;
import com.cmcm.cmgame.d_2;
import com.cmcm.cmgame.e_2;
import com.cmcm.cmgame.f_2;
import com.cmcm.cmgame.g;
import com.cmcm.cmgame.gamedata.a_2;
import com.bridatec.base.R;
import com.bridatec.base.ad.manager.AdManager;
import com.bridatec.base.base.BaseFragment;
import com.bridatec.base.utils.Logger;
import com.bridatec.pintu.LsApplication;
import com.bridatec.pintu.start.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MiniGamesListFragment extends BaseFragment implements b_2, c_2, d_2, e_2, f_2, g {

    private MainActivity mainActivity;
    private boolean isVisible = false;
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

        a_2 config = new a_2();
        config.setAppId("YOUR_APP_ID");
        config.aL("https://your-app-id-xyx-big-svc.example");

        a_2.d dConfig = new a_2.d();
        dConfig.aQ(AdManager.getInstance().getBannerAdId());
        dConfig.aM(AdManager.getInstance().getInsertAdId());
        dConfig.aN(AdManager.getInstance().getRewardAdId());
        dConfig.aP(AdManager.getInstance().getSplashAdId());
        dConfig.aO(AdManager.getInstance().getNativeAdId());
        config.a(dConfig);

        config.aE(0);
        config.aF(0);

        config.C(true);
        config.D(false);
        Logger.i("devlog", "setQuitGameConfirmRecommand");
        com.cmcm.cmgame.a_2.a(LsApplication.getInstance(), config, new GameSdkCallback(), false);

        ((GameView) findViewById(R.id.gameView)).j(getActivity());
        com.cmcm.cmgame.a_2.a((b_2) this);
        com.cmcm.cmgame.a_2.a((g) this);
        com.cmcm.cmgame.a_2.a((e_2) this);
        com.cmcm.cmgame.a_2.a((f_2) this);
        com.cmcm.cmgame.a_2.a((c_2) this);
        com.cmcm.cmgame.a_2.a((d_2) this);

        registerGameStateReceiver();
    }

    private void registerGameStateReceiver() {
        gameStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Logger.i("",
                        "GameStateBroadcast::gameId:" + intent.getStringExtra("game_id") + " gameName:"
                                + intent.getStringExtra("game_name") + " gameType:" + intent.getIntExtra("game_type", 0)
                                + " gameState:" + intent.getStringExtra("game_state")
                                + " playTime："+ intent.getLongExtra("play_time", 0));
            }
        };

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
        unregisterGameStateReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.cmcm.cmgame.a_2.iR();
        com.cmcm.cmgame.a_2.a((com.cmcm.cmgame.f.a) null);
        com.cmcm.cmgame.a_2.iS();
        com.cmcm.cmgame.a_2.iU();
        com.cmcm.cmgame.a_2.iV();
        com.cmcm.cmgame.a_2.iT();
        com.cmcm.cmgame.a_2.iW();
    }

    @Override
    public void o(String gameName, String gameId) {
        Logger.i("MiniGamesListFragment", "gameClickCallback gameName = " + gameName + " gameID = " + gameId);
    }

    @Override
    public void f(String gameId, int playTimeInSeconds) {
        Logger.i("MiniGamesListFragment", "gamePlayTimeCallback gameId = " + gameId + " playTimeInSeconds = " + playTimeInSeconds);
    }

    @Override
    public void az(String loginInfo) {
        Logger.d("MiniGamesListFragment", "onGameAccount loginInfo: " + loginInfo);
    }

    @Override
    public void b(String gameId, int adType, int adAction, String custominfo) {
        // 广告状态回调
        Logger.d("MiniGamesListFragment", "onGameAdAction gameId: " + gameId + " adType: " + adType + " adAction: " + adAction);
    }

    @Override
    public void aA(String exitInfo) {
        Logger.d("devlog", "gameExitInfoCallback: " + exitInfo);
        String json = exitInfo;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int score = jsonObject.optInt("score");
            int level = jsonObject.optInt("level");
            Logger.d("devlog", "currentScore: " + currentScore + " currentLevel : " + currentLevel);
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
    public void ja() {
        Logger.d("MiniGamesListFragment", "onGameListReady");

        EventBus.getDefault().post(true, "game_home_loaded");
    }
}
