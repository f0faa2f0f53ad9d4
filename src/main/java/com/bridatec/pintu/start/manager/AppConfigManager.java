/*
 * Singleton that fetches the app config with OkHttp and parses it with Gson on the callback
 * thread. On the main thread it then stores the config and passes it to AdManager.applyConfig.
 * Failures only log, and appConfig keeps its previous value, which is null if no answer has
 * arrived yet. Each call to loadConfig starts a new request.
 */
package com.bridatec.pintu.start.manager;

import android.os.Handler;
import android.os.Looper;

import com.bridatec.base.ad.manager.AdManager;
import com.bridatec.base.api.ApiUrls;
import com.bridatec.base.utils.Logger;
import com.bridatec.pintu.start.bean.AppConfigBean;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppConfigManager {
    private static final String TAG = "AppConfigManager";

    private static AppConfigManager instance;

    /**
     * One client is reused for every request this manager makes.
     */
    private final OkHttpClient client = new OkHttpClient();
    private AppConfigBean appConfig;

    public static AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    /** The config last loaded, null before the first answer. */
    public AppConfigBean getAppConfig() {
        return appConfig;
    }

    /** Fetches the host config and, on the main thread, keeps it and hands it to the ads. */
    public void loadConfig() {
        Request request = new Request.Builder().url(ApiUrls.getInstance().getConfigUrl()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn(TAG, "config not loaded: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful response is closed here without reading its body.
                if (!response.isSuccessful()) {
                    Logger.warn(TAG, "config not loaded: HTTP " + response.code());
                    response.close();
                    return;
                }
                // string() reads the whole body and closes it.
                final AppConfigBean config = new Gson().fromJson(response.body().string(), AppConfigBean.class);
                // Storing and applying happen together on the main thread, so main-thread readers
                // never see the new config before AdManager has received it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        appConfig = config;
                        AdManager.getInstance().applyConfig(config);
                    }
                });
            }
        });
    }
}
