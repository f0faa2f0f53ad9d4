/*
 * Static state shared across the crash reporter: the params set by init, a device id cache filled
 * later, and a debug flag. All of it is reached through static getters.
 */
package com.bytedance.tea.crash;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.tea.crash.task.BaseDelayTask;

import java.util.Map;

/**
 * Holds what the crash reporter shares: the host's common params, the cached device id and the
 * config. {@link #init} keeps them and starts polling for the device id on the main thread.
 */
public final class NpthCore {
    /**
     * Milliseconds for Handler.postDelayed: the first device id attempt comes after 1 second, then
     * the task's interval is 3 seconds.
     */
    private static final long DEVICE_ID_DELAY = 1000;
    private static final long DEVICE_ID_INTERVAL = 3000;

    /**
     * Volatile, so params written by init on one thread are seen by readers on others.
     */
    private static volatile CommonParams sCommonParams;
    private static final DeviceIdCache sDeviceIdCache = new DeviceIdCache();
    private static final ConfigManager sConfigManager = new ConfigManager();

    /** Given by the host: header values such as "aid", and the device id once it is known. */
    public interface CommonParams {
        Map<String, Object> getParamsMap();

        String getDeviceId();
    }

    public static final class DeviceIdCache {
        /**
         * Null until setDeviceId is called.
         */
        private volatile String mDeviceId;

        public String getDeviceId() {
            return mDeviceId;
        }

        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }
    }

    public static final class ConfigManager {
        private volatile boolean mDebug;

        public boolean isDebug() {
            return mDebug;
        }
    }

    /**
     * Each call replaces the params and the debug flag, and starts another polling task on the
     * main looper.
     */
    public static void init(CommonParams params, boolean debug) {
        sCommonParams = params;
        // Writes the nested class's private field directly, which the enclosing class is allowed
        // to do; ConfigManager itself offers no setter.
        sConfigManager.mDebug = debug;
        BaseDelayTask.startDeviceIdTask(new Handler(Looper.getMainLooper()),
                DEVICE_ID_DELAY, DEVICE_ID_INTERVAL);
    }

    public static CommonParams getCommonParams() {
        return sCommonParams;
    }

    public static DeviceIdCache getDeviceIdCache() {
        return sDeviceIdCache;
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }
}
