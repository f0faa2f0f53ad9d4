/*
 * Keeps the SDK's single account session: a user id, token and restore payload held in memory and
 * mirrored into preferences. login() takes one of three paths: it succeeds at once when already
 * logged in, posts an auth login when a restore payload exists, and otherwise posts a guest login.
 * Successful logins go through updateLoginInfo, which stores the account, tells the host and
 * refreshes membership. refreshToken renews the token at most once per calendar day, using the
 * same last-refresh timestamp that the logins write. The getters prefer the in-memory bean and
 * fall back to the preference cache.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;

import com.cmcm.cmgame.LoginCallback;
import com.cmcm.cmgame.RestorePayloadHandler;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.bean.RefreshTokenBean;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.membership.MemberManager;
import com.cmcm.cmgame.membership.MembershipManager;
import com.cmcm.cmgame.membership.MembershipService;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.report.LoginReporter;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.HttpClient;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.gm.commonlib.Bootstrap;
import com.google.gson.Gson;

import okhttp3.RequestBody;

public class AccountManager {

    /**
     * Guards userInfo; updateLoginInfo also holds it while writing the preference cache, so the
     * bean and the cached values are replaced together.
     */
    private final Object lock = new Object();

    /**
     * Account from the latest login; while it is null, getToken, getUserId and getRestorePayload
     * read the preference cache instead.
     */
    private UserInfoBean userInfo;

    /**
     * Fallback payload that resolveRestorePayload uses only when the stored payload is empty; once
     * used, it is written to the cache.
     */
    private String tempRestorePayload;

    /**
     * Runs once, because only SingletonHolder creates an instance.
     */
    private AccountManager() {
        Bootstrap.init();
    }

    /**
     * The JVM initializes SingletonHolder on the first call, so the constructor and Bootstrap.init
     * run lazily and only once.
     */
    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the in-memory token, else the cached one, else "" when nothing was ever cached.
     */
    public String getToken() {
        if (getUserInfo() != null) {
            return getUserInfo().getToken();
        }
        return PreferenceUtils.getString("key_biz_token_cache", "");
    }

    /**
     * Falls back to the cached id; 0 means no id is known, which isLoggedIn treats as logged out.
     */
    public long getUserId() {
        if (getUserInfo() != null) {
            return getUserInfo().getUid();
        }
        return PreferenceUtils.getLong("key_user_id_cache", 0);
    }

    /**
     * Same two-level lookup as getToken; "" means no payload, which makes login choose the guest
     * path.
     */
    public String getRestorePayload() {
        if (getUserInfo() != null) {
            return getUserInfo().getRestorePayLoad();
        }
        return PreferenceUtils.getString("key_restore_payload_cache", "");
    }

    /**
     * Both parts are needed: a uid of 42 with an empty token, or a token with uid 0, both count as
     * logged out.
     */
    public boolean isLoggedIn() {
        return 0 != getUserId() && !TextUtils.isEmpty(getToken());
    }

    /**
     * The logged-in branch does no network call; it only refreshes membership and reports success
     * with a null message.
     */
    public void login(LoginCallback callback) {
        if (!isLoggedIn()) {
            if (!TextUtils.isEmpty(resolveRestorePayload())) {
                authLogin(callback);
            } else {
                guestLogin(callback);
            }
        } else {
            notifyLoginStateChanged();
            callback.onResult(true, null);
        }
    }

    /**
     * Creates or restores an anonymous account. The callback always receives exactly one result:
     * from the HTTP response, from the transport failure, or from the URL check.
     */
    private void guestLogin(final LoginCallback callback) {
        Logger.debug("gamesdk_Request", "get tourist account");
        String touristLoginUrl = AccountUrls.touristLoginUrl;
        if (!TextUtils.isEmpty(touristLoginUrl)
                && (touristLoginUrl.startsWith("http:") || touristLoginUrl.startsWith("https:"))) {

            // The nonce is both the request body and the input to the signature, so the server can
            // check the two against each other.
            final String nonce = HttpClient.createNonce();
            String sign = HttpClient.sign(nonce);
            RequestBody requestBody = RequestBody.create(HttpClient.MEDIA_TYPE, nonce);

            HttpClient.post(touristLoginUrl, sign, requestBody, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // The response must carry respCommon; without it, the ret code cannot be read
                    // and the request counts as malformed.
                    LoginInfoBean loginInfo = new Gson().fromJson(result, LoginInfoBean.class);
                    if (loginInfo.getRespCommon() != null) {
                        int retCode = loginInfo.getRespCommon().getRet();
                        if (retCode == 0) {
                            Logger.info("gamesdk_Request", "游客登录成功");
                            updateLoginInfo(loginInfo);
                            // Stamping the time here makes a refreshToken later the same day
                            // return early.
                            PreferenceUtils.putLong("key_last_refresh_token", System.currentTimeMillis());
                            callback.onResult(true, null);
                        } else {
                            Logger.warn("gamesdk_Request", "游客登录失败，ret：" + retCode + " === " + result);
                            // The message is built from the ret code and server text, e.g. ret 5
                            // with msg "x" gives "GuestLogin: 5 x".
                            callback.onResult(false, "GuestLogin: " + retCode + " " + loginInfo.getRespCommon().getMsg());
                            new LoginReporter().report(1, 1, "请求失败", nonce, result);
                        }
                    } else {
                        Logger.warn("gamesdk_Request", "游客登录数据异常");
                        callback.onResult(false, "GuestLogin: Invalid RespCommon");
                        new LoginReporter().report(1, 3, "请求异常", nonce, result);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.error("gamesdk_Request", "游客登录失败", t);
                    callback.onResult(false, "GuestLogin: Post Failed " + t.getMessage());
                    new LoginReporter().report(1, 3, "请求异常", nonce, "error: " + t.getMessage());
                }
            });
        } else {
            // A missing or non-HTTP URL fails at once without a request.
            Logger.info("gamesdk_Request", "guestLogin error and url: " + touristLoginUrl);
            callback.onResult(false, "GuestLogin: Invalid URL");
        }
    }

    /**
     * 更新用户的登录数据
     *
     * @param loginInfo 用户登录信息Bean
     */
    public void updateLoginInfo(LoginInfoBean loginInfo) {
        // Everything up to the handler call runs under the lock, so a concurrent getter sees
        // either the old account or the complete new one.
        synchronized (lock) {
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            // On an empty token, nothing is stored and neither the account callback nor the
            // membership refresh runs.
            if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.getToken())) {
                Logger.warn("gamesdk_Request", "更新用户数据，token为空");
                new LoginReporter().report(1, 2, "请求到的数据为空", "", "");
                return;
            }

            Logger.info("gamesdk_Request", "updateLoginInfo loginInfo: " + userInfoBean.getRestorePayLoad());
            setUserInfo(userInfoBean);

            PreferenceUtils.putString("key_biz_token_cache", userInfoBean.getToken());
            PreferenceUtils.putLong("key_user_id_cache", userInfoBean.getUid());
            PreferenceUtils.putString("key_restore_payload_cache", userInfoBean.getRestorePayLoad());
            // This flag is only written here; the getters in this class do not read it.
            PreferenceUtils.putBoolean("key_account_is_login", true);

            UserInfoBean.Mobile mobile = userInfoBean.getMobile();
            // Stores "" when the response has no mobile, so an earlier number does not linger.
            PreferenceUtils.putString("key_masked_mobile", mobile != null ? mobile.getMaskedMobile() : "");

            // The host's handler only receives a non-empty payload; when no handler is configured,
            // the payload is still kept in the cache.
            RestorePayloadHandler handler = AppConfig.getRestorePayloadHandler();
            if (!TextUtils.isEmpty(userInfoBean.getRestorePayLoad()) && handler != null) {
                handler.save(userInfoBean.getRestorePayLoad());
            }
        }
        // Host callbacks and the membership refresh run after the lock is released, so outside
        // code never runs while holding it.
        if (CmGameSdk.getAccountCallback() != null) {
            CmGameSdk.getAccountCallback().onGameAccount(new Gson().toJson(loginInfo));
        }
        notifyLoginStateChanged();
    }

    /**
     * Reads the field under the lock; callers that mutate the returned bean do so after the lock
     * is released.
     */
    private UserInfoBean getUserInfo() {
        synchronized (lock) {
            return userInfo;
        }
    }

    /**
     * Only swaps the in-memory bean; unlike updateLoginInfo, it writes nothing to preferences.
     */
    void setUserInfo(UserInfoBean info) {
        synchronized (lock) {
            userInfo = info;
        }
    }

    /** The SDK's start: log in, then refresh the token. */
    public void loginAtStart() {
        // After a fresh guest or auth login, the refresh stamp is already today, so refreshToken
        // returns early; on the already-logged-in path, the token is refreshed if the last stamp
        // was on an earlier day.
        LoginRefreshCallback callback = new LoginRefreshCallback();
        callback.accountManager = this;
        login(callback);
    }

    public void logout() {
        AccountCleaner.clear();
    }

    /**
     * Fire-and-forget: results are logged and reported, but no caller is told.
     */
    public void refreshToken() {
        if (!isLoggedIn()) {
            Logger.info("gamesdk_Request", "未登录，不需要刷新token");
            return;
        }
        // 0 means no refresh or login was ever stamped, so the same-day check is skipped and a
        // refresh goes ahead.
        long lastRefreshTime = PreferenceUtils.getLong("key_last_refresh_token", 0);
        if (lastRefreshTime > 0L && AdStatsReporter.isSameDay(lastRefreshTime)) {
            Logger.info("gamesdk_Request", "今天刷新token已完成");
            return;
        }
        Logger.info("gamesdk_Request", "开始刷新token");
        String refreshTokenUrl = AccountUrls.refreshTokenUrl;
        if (!TextUtils.isEmpty(refreshTokenUrl)
                && (refreshTokenUrl.startsWith("http:") || refreshTokenUrl.startsWith("https:"))) {
            final String nonce = HttpClient.createNonce();
            String sign = HttpClient.sign(nonce);
            RequestBody requestBody = RequestBody.create(HttpClient.MEDIA_TYPE, nonce);

            HttpClient.post(refreshTokenUrl, sign, requestBody, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    RefreshTokenBean refreshTokenBean = new Gson().fromJson(result, RefreshTokenBean.class);
                    if (refreshTokenBean.getRespCommon() != null) {
                        int retCode = refreshTokenBean.getRespCommon().getRet();
                        if (retCode == 0) {
                            // A ret of 0 with an empty token changes nothing and does not stamp
                            // the time, so a later call retries.
                            if (!TextUtils.isEmpty(refreshTokenBean.getRefreshToken())) {
                                Logger.info("gamesdk_Request", "刷新token成功");
                                setToken(refreshTokenBean.getRefreshToken());
                                PreferenceUtils.putLong("key_last_refresh_token", System.currentTimeMillis());
                                // The payload is optional in this response; when it is absent, the
                                // old one stays in place.
                                if (!TextUtils.isEmpty(refreshTokenBean.getRestorePayload())) {
                                    setRestorePayload(refreshTokenBean.getRestorePayload());
                                    RestorePayloadHandler handler = AppConfig.getRestorePayloadHandler();
                                    if (handler != null) {
                                        handler.save(refreshTokenBean.getRestorePayload());
                                    }
                                }
                            } else {
                                new LoginReporter().report(2, 2, "请求到的数据为空", nonce, result);
                            }
                        } else {
                            Logger.warn("gamesdk_Request", "刷新token失败，ret：" + retCode);
                            new LoginReporter().report(2, 1, "请求失败", nonce, result);
                        }
                    } else {
                        Logger.warn("gamesdk_Request", "刷新token数据异常");
                        new LoginReporter().report(2, 3, "请求异常", nonce, result);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.error("gamesdk_Request", "请求刷新token接口异常了：", t);
                    new LoginReporter().report(2, 3, "请求异常", nonce, "error: " + t.getMessage());
                }
            });
        } else {
            Logger.info("gamesdk_Request", "performRefreshToken error and url: " + refreshTokenUrl);
        }
    }

    /**
     * Exchanges the stored restore payload for a full login; it follows the same request and
     * report pattern as guestLogin, under its own report code.
     */
    private void authLogin(final LoginCallback callback) {
        Logger.info("gamesdk_Request", "开始AuthLogin");
        String authUrl = AccountUrls.authLoginUrl;

        if (!TextUtils.isEmpty(authUrl)
                && (authUrl.startsWith("http:") || authUrl.startsWith("https:"))) {
            final String nonce = HttpClient.createNonce();
            String sign = HttpClient.sign(nonce);
            RequestBody requestBody = RequestBody.create(HttpClient.MEDIA_TYPE, nonce);

            HttpClient.post(authUrl, sign, requestBody, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    LoginInfoBean loginInfo = new Gson().fromJson(result, LoginInfoBean.class);

                    if (loginInfo.getRespCommon() != null) {
                        int retCode = loginInfo.getRespCommon().getRet();

                        if (retCode == 0) {
                            Logger.info("gamesdk_Request", "AuthLogin成功");
                            // The token is checked here before updateLoginInfo, so a missing user
                            // info or an empty token produces a failed callback instead of
                            // silently doing nothing.
                            if (loginInfo.getUserInfo() != null && !TextUtils.isEmpty(loginInfo.getUserInfo().getToken())) {
                                updateLoginInfo(loginInfo);
                                PreferenceUtils.putLong("key_last_refresh_token", System.currentTimeMillis());
                                callback.onResult(true, null);
                            } else {
                                callback.onResult(false, "AuthLogin: Empty Token");
                                Logger.info("gamesdk_Request", "performAuthLogin，token为空");
                                new LoginReporter().report(4, 2, "请求到的数据为空", nonce, result);
                            }
                        } else {
                            Logger.warn("gamesdk_Request", "AuthLogin失败，ret：" + retCode);
                            callback.onResult(false, "AuthLogin: " + retCode + " " + loginInfo.getRespCommon().getMsg());
                            new LoginReporter().report(4, 1, "请求失败", nonce, result);
                        }
                    } else {
                        Logger.warn("gamesdk_Request", "AuthLogin数据异常");
                        callback.onResult(false, "AuthLogin: Invalid RespCommon");
                        new LoginReporter().report(4, 3, "请求异常", nonce, result);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.error("gamesdk_Request", "请求AuthLogin接口异常了：", t);
                    callback.onResult(false, "AuthLogin: Post Failed " + t.getMessage());
                    new LoginReporter().report(4, 3, "请求异常", nonce, "error: " + t.getMessage());
                }
            });
        } else {
            Logger.info("gamesdk_Request", "performAuthLogin error and url: " + authUrl);
            callback.onResult(false, "AuthLogin: Invalid URL");
        }
    }

    /**
     * Writes both the bean (when present) and the cache, so getToken returns the new value from
     * either source.
     */
    private void setToken(String token) {
        if (getUserInfo() != null) {
            getUserInfo().setToken(token);
        }
        PreferenceUtils.putString("key_biz_token_cache", token);
    }

    /**
     * Same dual write as setToken, keeping getRestorePayload consistent whether or not a bean is
     * loaded.
     */
    private void setRestorePayload(String payload) {
        if (getUserInfo() != null) {
            getUserInfo().setRestorePayLoad(payload);
        }
        PreferenceUtils.putString("key_restore_payload_cache", payload);
    }

    /**
     * Prefers the stored payload. Only when that is empty does it fall back to tempRestorePayload,
     * persisting it so later lookups find it directly. It returns "" when both are empty.
     */
    private String resolveRestorePayload() {
        String restorePayLoad = getRestorePayload();
        Logger.info("gamesdk_Request", "getTrulyRestorePayload restorePayLoad: " + restorePayLoad + " tmpRestorePayLoad: " + tempRestorePayload);

        if (!TextUtils.isEmpty(restorePayLoad)) {
            return restorePayLoad;
        } else if (!TextUtils.isEmpty(tempRestorePayload)) {
            setRestorePayload(tempRestorePayload);
            return tempRestorePayload;
        }

        return "";
    }

    /**
     * With a membership service configured, it asks the service to refresh; otherwise it resets
     * MemberManager's state.
     */
    private void notifyLoginStateChanged() {
        MembershipService service = AppConfig.getMembershipService();
        if (null != service) {
            MembershipManager.addListener(new MembershipManager.MembershipListener() {
            });
            service.refreshMembership();
        } else {
            MemberManager.reset();
        }
    }

    /**
     * Replaces the id and token in memory and in the cache and clears the restore payload in both.
     * This means a later login without a session takes the guest path unless tempRestorePayload is
     * set.
     */
    public void updateUserSession(long userId, String userToken) {
        if (getUserInfo() != null) {
            getUserInfo().setUid(userId);
            getUserInfo().setToken(userToken);
            getUserInfo().setRestorePayLoad("");
        }
        PreferenceUtils.putLong("key_user_id_cache", userId);
        PreferenceUtils.putString("key_biz_token_cache", userToken);
        PreferenceUtils.putString("key_restore_payload_cache", "");
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first touched, inside getInstance.
     */
    private static final class SingletonHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }
}
