/*
 * Plays one H5 game. start packs the game's id, name, URL and full info as JSON into an intent;
 * onCreate unpacks them, prepares the first packet, loads the URL in a JavaScript-enabled web
 * view, and loads the banner, reward, interaction and template ads plus the game popup. The public
 * onWebView* hooks track page loads, and the first finished page shows the banner and interaction
 * ads and sends the load report. The page talks back through GameJsInterface, which stores exit
 * info and shows the reward ad; the ad's events are pushed back into the page. onDestroy releases
 * the ads and reports play time, exit info and the exit broadcast.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.ad.AdCallback;
import com.cmcm.cmgame.ad.AdConfigStore;
import com.cmcm.cmgame.ad.GameAdManager;
import com.cmcm.cmgame.ad.GameTemplateAd;
import com.cmcm.cmgame.GamePlayTimeCallback;
import com.cmcm.cmgame.common.dialog.GameExitDialog;
import com.cmcm.cmgame.common.dialog.GameQuitDialog;
import com.cmcm.cmgame.common.dialog.GameShareDialog;
import com.cmcm.cmgame.common.popup.PopupMenu;
import com.cmcm.cmgame.GameExitInfoCallback;
import com.cmcm.cmgame.feedad.GameEndAdManager;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gameshortcut.notify.ShortcutNotifier;
import com.cmcm.cmgame.magicdialog.PopupManager;
import com.cmcm.cmgame.navigation.Navigator;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.FirstPacketManager;
import com.cmcm.cmgame.utils.GameClickHandler;
import com.google.gson.Gson;
import com.talrabex.report.sdk.core.GameSdk;
import com.talrario.x5fit.X5WebViewClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen: plays one H5 game in the X5 web view, with its more-menu and share sheet.
 * When it closes it hands the play time and the game's exit info to the host and broadcasts the
 * game's state.
 */
public class BaseH5GameActivity extends Activity {
    /** The action MiniGamesListFragment's receiver listens for (its IntentFilter's, empty). */
    public static final String ACTION_GAME_STATE = "";
    /** This screen plays H5 games. */
    private static final int GAME_TYPE_H5 = 1;
    /** The scene the game screen's shares are made in (GameShareDialog's action). */
    private static final int SHARE_SCENE = 100005;
    /** The login route LoginUriHandler opens; from is the game screen. */
    private static final String LOGIN_TARGET = "cfaction://login?from=1";
    /** The scene of the magic popups shown when a game opens. */
    private static final String POPUP_SCENE = "game";

    /**
     * Intent extra keys shared by start and onCreate.
     */
    private static final String EXTRA_GAME_ID = "game_id";
    private static final String EXTRA_GAME_NAME = "game_name";
    private static final String EXTRA_GAME_URL = "game_url";
    private static final String EXTRA_GAME_INFO = "game_info";

    private String gameId;
    private String gameName;
    private String gameUrl;
    private WebView webView;
    protected ViewGroup messageContainer;
    protected ViewGroup bannerContainer;
    /**
     * Read from elapsedRealtime, which is monotonic, so changes to the wall clock don't distort
     * play time.
     */
    private long startTime;
    /**
     * Limits the load report and the first ad display to the first finished page; reloads skip
     * both.
     */
    private boolean loadReported;
    /**
     * Read by the load report as its success flag.
     */
    private boolean loadFailed;
    /**
     * True from just before a quit dialog is shown until that dialog is dismissed.
     */
    protected boolean quitDialogShowing;
    private ShortcutNotifier shortcutNotifier;
    /** What the page handed over through the JavaScript interface: JSON with score and level. */
    private volatile String exitInfo;
    private final GameAdManager gameAdManager = new GameAdManager();
    private GameTemplateAd templateAd;

