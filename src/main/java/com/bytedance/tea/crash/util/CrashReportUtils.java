/*
 * Builds a unique crash key from the crash time, the aid header parameter, the cached device id
 * and the crash identity, then writes it into a crash JSON. The header lookup and the integer
 * parsing turn missing, non-string or malformed values into null or 0, which makes attachUniqueKey
 * skip the key.
 */
package com.bytedance.tea.crash.util;

import android.text.TextUtils;

import com.bytedance.tea.crash.CrashIdentity;
import com.bytedance.tea.crash.NpthCore;
import com.bytedance.tea.crash.model.CrashData;
import com.bytedance.tea.crash.model.CrashExtra;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashReportUtils {

    public static void attachUniqueKey(CrashData crashData,
            CrashExtra crashExtra, CrashIdentity identity) {
        if (crashData != null && crashData.getJson() != null && identity != null) {
            JSONObject data = crashData.getJson();
            long crashTime = data.optLong("crash_time");
            int aid = parseIntSafe(getHeaderString("aid"));
            String did = NpthCore.getDeviceIdCache().getDeviceId();
            // Every part must be usable before a key is built. A crash time or aid of 0 or less,
            // an empty or "0" device id, or an identity with an empty name all skip the key.
            if (crashTime > 0 && aid > 0 && !TextUtils.isEmpty(did)
                    && !"0".equals(did) && !TextUtils.isEmpty(identity.getName())) {
                try {
                    String key = "android_" + aid + "_" + did + "_" + crashTime
                            + "_" + identity;
                    // When an extra is given, the key goes only into the extra's JSON, and nothing
                    // is written if that JSON is null.
                    if (crashExtra != null) {
                        JSONObject extra = crashExtra.getJson();
                        if (extra != null) {
                            extra.put("unique_key", key);
                        }
                    } else {
                        data.put("unique_key", key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getHeaderString(String key) {
        if (NpthCore.getCommonParams() != null) {
            Map<String, Object> map = NpthCore.getCommonParams().getParamsMap();
            if (map != null) {
                Object value = map.get(key);
                if (value instanceof String) {
                    return (String) value;
                }
            }
        }
        return null;
    }

    public static int parseIntSafe(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int ret = 0;
        try {
            // For example "12a" throws and yields 0, and "-5" yields -5, which the aid check in
            // attachUniqueKey then rejects.
            ret = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            NpthLog.warn(e);
        }
        return ret;
    }
}
