/*
 * Builds the two JSON objects sent with requests, filling device, app, account and time fields
 * from AppConfig, AccountManager and preferences. buildRequestParams also adds the restore
 * payload, access key, saved layout payload and SDK version. buildPayloadParams instead sends the
 * uid prefixed by the app id. Each call gets a fresh request id and echo token.
 */
package com.cmcm.cmgame.request.params;

import android.content.Context;
import android.util.Log;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.utils.ActivityUtils;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.LaunchTime;
import com.cmcm.cmgame.utils.PreferenceUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParamBuilder {

    public JSONObject buildRequestParams() {
        JSONObject requestParams = new JSONObject();
        Context context = AppConfig.getContext();
        try {
            requestParams.put("app_id", AppConfig.getAppId());
            requestParams.put("device_id", ActivityUtils.getAndroidId(context));
            requestParams.put("client_ver", Integer.toString(LaunchTime.getVersionCode(context)));
            requestParams.put("client_cn", "");
            requestParams.put("client_iid", AppConfig.getClientIid());
            requestParams.put("token", AccountManager.getInstance().getToken());
            requestParams.put("uid", Long.toString(AppConfig.getUid()));
            requestParams.put("restore_payload", AccountManager.getInstance().getRestorePayload());
            // The current time in whole seconds, as a decimal string.
            requestParams.put("echo_token", Long.toString(System.currentTimeMillis()/ 1000));
            requestParams.put("access_key", "YOUR_ACCESS_KEY");
            requestParams.put("request_id", buildRequestId());
            requestParams.put("payload", getLayoutPayload());
            requestParams.put("sdk_ver", AppConfig.getSdkVersion());
        } catch (JSONException e) {
            Log.e("CommonParamBuilder", "build ", e);
        }
        return requestParams;
    }

    private String getLayoutPayload() {
        // Returns an empty string when no layout payload has been saved.
        return PreferenceUtils.getString("sp_layout_payload", "");
    }

    /**
     * Joins hex epoch milliseconds and a hex random value from 0 to Integer.MAX_VALUE minus 1 with
     * a dash. For example, 255 ms and a draw of 16 give "ff-10". The random part lowers the chance
     * that two requests made in the same millisecond share an id.
     */
    private String buildRequestId() {
        String timeHex = Long.toHexString(System.currentTimeMillis());
        String randomHex = Integer.toHexString(new Random().nextInt(Integer.MAX_VALUE));
        return timeHex + "-" + randomHex;
    }

    public JSONObject buildPayloadParams() {
        JSONObject payload = new JSONObject();
        Context context = AppConfig.getContext();
        try {
            payload.put("app_id", AppConfig.getAppId());
            payload.put("device_id", ActivityUtils.getAndroidId(context));
            payload.put("client_ver", Integer.toString(LaunchTime.getVersionCode(context)));
            payload.put("client_cn", "");
            payload.put("client_iid", AppConfig.getClientIid());
            payload.put("token", AccountManager.getInstance().getToken());
            // Unlike buildRequestParams, the uid here takes the form "appId:uid"; for example, app
            // id "a" and uid 7 give "a:7".
            payload.put("uid", AppConfig.getAppId() + ":" + AppConfig.getUid());
            payload.put("echo_token", Long.toString(System.currentTimeMillis()/ 1000));
            payload.put("request_id", buildRequestId());
        } catch (JSONException e) {
            Log.e("CommonParamBuilder", "getPayload ", e);
        }
        return payload;
    }
}