    public static void start(Context context, GameInfo info) {
        // The whole GameInfo travels as JSON because onCreate needs it for the ad manager, on top
        // of the three plain extras.
        Intent intent = new Intent(context, BaseH5GameActivity.class)
                .putExtra(EXTRA_GAME_ID, info.getGameId())
                .putExtra(EXTRA_GAME_NAME, info.getName())
                .putExtra(EXTRA_GAME_URL, info.getH5Game().getH5_game_url())
                .putExtra(EXTRA_GAME_INFO, new Gson().toJson(info));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        gameName = getIntent().getStringExtra(EXTRA_GAME_NAME);
        gameUrl = getIntent().getStringExtra(EXTRA_GAME_URL);
        // Taken before the page loads, so play time includes loading.
        startTime = SystemClock.elapsedRealtime();

        setContentView(R.layout.cmgame_sdk_activity_h5_game);
        messageContainer = findViewById(R.id.cmgame_sdk_message_container);
        bannerContainer = findViewById(R.id.cmgame_sdk_banner_container);
        findViewById(R.id.cmgame_sdk_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        findViewById(R.id.cmgame_sdk_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        // The first packet, when the game has one, was unpacked before this screen opened.
        FirstPacketManager firstPacketManager = new FirstPacketManager(this);
        // Prepared with the game URL before the client that holds the manager is set and before
        // loadUrl starts any request.
        firstPacketManager.prepare(gameUrl);
        webView = findViewById(R.id.cmgame_sdk_web_view);
        // JavaScript must be on for the game. The "cmgame" interface is added before loadUrl so
        // the page can reach it from its first script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new GameJsInterface(), "cmgame");
        webView.setWebViewClient(new X5WebViewClient(this, firstPacketManager));
        webView.loadUrl(gameUrl);

        // The banner and the interaction ad are shown once the page has loaded.
        gameAdManager.init(this, new Gson().fromJson(getIntent().getStringExtra(EXTRA_GAME_INFO), GameInfo.class),
                messageContainer, bannerContainer);
        gameAdManager.loadBannerAd();
        // The reward ad is only loaded here; it is shown when the page calls showRewardAd.
        gameAdManager.loadRewardAd();
        gameAdManager.loadInteractionAd();
        // Released in onDestroy.
        templateAd = new GameTemplateAd(this);
        templateAd.loadAd(gameId);
        PopupManager.getInstance().showMagicDialogAsync(this, POPUP_SCENE);

        // Decides when back should offer the shortcut prompt; its dialog is dismissed in
        // onDestroy.
        shortcutNotifier = new ShortcutNotifier(this, gameId);
        shortcutNotifier.startWatching();
        GameEndAdManager.getInstance().loadAd();
    }

    /** Back offers the shortcut prompt once its time has come, else the dialog for leaving. */
    @Override
    public void onBackPressed() {
        if (shortcutNotifier.shouldShowShortcut()) {
            shortcutNotifier.showShortcut();
        } else {
            showQuitDialog();
        }
    }

    /** The grid quit dialog where the config asks for it, else the exit dialog; both recommend
     * the games the server relates to this one. */
    private void showQuitDialog() {
        // Ids keep the order the store gives. A null list from the store leaves this empty, and
        // then neither dialog recommends anything.
        List<String> relatedIds = new ArrayList<>();
        List<CmRelatedGameBean> related = AdConfigStore.getRelatedGames(gameId);
        if (related != null) {
            for (CmRelatedGameBean game : related) {
                relatedIds.add(game.getGameId());
            }
        }
        Dialog dialog;
        // The grid dialog takes GameInfo objects, so it drops ids the local store doesn't know,
        // while the exit dialog gets every id.
        if (AppConfig.getConfig().isGridQuitDialog()) {
            List<GameInfo> games = new ArrayList<>();
            for (String id : relatedIds) {
                GameInfo info = GameInfoStore.getGameInfo(id);
                if (info != null) {
                    games.add(info);
                }
            }
            dialog = new GameQuitDialog(this, gameId, 1, games);
        } else {
            // The dialog reports with, and shows its ad for, the game's name and then its id.
            dialog = new GameExitDialog(this, 1, relatedIds, gameName, gameId, new GameExitDialog.ExitListener() {
                @Override
                public void onConfirmExit() {
                    finish();
                }

                @Override
                public void onGameStart(String startGameId) {
                    // The chosen game is started before this screen finishes.
                    GameClickHandler.startGame(GameInfoStore.getGameInfo(startGameId), null);
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // The listener is set before show and the flag is raised just before show, so the flag
        // stays true for the dialog's whole life, however it closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                quitDialogShowing = false;
            }
        });
        quitDialogShowing = true;
        dialog.show();
    }

    /** Called by the game page as window.cmgame.*. */
    public class GameJsInterface {
        @JavascriptInterface
        public void setExitInfo(String info) {
            // JavaScript-interface methods run on a web-view background thread, which is why
            // exitInfo is volatile: onDestroy reads it on the main thread.
            exitInfo = info;
        }

        /** The page hears the video's events through its onRewardAdEvent(event), "fail" when none shows. */
        @JavascriptInterface
        public void showRewardAd() {
            // Moves to the UI thread because showing the ad and calling evaluateJavascript have to
            // happen there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!gameAdManager.showRewardAd(rewardCallback)) {
                        callPage("fail");
                    }
                }
            });
        }
    }

    /**
     * Maps each reward-ad callback to the one word the page receives. For example, onAdReward
     * sends "reward" and onSkippedVideo sends "skip".
     */
    private final AdCallback rewardCallback = new AdCallback() {
        @Override
        public void onAdError(String message) {
            callPage("error");
        }

        @Override
        public void onAdLoaded() {
            callPage("loaded");
        }

        @Override
        public void onAdShow() {
            callPage("show");
        }

        @Override
        public void onAdClick() {
            callPage("click");
        }

        @Override
        public void onAdReward() {
            callPage("reward");
        }

        @Override
        public void onAdClose() {
            callPage("close");
        }

        @Override
        public void onSkippedVideo() {
            callPage("skip");
        }
    };

    private void callPage(String rewardAdEvent) {
        // Builds a call such as onRewardAdEvent('close'). Every word passed in is a fixed literal,
        // and the null callback discards the result.
        webView.evaluateJavascript("onRewardAdEvent('" + rewardAdEvent + "')", null);
    }

    private void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this);
        menu.setActionListener(new PopupMenu.ActionListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }

            @Override
            public void onLogin() {
                openLogin();
            }

            @Override
            public void onFeedback() {
                openFeedback();
            }

            @Override
            public void onExit() {
                finish();
            }
        });
        // Measured first because the x offset uses the content width. With a 120px anchor and a
        // 400px menu the offset is -280, which lines up the right edges.
        menu.measureSize();
        menu.showAsDropDown(anchor, anchor.getWidth() - menu.getMeasuredContentWidth(), 0);
        menu.slideIn(1);
    }

    /** The sheet's feedback, reload and bind rows do as the menu's feedback, refresh and login. */
    private void showShare() {
        GameShareDialog dialog = new GameShareDialog(this, gameId, SHARE_SCENE);
        dialog.setListener(new GameShareDialog.ShareListener() {
            @Override
            public void onShare() {
            }

            @Override
            public void onFeedback() {
                openFeedback();
            }

            @Override
            public void onReload() {
                webView.reload();
            }

            @Override
            public void onBind() {
                openLogin();
            }
        });
        dialog.show();
    }

    private void openLogin() {
        Navigator.open(this, LOGIN_TARGET);
    }

    private void openFeedback() {
        // The feedback page is the configured base URL plus the game id as a query parameter.
        Navigator.open(this, AppConfig.getBaseUrl() + "/feedback.html?game_id=" + gameId);
    }

    public void onWebViewPageStarted(String url) {
        Log.d("gamesdk_H5Game", "page started " + url);
        // Cleared at each page start, so an error from an earlier load doesn't mark a later load
        // failed.
        loadFailed = false;
    }

    public void onWebViewReceivedError() {
        // Any received error marks the current load failed until the next page start.
        loadFailed = true;
    }

    /** The first page load is reported with the time since the tap and the first-packet state. */
    public void onWebViewPageFinished(String url) {
        if (loadReported) {
            return;
        }
        loadReported = true;
        gameAdManager.showBannerAd();
        gameAdManager.showInteractionAd();
        GameLaunchState state = GameLaunchState.getInstance();
        ContentValues values = new ContentValues();
        values.put("game_id", gameId);
        // With no recorded click time, load_ms is 0. Otherwise it is the wall-clock ms since the
        // tap: a click at 1,000,000 and a finish at 1,003,200 give 3200.
        values.put("load_ms", state.getClickTime() > 0 ? System.currentTimeMillis() - state.getClickTime() : 0);
        values.put("first_packet", state.isFirstPacketLoaded() ? 1 : 0);
        values.put("success", loadFailed ? 0 : 1);
        GameSdk.report("cmgame_game_load", values, false);
    }

    public String getGameNameShow() {
        return gameName;
    }

    /** Games play in the X5 web view. */
    public boolean isX5() {
        return true;
    }

    public boolean isQuitDialogIsShowing() {
        return quitDialogShowing;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ads are paused with the screen; onDestroy releases them later.
        gameAdManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameAdManager.destroy();
        templateAd.releaseAd();
        shortcutNotifier.dismissDialog();
        // Whole seconds, truncated: 65,500 ms since onCreate gives 65.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        GamePlayTimeCallback playTimeCallback = CmGameSdk.getPlayTimeCallback();
        if (playTimeCallback != null) {
            playTimeCallback.onGamePlayTime(gameId, seconds);
        }
        GameExitInfoCallback exitInfoCallback = CmGameSdk.getExitInfoCallback();
        // Exit info goes out only if the page set it through setExitInfo, while play time goes out
        // whenever a callback is registered.
        if (exitInfoCallback != null && exitInfo != null) {
            exitInfoCallback.onGameExitInfo(exitInfo);
        }
        // Carries the same seconds as a long play_time, with game_type 1 for H5.
        Intent state = new Intent(ACTION_GAME_STATE)
                .putExtra("game_id", gameId)
                .putExtra("game_name", gameName)
                .putExtra("game_type", GAME_TYPE_H5)
                .putExtra("game_state", "exit")
                .putExtra("play_time", (long) seconds);
        // A local broadcast, so only receivers registered in this app's process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(state);
    }
}
