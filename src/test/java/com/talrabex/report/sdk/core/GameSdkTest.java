package com.talrabex.report.sdk.core;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talrabex.report.sdk.core.model.ReportState;
import com.talrabex.report.sdk.core.model.SdkListener;
import com.talrabex.report.sdk.core.poster.AutoPoster;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * One application instance serves init, the reflective init and the connectivity broadcast, so
     * the receivers registered at init hear that broadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the poster is a singleton kept across tests: let init register its receivers on this app
        AutoPoster.getInstance().handler = null;
        // Posts whatever an earlier test left queued, before this test's init runs.
        AutoPoster.getInstance().flush();
        // init as the SDK's entry starts the report SDK
        CmGameConfig config = new CmGameConfig();
        config.setAppId("app1");
        CmGameSdk.init(app, config, null, false);
    }

    /**
     * Stores the value as its string form, so values("k", 1) holds "1".
     */
    private static ContentValues values(String key, Object value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(key, String.valueOf(value));
        return contentValues;
    }

    /**
     * Re-reads the server's whole report list on every call and returns the first entry whose
     * table matches, or null; this lets the waits poll it.
     */
    private static JSONObject find(String table) throws Exception {
        JSONArray all = new JSONArray(StandInServer.reports());
        for (int i = 0; i < all.length(); i++) {
            if (table.equals(all.getJSONObject(i).getString("table"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void reportsReachTheServerWithCommonValues() throws Exception {
        assertTrue(GameSdk.isInitialized());
        ContentValues more = new ContentValues();
        more.put("channel", "c1");
        GameSdk.addCommonValues(more);
        // true asks for an immediate post; the queued test below shows that false waits for the
        // interval or a trigger.
        GameSdk.report("t_report", values("k", "v"), true);
        // reportJson takes the values as a JSON string, and the asserts show the number 3 arrives
        // as an int.
        GameSdk.reportJson("t_json", "{\"n\":3,\"s\":\"x\"}", true);

        // Both reports post from other threads and may land in either order, so the wait needs
        // both.
        Await.until(() -> find("t_report") != null && find("t_json") != null);
        JSONObject report = find("t_report");
        assertEquals("v", report.getJSONObject("values").getString("k"));
        // Common values hold the app id from init plus the channel added afterwards, so values
        // added after init reach later reports.
        assertEquals("app1", report.getJSONObject("common").getString("app_id"));
        assertEquals("c1", report.getJSONObject("common").getString("channel"));
        JSONObject jsonValues = find("t_json").getJSONObject("values");
        assertEquals(3, jsonValues.getInt("n"));
        assertEquals("x", jsonValues.getString("s"));
    }

    @Test
    public void commonValuesAddedBeforeInitAreDroppedWithoutError() throws Exception {
        // the report SDK's classes loaded afresh, as in a process where init has not run yet
        ClassLoader fresh = new URLClassLoader(new URL[]{new File("target/classes").toURI().toURL()},
                getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Every com.talrabex class gets its own copy defined from target/classes instead
                // of being delegated, so GameSdk's static state starts empty as in a new process.
                // All other classes, ContentValues and Application included, come from the parent
                // so reflective signatures still match.
                if (!name.startsWith("com.talrabex.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    // Returns the copy this loader already defined; defining the same name twice
                    // would throw LinkageError.
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        Class<?> sdk = fresh.loadClass(GameSdk.class.getName());
        // Called on the fresh copy before its init; the call must not throw, and the value it adds
        // is expected to be lost.
        sdk.getMethod("addCommonValues", ContentValues.class).invoke(null, values("early", 1));
        // SdkListener is looked up through the fresh loader because the fresh init's parameter is
        // that copy's type, not the test's.
        sdk.getMethod("init", Application.class, String.class, ContentValues.class, int.class,
                fresh.loadClass(SdkListener.class.getName())).invoke(null, app, "app2", values("app_id", "app2"), 0, null);
        sdk.getMethod("report", String.class, ContentValues.class, boolean.class).invoke(null, "t_fresh", values("k", 1), true);

        Await.until(() -> find("t_fresh") != null);
        JSONObject common = find("t_fresh").getJSONObject("common");
        assertEquals("app2", common.getString("app_id"));
        // The common values came from init alone: "app2" is present and the pre-init "early" key
        // is absent.
        assertFalse(common.has("early"));
    }

    @Test
    public void queuedReportsPostOnTheIntervalAndOnConnectivityChange() throws Exception {
        GameSdk.report("t_queued", values("k", 1), false);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // A queued report stays unsent after the main looper idles and 300 ms pass.
        assertNull(find("t_queued"));
        // Advancing the main looper's clock by the report interval, given in seconds, runs the
        // timed post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(GameSdk.getReportInterval()));
        Await.until(() -> find("t_queued") != null);

        GameSdk.report("t_net", values("k", 2), false);
        // The connectivity broadcast reaches the receiver registered at init and posts the queue
        // without waiting for the interval.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Await.until(() -> find("t_net") != null);
    }

    @Test
    public void nothingIsPostedWhileClosed() throws Exception {
        AutoPoster poster = AutoPoster.getInstance();
        GameSdk.report("t_queued_before", values("k", 1), false);
        // While CLOSED, neither the immediate report nor the explicit flush below sends anything.
        poster.state = ReportState.CLOSED;
        try {
            GameSdk.report("t_closed", values("k", 2), true);
            poster.flush();
        } finally {
            // Reopened in finally so a failed assert can't leave the shared singleton closed for
            // later tests.
            poster.state = ReportState.RUNNING;
        }
        GameSdk.report("t_open", values("k", 3), true);
        Await.until(() -> find("t_open") != null);
        assertNull(find("t_closed"));
        // Sending t_open did not carry the earlier queued report along; it goes out only on the
        // flush below.
        assertNull(find("t_queued_before"));
        poster.flush();
        Await.until(() -> find("t_queued_before") != null);
    }
}
