/*
 * Fetches cube layouts, partial layout refreshes and game details by posting JSON bodies to the
 * server, parsing the replies with Gson and reporting through callbacks. When a cached layout is
 * wanted, the per-scene cache file is parsed before the request is posted, so a layout callback
 * can get onSuccess twice, first with fromCache true and later with the network result. For the
 * "main" scene, an empty cache or any failure falls back to a layout bundled as an asset instead
 * of an error. All three request bodies carry an order version, and each successful server reply
 * stores the returned value in a static field and in preferences.
 */
package com.cmcm.cmgame.cube.layout;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.CommonPayload;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.JsonAssetReader;
import com.cmcm.cmgame.gamedata.LayoutViewConfig;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.cmcm.cmgame.gamedata.response.GetGameInfoRes;
import com.cmcm.cmgame.gamedata.response.GetLayoutRes;
import com.cmcm.cmgame.account.ServerConfig;
import com.cmcm.cmgame.request.params.CommonParamBuilder;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.CollectionUtils;
import com.cmcm.cmgame.utils.FileUtils;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.PathUtils;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CubeLayoutLoader {

    private static final String layoutConfigUrl = ServerConfig.baseUrl + "/operate/layout/config";
    private static final String layoutGamesUrl = ServerConfig.baseUrl + "/operate/layout/games";
    private static final String layoutPartUrl = ServerConfig.baseUrl + "/operate/layout/config/part";
    /**
     * In-memory copy of the order version; a value of 0 or less makes loadOrderVersion read
     * preferences again.
     */
    private static int orderVersion = 0;

    /* 布局请求回调    */
    public interface LayoutCallback {
        /**
         * fromCache is true both for the cache file and for the bundled default layout, and false
         * for a network reply.
         */
        void onSuccess(List<CubeLayoutInfo> cubeLayoutInfoList, boolean fromCache);
        void onError(Throwable t);
    }

    /* 布局局部请求回调    */
    public interface LayoutPartCallback {
        void onSuccess(List<CubeLayoutInfo> cubeLayoutInfoList);

        void onError(Throwable t);
    }

    /* 游戏信息请求回调    */
    public interface GameInfoCallback {
        void onSuccess(List<GameInfo> gameInfoList);

        /**
         * Takes the place of an error callback: it is used for network failure, an unsuccessful or
         * empty reply, and any exception while parsing.
         */
        void onEmpty();
    }

    /**
     * Network only; no cache file is read, though a successful reply still rewrites the cache.
     */
    public static void loadLayout(String sceneId, LayoutCallback callback) {
        loadLayoutWithCache(sceneId, callback, false);
    }

    /**
     * The cache branch runs synchronously on the caller's thread before the request is posted. For
     * scenes other than "main", an empty cache delivers nothing, and the caller hears only from
     * the network.
     */
    public static void loadLayoutWithCache(String sceneId, LayoutCallback callback, boolean useCache) {
        if (useCache) {
            String cache = readLayoutCache(sceneId);
            if (TextUtils.isEmpty(cache)) {
                /*  只有请求 "main" 时，缓存为空塞默认布局  */
                if ("main".equals(sceneId)) {
                    useDefaultLayout(callback);
                }
            } else {
                // Cached text goes through the same parser as a network reply, so its payload and
                // order version are saved again; fromCache true keeps it from being written back.
                handleLayoutResponse(sceneId, cache, callback, true);
            }
        }
        String body = buildLayoutBody(sceneId);
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_TYPE, body);
        Headers headers = HttpClient.buildHeaders(body);

        HttpClient.post(layoutConfigUrl, headers, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                handleLayoutResponse(sceneId, response, callback, false);
            }

            @Override
            public void onFailure(Throwable t) {
                // For "main" this delivers the default layout rather than onError, so a cached
                // layout already shown may be followed by the default one.
                deliverLayoutFailure(sceneId, callback, t);
                Logger.error("gamesdk_GameData", "onRequestLayoutDataFailed", t);
            }
        });
    }

    private static String readLayoutCache(String sceneId) {
        return FileUtils.readText(layoutCachePath(sceneId));
    }

    private static void writeLayoutCache(String sceneId, String json) {
        FileUtils.writeText(layoutCachePath(sceneId), json);
    }

    /**
     * Example: sceneId "main" gives "layout_main.cache" joined onto the cache directory; with no
     * cache directory the path is an empty string.
     */
    private static String layoutCachePath(String sceneId) {
        File cacheDir = FileUtils.getDirectory(AppConfig.getCachePath());
        if (cacheDir == null) {
            return "";
        }
        String fileName = String.format("layout_%s.cache", sceneId);
        return PathUtils.withSeparator(cacheDir.getPath()) + fileName;
    }

    /**
     * Body shape: {"common":{...},"views":[{"view":id},...],"scene_id":...,"order_version":n}. On
     * JSONException the error is logged and the partly filled object is still sent.
     */
    private static String buildLayoutBody(String sceneId) {
        JSONObject object = new JSONObject();
        try {
            JSONObject commonObject = new CommonParamBuilder().buildRequestParams();
            object.put("common", commonObject);

            JSONArray viewsArray = new JSONArray();
            for (String viewId : LayoutViewConfig.views) {
                JSONObject viewItem = new JSONObject();
                viewItem.put("view", viewId);
                viewsArray.put(viewItem);
            }
            object.put("views", viewsArray);
            object.put("scene_id", sceneId);
            object.put("order_version", loadOrderVersion());
        } catch (JSONException e) {
            Log.e("TAG", "getRequestLayoutParams ", e);
        }

        return object.toString();
    }

    /**
     * Requests one view of a layout; the cursor and action rule come from the card's description
     * so the server can continue from where the card left off.
     */
    public static void loadLayoutPart(String sceneId, String layoutId,
            String viewId, GameCardDescInfo desc, LayoutPartCallback callback) {
        // A null desc (a card without one) sends no cursor; a null action is sent as an empty rule.
        String cursor = desc != null ? desc.getCursor() : "";
        GameCardDescInfo.ActionInfo actionInfo = desc != null ? desc.getAction() : null;
        String actionRule = actionInfo != null ? actionInfo.getRule() : "";
        String body = buildPartBody(sceneId, layoutId, viewId, cursor, actionRule);
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_TYPE, body);
        Headers headers = HttpClient.buildHeaders(body);

        HttpClient.post(layoutPartUrl, headers, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                handlePartResponse(response, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                // With no callback the failure is only logged.
                if (callback != null) {
                    callback.onError(t);
                }
                Logger.error("gamesdk_GameData", "requestLayoutPartData", t);
            }
        });
    }

    /* 处理局部布局信息 */
    private static void handlePartResponse(String response, LayoutPartCallback callback) {
        // Without a callback the reply is dropped entirely, including its order version.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(response)) {
            callback.onError(new RuntimeException("Response was empty."));
            return;
        }
        try {
            GetLayoutRes layoutRes = new Gson().fromJson(response, GetLayoutRes.class);
            if (layoutRes == null || layoutRes.isNotSuccessful()) {
                callback.onError(new RuntimeException("The request was failed."));
                return;
            }
            List<CubeLayoutInfo> cubeLayoutInfoList = layoutRes.getLayout();
            if (CollectionUtils.isEmpty(cubeLayoutInfoList)) {
                callback.onError(new RuntimeException("The data was invalid."));
                return;
            }
            // The order version is saved only after onSuccess returns; if the callback throws, the
            // catch also calls onError and the version is not saved.
            callback.onSuccess(cubeLayoutInfoList);
            saveOrderVersion(layoutRes.getOrderVersion());
        }catch (Exception e) {
            callback.onError(e);
            Logger.error("CubeModel", "onRequestLayoutDataSuccess", e);
        }
    }

    /**
     * Note the mapping: layoutId is sent as "view" and viewId as "id", with rule and cursor nested
     * under "extend".
     */
    private static String buildPartBody(String sceneId, String layoutId, String viewId, String cursor, String actionRule) {
        JSONObject object = new JSONObject();
        try {
            JSONObject commonObject = new CommonParamBuilder().buildRequestParams();
            object.put("common", commonObject);

            JSONArray viewsArray = new JSONArray();
            JSONObject viewItem = new JSONObject();
            viewItem.put("view", layoutId);
            viewItem.put("id", viewId);

            JSONObject extend = new JSONObject();
            extend.put("rule", actionRule);
            extend.put("cursor", cursor);
            viewItem.put("extend", extend);

            viewsArray.put(viewItem);

            object.put("views", viewsArray);
            object.put("scene_id", sceneId);
            object.put("order_version", loadOrderVersion());
        } catch (JSONException e) {
            Log.e("TAG", "requestPartLayout ", e);
        }

        return object.toString();
    }

    public static void loadGameInfo(List<String> gameIds, GameInfoCallback callback) {
        String body = buildGameInfoBody(gameIds);
        RequestBody requestBody = RequestBody.create(HttpClient.JSON_TYPE, body);
        Headers headers = HttpClient.buildHeaders(body);

        HttpClient.post(layoutGamesUrl, headers, requestBody, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                handleGameInfoResponse(response, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                failGameInfo(t, callback);
            }
        });
    }

    /**
     * gameIds must not be null; the loop would throw a NullPointerException that the JSONException
     * catch does not stop.
     */
    private static String buildGameInfoBody(List<String> gameIds) {
        JSONObject object = new JSONObject();
        try {
            JSONObject commonObject = new CommonParamBuilder().buildRequestParams();
            object.put("common", commonObject);

            JSONArray gameIdsArray = new JSONArray();
            for (String gameId : gameIds) {
                gameIdsArray.put(gameId);
            }
            object.put("game_ids", gameIdsArray);
            object.put("order_version", loadOrderVersion());
        } catch (JSONException e) {
            Log.e("TAG", "getRequestGameInfoParams ", e);
        }

        return object.toString();
    }

    /**
     * Every failure path ends in onEmpty, so callers never see the cause; exceptions are only
     * logged.
     */
    private static void handleGameInfoResponse(String response, GameInfoCallback callback) {
        try {
            GetGameInfoRes gameInfoRes = new Gson().fromJson(response, GetGameInfoRes.class);
            if (gameInfoRes == null || gameInfoRes.isNotSuccessful()) {
                deliverEmptyGameInfo(callback);
                return;
            }
            List<GameInfoWrapper> gameInfoList = gameInfoRes.getData();
            if (CollectionUtils.isEmpty(gameInfoList)) {
                deliverEmptyGameInfo(callback);
                return;
            }

            // The callback gets copies made with clone(), while GameInfoStore is given the
            // original wrappers.
            deliverGameInfo(callback, cloneGameInfos(gameInfoList));
            saveOrderVersion(gameInfoRes.getOrderVersion());

            GameInfoStore.save(gameInfoList);
        } catch (Exception e) {
            deliverEmptyGameInfo(callback);
            Logger.error("CubeModel", "onRequestGameInfoSuccess", e);
        }
    }

    private static void deliverGameInfo(GameInfoCallback callback, List<GameInfo> gameInfos) {
        if (callback != null) {
            callback.onSuccess(gameInfos);
        }
    }

    /* 返回空信息给回调 */
    private static void deliverEmptyGameInfo(GameInfoCallback callback) {
        if (callback != null) {
            callback.onEmpty();
        }
    }

    /* 拷贝一份游戏数据 */
    private static List<GameInfo> cloneGameInfos(List<GameInfoWrapper> gameInfoWrappers) {
        // A wrapper whose getInfo() is null makes clone() throw, which the caller's catch turns
        // into onEmpty.
        List<GameInfo> result = new ArrayList<>(gameInfoWrappers.size());
        for (GameInfoWrapper wrapper : gameInfoWrappers) {
            result.add(wrapper.getInfo().clone());
        }
        return result;
    }

    private static void failGameInfo(Throwable t, GameInfoCallback callback) {
        deliverEmptyGameInfo(callback);
        Logger.error("gamesdk_GameData", "onRequestGameInfoFailed", t);
    }

    /**
     * Steps run in a fixed order: payload, order version and game info are saved before the
     * callback, and the cache is written last. A missing resp-common block throws and is handled
     * as a failure.
     */
    private static void handleLayoutResponse(
            String sceneId, String response, LayoutCallback callback, boolean fromCache) {
        if (TextUtils.isEmpty(response)) {
            deliverLayoutFailure(sceneId, callback, new RuntimeException("Response was empty."));
            return;
        }
        try {
            GetLayoutRes layoutRes = new Gson().fromJson(response, GetLayoutRes.class);
            if (layoutRes == null || layoutRes.isNotSuccessful()) {
                deliverLayoutFailure(sceneId, callback, new RuntimeException("The request was failed."));
                return;
            }
            List<CubeLayoutInfo> cubeLayoutInfoList = layoutRes.getLayout();
            if (CollectionUtils.isEmpty(cubeLayoutInfoList)) {
                deliverLayoutFailure(sceneId, callback, new RuntimeException("The data was invalid."));
                return;
            }
            String payload = layoutRes.getRespCommon().getPayload();
            PreferenceUtils.putString("sp_layout_payload", payload);
            CommonPayload.savePayload(payload);

            /* 保存order */
            saveOrderVersion(layoutRes.getOrderVersion());
            /* 顺便把游戏信息保存一下  */
            GameInfoStore.save(layoutRes.getData());
            // If the callback throws here, the catch below also delivers a failure, and a fresh
            // reply is then not cached.
            deliverLayout(callback, cubeLayoutInfoList, fromCache);
            if (!fromCache) {
                // The raw reply text is cached, not the parsed list, so a later cache read
                // re-parses it with this same method.
                writeLayoutCache(sceneId, response);
            }
        }catch (Exception e) {
            Logger.error("CubeModel", "onRequestLayoutDataSuccess", e);
            deliverLayoutFailure(sceneId, callback, e);
        }
    }

    private static void deliverLayout(
            LayoutCallback callback, List<CubeLayoutInfo> cubeLayoutInfo, boolean fromCache) {
        if (callback != null) {
            callback.onSuccess(cubeLayoutInfo, fromCache);
        }
    }

    private static void deliverLayoutError(LayoutCallback callback, Throwable t) {
        if (callback != null) {
            callback.onError(t);
        }
    }

    /**
     * The single place that decides fallback: "main" always gets the bundled layout, every other
     * scene gets onError with t.
     */
    private static void deliverLayoutFailure(String sceneId, LayoutCallback callback, Throwable t) {
        if ("main".equals(sceneId)) {
            useDefaultLayout(callback);
        } else {
            deliverLayoutError(callback, t);
        }
    }

    /* 使用默认的model文件   */
    private static void useDefaultLayout(LayoutCallback callback) {
        Log.d("CubeModel", "useDefaultLayoutData: ");
        GetLayoutRes layoutRes =
                JsonAssetReader.readAsset("cmgamesdk_layout_main.json", GetLayoutRes.class);
        if (layoutRes == null) {
            Log.d("CubeModel", "useDefaultLayoutData: fail");
            deliverLayoutError(callback, new RuntimeException("Get default data failed."));
            return;
        }
        List<CubeLayoutInfo> layoutInfoList = layoutRes.getLayout();
        List<GameInfoWrapper> wrapperList = layoutRes.getData();
        if (CollectionUtils.isNotEmpty(layoutInfoList)
                && CollectionUtils.isNotEmpty(wrapperList)) {
            Log.d("CubeModel", "useDefaultLayoutData: " + layoutInfoList.size());
            deliverLayout(callback, layoutInfoList, true);
            GameInfoStore.save(wrapperList);
        } else {
            Log.d("CubeModel", "useDefaultLayoutData layoutInfoList=" + CollectionUtils.isNotEmpty(layoutInfoList) + " " + CollectionUtils.isNotEmpty(wrapperList));
            deliverLayoutError(callback, new RuntimeException("Default data is invalid."));
        }
    }

    /**
     * Preferences are written only on change. Example: field 5, reply 5 → no write; reply 7 →
     * field and preference both become 7.
     */
    private static void saveOrderVersion(int version) {
        if (orderVersion != version) {
            orderVersion = version;
            PreferenceUtils.putInt("sp_sdk_cube_order_version", version);
        }
    }

    /**
     * Example: first call after start, field 0, stored preference 3 → returns 3 and keeps it; with
     * nothing stored it returns 0 and will read preferences again next time.
     */
    private static int loadOrderVersion() {
        if (orderVersion > 0) {
            return orderVersion;
        }
        orderVersion = PreferenceUtils.getInt("sp_sdk_cube_order_version", 0);
        return orderVersion;
    }
}
