/*
 * Static entry point for an event-reporting SDK. init stores the app key, common values and mode
 * in the shared ReportConfig and hands the application context to the AutoPoster singleton. It
 * also registers network and locale receivers and an activity lifecycle watcher. report then wraps
 * each event in a ReportTask and posts it to that poster unless the poster's state is CLOSED. The
 * remaining static fields hold settings read through getters, and some of them are separate from
 * the values init writes into ReportConfig.
 */
package com.talrabex.report.sdk.core;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.talrabex.report.sdk.core.poster.AutoPoster;
import com.talrabex.report.sdk.core.poster.ReportConfig;
import com.talrabex.report.sdk.core.poster.ActivityLifecycleWatcher;
import com.talrabex.report.sdk.core.util.TDLog;
import com.talrabex.report.sdk.core.util.JsonUtils;
import com.talrabex.report.sdk.core.util.ContextHolder;
import com.talrabex.report.sdk.core.model.SdkListener;
import com.talrabex.report.sdk.core.model.SdkMode;
import com.talrabex.report.sdk.core.model.ReportState;
import com.talrabex.report.sdk.core.model.ReportTask;

import java.io.InputStream;

public class GameSdk {
    private static String resumeTag = "sdk_onResume";
    private static String pauseTag = "sdk_onPause";
    private static String sdkVersion = "3.0.4";
    private static int sdkVersionCode = 7;
    /**
     * Read by getAppKey and written only by setAppKey; init stores its key in ReportConfig, not
     * here.
     */
    private static String appKey;
    /**
     * Returned by getSdkMode; the int mode passed to init goes to ReportConfig and does not change
     * this field.
     */
    private static SdkMode sdkMode = SdkMode.All;
    private static int reportIntervalSeconds = 30;
    /**
     * Starts true. init turns it off when given a null listener but never turns it back on, so
     * only setListenerEnabled re-enables it.
     */
    private static boolean listenerEnabled = true;
    private static boolean initialized = false;
    private static SdkListener sdkListener;
    private static boolean debugMode = false;

    public GameSdk() {
    }

    /**
     * 获取SDK版本号
     */
    public static String getVersion() {
        return sdkVersion;
    }

    /**
     * 输出调试日志
     */
    public static void setLogEnabled(boolean enabled) {
        TDLog.logEnabled = enabled;
    }

    /**
     * 增加通用值,该设置公用于所有事件
     */
    public static void addCommonValues(ContentValues commonValues) {
        // Values are merged into the map that init assigns to ReportConfig. Because init replaces
        // that map, common values added before init are lost.
        if (commonValues != null)
            ReportConfig.getInstance().commonValues.putAll(commonValues);
    }

    /**
     * SDK的初始化
     *
     * @param app          ---Application
     * @param appKey       ---统计的应用标识
     * @param commonValues --通用值
     * @param sdkMode      ---sdk的模式
     * @param listener     ---为null时不启用监听器
     */
    public static void init(Application app, String appKey, ContentValues commonValues, int sdkMode, SdkListener listener) {

        //监听器是否启用
        if (listener == null) {
            listenerEnabled = false;
        } else {
            sdkListener = listener;
        }
        ReportConfig config = ReportConfig.getInstance();
        config.appKey = appKey;
        config.commonValues = commonValues;
        config.sdkMode = sdkMode;
        config.initialized = true;
        initialized = true;
        AutoPoster poster = AutoPoster.getInstance();
        poster.context = app.getBaseContext();
        ContextHolder.init(app.getBaseContext());

        // The main-looper handler and the receivers are set up only while poster.handler is null
        // and auto posting is enabled, so repeated init calls register the receivers once. A
        // registration failure is logged and init carries on.
        if (poster.context != null) {
            if (poster.handler == null && poster.autoPostEnabled) {
                poster.handler = new Handler(poster.context.getMainLooper());

                try {
                    TDLog.log("initAutoPoster");
                    IntentFilter netChangedFilter = new IntentFilter();
                    netChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // Both filters go to the same receiver, so network and locale changes reach
                    // one callback.
                    poster.context.registerReceiver(poster.receiver, netChangedFilter);
                    IntentFilter langChangedFilter = new IntentFilter();
                    langChangedFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
                    poster.context.registerReceiver(poster.receiver, langChangedFilter);
                } catch (Exception ex) {
                    TDLog.logException(ex);

                }
            }
        }


        // Runs on every call, so each init adds another lifecycle watcher.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher());
    }

    /**
     * 上报数据
     *
     * @param eventId ---事件名
     * @param values  ---事件参数
     * @param immediately ---是否立即上报
     */
    public static void report(String eventId, ContentValues values, boolean immediately) {
        AutoPoster poster = AutoPoster.getInstance();
        // When posting is closed the event is dropped, not queued for later.
        if (poster.state == ReportState.CLOSED) {
            TDLog.log("上报被关闭");
            return;
        } else {

            TDLog.log("上报数据：" + "tableName:" + eventId);
        }

        ReportTask task = new ReportTask();

        // Immediate reports use mode 4 and all others use mode 1; the poster interprets the mode.
        if (immediately) {
            task.mode = 4;
        } else {
            task.mode = 1;
        }
        task.values = values;
        task.tableName = eventId;
        poster.post(task);
    }

    @Deprecated
    public static void reportJson(String eventId, String jsonObject, boolean immediately) {
        // Converts the JSON string to ContentValues and reports it like any other event.
        report(eventId, JsonUtils.toContentValues(jsonObject), immediately);
    }

    /**
     * 获取appkey
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * 设置appkey
     */
    public static void setAppKey(String key) {
        appKey = key;
    }

    /**
     * 获取当前的sdk模式
     */
    public static SdkMode getSdkMode() {
        return sdkMode;
    }

    public static int getSdkVersionCode() {
        return sdkVersionCode;
    }

    /**
     * 获取上报间隔
     */
    public static int getReportInterval() {
        return reportIntervalSeconds;
    }

    /**
     * 获得上报线程的当前状态
     */
    public static ReportState getReportState() {
        return AutoPoster.getInstance().state;
    }

    /**
     * 是否启用监听器
     */
    public static void setListenerEnabled(boolean enabled) {
        listenerEnabled = enabled;
    }

    public static SdkListener getSdkListener() {
        return sdkListener;
    }

    public static boolean isListenerEnabled() {
        return listenerEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 传入dat文件的流
     */
    public static void setDatStream(InputStream is) {
        TDLog.log("setDatFileInputStream被调用");
        // The stream is only stored on the poster; it is not read or closed here.
        AutoPoster.getInstance().datStream = is;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        GameSdk.debugMode = debugMode;
    }

}
