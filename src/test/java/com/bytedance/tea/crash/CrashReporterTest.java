/*
 * Robolectric tests of the crash reporter's unique key, its device id polling and its debug-only
 * logging. init hands NpthCore params that read map and did at call time, so a test can change the
 * aid or device id after init and the reporter sees it. Each init runs the main looper for 10 s so
 * the work it posts has run.
 */
package com.bytedance.tea.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.bytedance.tea.crash.model.CrashData;
import com.bytedance.tea.crash.model.CrashExtra;
import com.bytedance.tea.crash.util.CrashReportUtils;
import com.bytedance.tea.crash.util.NpthLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private final Map<String, Object> map = new HashMap<>();
    private String did;

    private void init(String aid, String deviceId, boolean debug) {
        map.put("aid", aid);
        did = deviceId;
        NpthCore.init(new NpthCore.CommonParams() {
            // Both return the live fields, so later changes to map and did are seen.
            @Override public Map<String, Object> getParamsMap() { return map; }
            @Override public String getDeviceId() { return did; }
        }, debug);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    private static CrashData crash() throws Exception {
        // crash_time 1600 is the time part of the expected key.
        return new CrashData(new JSONObject().put("crash_time", 1600L));
    }

    @Test
    public void keyGoesToDataOrToTheExtraWhenGiven() throws Exception {
        init("1234", "987", false);
        CrashData data = crash();
        CrashReportUtils.attachUniqueKey(data, null, new CrashIdentity("java"));
        // The key joins android, aid, device id, crash time and the identity's type with
        // underscores: 1234, 987, 1600 and java give android_1234_987_1600_java.
        assertEquals("android_1234_987_1600_java", data.getJson().getString("unique_key"));

        data = crash();
        CrashExtra extra = new CrashExtra(new JSONObject());
        CrashReportUtils.attachUniqueKey(data, extra, new CrashIdentity("java"));
        assertEquals("android_1234_987_1600_java", extra.getJson().getString("unique_key"));
        // With an extra given, the key goes only to the extra.
        assertFalse(data.getJson().has("unique_key"));
    }

    @Test
    public void aMissingPartWritesNoKey() throws Exception {
        init(null, "987", false);
        // A null aid writes no key.
        assertNoKey(new CrashIdentity("java"));
        map.put("aid", "1234");
        // With the aid restored, an empty identity type still writes no key.
        assertNoKey(new CrashIdentity(""));
        NpthCore.getDeviceIdCache().setDeviceId("0");
        // A cached device id of 0 writes no key.
        assertNoKey(new CrashIdentity("java"));
    }

    private static void assertNoKey(CrashIdentity identity) throws Exception {
        CrashData data = crash();
        CrashReportUtils.attachUniqueKey(data, null, identity);
        assertFalse(data.getJson().has("unique_key"));
    }

    @Test
    public void deviceIdTaskPollsUntilARealIdArrives() {
        init("1234", "0", false);
        // 30 s of polling while the params still return 0 leaves the cache without 555.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNotEquals("555", NpthCore.getDeviceIdCache().getDeviceId());
        did = "555";
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Once the params return 555, the next 5 s of looper time are enough for the poll to store
        // it.
        assertEquals("555", NpthCore.getDeviceIdCache().getDeviceId());
    }

    @Test
    public void npthLogWritesOnlyInDebug() {
        init("1234", "987", true);
        int before = ShadowLog.getLogsForTag("npth").size();
        NpthLog.info("on");
        // In debug mode, one info call adds one npth log entry.
        assertEquals(before + 1, ShadowLog.getLogsForTag("npth").size());
        init("1234", "987", false);
        NpthLog.info("off");
        // After re-init with debug false, info writes nothing, so the count stays one above the
        // start.
        assertEquals(before + 1, ShadowLog.getLogsForTag("npth").size());
    }
}
