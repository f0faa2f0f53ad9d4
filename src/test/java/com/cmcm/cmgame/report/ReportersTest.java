package com.cmcm.cmgame.report;

import static org.junit.Assert.assertEquals;

import com.talrabex.report.sdk.core.GameSdk;
import com.talrabex.report.sdk.core.poster.AutoPoster;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class ReportersTest {

    private static JSONObject find(String table, String key, String value) throws Exception {
        JSONArray all = new JSONArray(StandInServer.reports());
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (table.equals(r.getString("table")) && value.equals(r.getJSONObject("values").optString(key))) {
                return r.getJSONObject("values");
            }
        }
        return null;
    }

    @Test
    public void reportersSendTheirEventsThroughTheReportSdk() throws Exception {
        GameSdk.init(RuntimeEnvironment.getApplication(), "key1", null, 0, null);
        new ActionReporter().reportGameClick("rank game", "tab1", "tpl1");
        new ActionReporter().setAction(17).setGameId("g17").setTabId("tab2").report();
        HomeReporter.getInstance().reportShow("g_home", "kw", Arrays.asList("a", "b"),
                "search_page", "sec", "v2", 0, 3);
        AutoPoster.getInstance().flush();

        Await.until(() -> find("cmgame_action", "game_name", "rank game") != null
                && find("cmgame_action", "game_id", "g17") != null
                && find("cmgame_home", "game_id", "g_home") != null);
        JSONObject click = find("cmgame_action", "game_name", "rank game");
        assertEquals("tpl1", click.getString("template_id"));
        assertEquals("tab2", find("cmgame_action", "game_id", "g17").getString("tab_id"));
        JSONObject show = find("cmgame_home", "game_id", "g_home");
        assertEquals("a,b", show.getString("tags"));
        assertEquals(3, show.getInt("position"));
    }
}
