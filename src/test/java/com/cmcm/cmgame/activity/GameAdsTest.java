/*
 * Exercises the game screen's ads under Robolectric: the reward video the page asks for through
 * JavaScript, the banner and its VIP exception, interaction-ad pacing, and the template
 * interstitial with its loader fallback. Each test first calls configure, which sets the ad ids,
 * inits AppConfig and records every host ad callback as a string in hostEvents. create and open
 * then launch BaseH5GameActivity for a page on StandInServer and wait until it loads. Results are
 * read from hostEvents, from the scripts the screen evaluated and from dialogs and views. tearDown
 * removes the callback and resets member info so that VIP state doesn't carry over to the next
 * test.
 */
package com.cmcm.cmgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.adnew.TemplateAd;
import com.cmcm.cmgame.adnew.listener.EmptyAdListener;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.magicdialog.dialog.MagicDialog;
import com.cmcm.cmgame.membership.MemberManager;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The host's ad callback: "gameId adType adAction customInfo". */
    private final List<String> hostEvents = new ArrayList<>();

    /**
     * Calling it again replaces both the ad ids and the host callback, which lets a test switch to
     * a second configuration midway.
     */
    private void configure(String rewardId, String bannerId, String interactionId) {
        CmGameConfig config = new CmGameConfig();
        CmGameConfig.AdIds ids = new CmGameConfig.AdIds();
        ids.setRewardVideoId(rewardId);
        ids.setBannerId(bannerId);
        ids.setInteractionId(interactionId);
        config.setAdIds(ids);
        // an image loader for the magic popup the game screen may show
        AppConfig.init(app, config, (c, url, view, res) -> { });
        // Each event becomes "gameId adType adAction customInfo", for example "g1 1 1 游戏激励视频"; an
        // empty gameId leaves a leading space.
        CmGameSdk.setAdCallback((gameId, adType, adAction, info) -> hostEvents.add(gameId + " " + adType + " " + adAction + " " + info));
    }

    private ActivityController<BaseH5GameActivity> create(String gameId) {
        // Gson reads this single-quoted JSON leniently; the page URL points at /games/<id>.html on
        // the test server.
        GameInfo info = new Gson().fromJson("{'game_id':'" + gameId + "','name':'Game " + gameId
                + "','h5_game':{'h5_game_url':'" + StandInServer.start() + "/games/" + gameId + ".html'}}", GameInfo.class);
        BaseH5GameActivity.start(app, info);
        // Only created, not started, so a caller can set fields such as quitDialogShowing before
        // onStart and onResume run.
        return Robolectric.buildActivity(BaseH5GameActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    /** Opens the game screen and waits until its page has loaded. */
    private BaseH5GameActivity open(String gameId) {
        BaseH5GameActivity activity = create(gameId).start().resume().visible().get();
        // A recorded loadDataWithBaseURL call marks the page as loaded, so tests don't act before
        // the screen has a page.
        Await.until(() -> page(activity).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    private static ShadowWebView page(BaseH5GameActivity activity) {
        // The view with this id holds the platform WebView as its first child, and that child's
        // shadow records loads and JavaScript interfaces.
        return shadowOf((android.webkit.WebView) ((android.view.ViewGroup) activity.findViewById(R.id.cmgame_sdk_web_view)).getChildAt(0));
    }

    private static List<String> scripts(BaseH5GameActivity activity) {
        // The scripts the screen ran in the page, in order; the reward test compares them as a
        // whole list.
        return ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.cmgame_sdk_web_view)).getEvaluatedScripts();
    }

    @After
    public void tearDown() {
        CmGameSdk.removeAdCallback();
        // Member info is shared state, so it is reset after each test; otherwise the VIP member
        // set in the banner test would hide later banners.
        MemberManager.reset();
    }

    @Test
    public void pageAsksForRewardVideoAndHearsResult() {
        configure("rv1", "", "");
        BaseH5GameActivity activity = open("g1");
        ((BaseH5GameActivity.GameJsInterface) page(activity).getJavascriptInterface("cmgame")).showRewardAd();
        // the reward video's dialog, not the screen's magic popup
        Await.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> !(d instanceof MagicDialog)));
        // Dismissing the video's dialog ends the video, which produces the reward and close events
        // after show.
        ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof MagicDialog)).findFirst().get().dismiss();
        // Exactly three scripts (show, reward, close), in that order.
        Await.until(() -> scripts(activity).size() == 3);
        assertEquals(List.of("onRewardAdEvent('show')", "onRewardAdEvent('reward')", "onRewardAdEvent('close')"),
                scripts(activity));
        assertTrue(hostEvents.toString(), hostEvents.contains("g1 1 1 游戏激励视频"));

        // with no reward id nothing loads: the show fails and the page hears so
        configure("", "", "");
        BaseH5GameActivity empty = open("g2");
        // With no reward id, the failed load reaches the host as soon as the screen opens, before
        // the page asks for a video.
        assertTrue(hostEvents.contains("g2 1 21 游戏激励视频"));
        ((BaseH5GameActivity.GameJsInterface) page(empty).getJavascriptInterface("cmgame")).showRewardAd();
        Await.until(() -> List.of("onRewardAdEvent('fail')").equals(scripts(empty)));
    }

    @Test
    public void bannerShowsInScreenContainerButNotForVip() throws Exception {
        configure("", "bn1", "");
        BaseH5GameActivity activity = open("g3");
        // The banner for id bn1 is rendered as a TextView, the first child of bannerContainer.
        assertEquals("Ad bn1", ((TextView) activity.bannerContainer.getChildAt(0)).getText().toString());

        // setMemberInfo is private and static, so reflection invokes it with a null receiver to
        // make the member VIP.
        Method set = MemberManager.class.getDeclaredMethod("setMemberInfo", MemberInfoRes.class);
        set.setAccessible(true);
        set.invoke(null, new Gson().fromJson("{'is_vip':true}", MemberInfoRes.class));
        assertEquals(0, open("g4").bannerContainer.getChildCount());
    }

    @Test
    public void interactionAdHonoursFirstPlayAndDailyPacing() {
        configure("", "", "it1");
        // Three opens of the same game; of these, only the third shows the interaction ad.
        for (int play = 1; play <= 3; play++) {
            open("g5");
        }
        // Moving the stored day back by 24 × 3600 × 1000 = 86 400 000 ms makes the fourth open the
        // first play of a new day, which waits again.
        PreferenceUtils.putLong("interaction_ad_day_g5", System.currentTimeMillis() - 24 * 3600 * 1000L);
        open("g5");
        // only the third play shows it: two first plays and the first play of a new day wait
        assertEquals(1, hostEvents.stream().filter("g5 3 1 游戏插屏"::equals).count());
    }

    @Test
    public void templateInterstitialShowsUnlessQuitDialogIsUp() {
        configure("", "", "it1");
        open("g6");
        // The template interstitial is reported with an empty game id, hence the leading space in
        // the expected event.
        assertEquals(1, hostEvents.stream().filter(" 4 1 游戏加载模板插屏"::equals).count());

        ActivityController<BaseH5GameActivity> controller = create("g7");
        // Set between create and start, so the screen already has the quit dialog up when it would
        // show the interstitial; the count stays at one.
        controller.get().quitDialogShowing = true;
        controller.start().resume().visible();
        Await.until(() -> page(controller.get()).getLastLoadDataWithBaseURL() != null);
        assertEquals(1, hostEvents.stream().filter(" 4 1 游戏加载模板插屏"::equals).count());
    }

    @Test
    public void templateLoaderFallsThroughAndAllFailedIsHeardOnce() {
        // Built but never created; TemplateAd only needs the activity object here.
        BaseH5GameActivity activity = Robolectric.buildActivity(BaseH5GameActivity.class).get();
        List<String> heard = new ArrayList<>();
        EmptyAdListener listener = new EmptyAdListener() {
            @Override
            public void onAdRendered() {
                heard.add("rendered");
            }

            @Override
            public void onError(String loader, int code, String message) {
                heard.add(message);
            }
        };
        // the first source has no id and no loader of its own, so the interaction loader renders
        configure("", "", "it1");
        new TemplateAd("游戏加载模板插屏", activity, null, listener).load();
        Await.until(() -> heard.contains("rendered"));

        heard.clear();
        configure("", "", "");
        // With no ids at all every source fails, and the listener ends up with exactly one entry,
        // the all-failed message, and no render.
        new TemplateAd("游戏加载模板插屏", activity, null, listener).load();
        Await.until(() -> !heard.isEmpty());
        assertEquals(List.of("所有广告都加载失败了"), heard);
    }
}
