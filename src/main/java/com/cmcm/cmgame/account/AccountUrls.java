/*
 * Collects the account, stats and config endpoints as interface constants, evaluated once when the
 * interface is first used. Account URLs are built from AppConfig's base URL at that moment, so a
 * later change to the base URL is not reflected. The two remote config URLs instead pick a test or
 * production host from AppConfig.isTestEnv. The four Alt constants build the same strings as their
 * counterparts.
 */
package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.AppConfig;

public interface AccountUrls {

    String sendVerifyCodeUrl = AppConfig.getBaseUrl() + "/xyx_sdk/user/send_verify_code";
    String checkMobileUrl = AppConfig.getBaseUrl() + "/xyx_sdk/user/check_mobile";
    String loginUrl = AppConfig.getBaseUrl() + "/xyx_sdk/user/login";
    String bindUrl = AppConfig.getBaseUrl() + "/xyx_sdk/user/bind";
    String touristLoginUrl = AppConfig.getBaseUrl() + "/xyx_sdk/user/tourist_login";
    String refreshTokenUrl = AppConfig.getBaseUrl() + "/xyx_sdk/user/refresh_token";
    String authLoginUrl = AppConfig.getBaseUrl() + "/xyx_sdk/user/auth_login";

    String checkMobileUrlAlt = AppConfig.getBaseUrl() + "/xyx_sdk/user/check_mobile";
    String sendVerifyCodeUrlAlt = AppConfig.getBaseUrl() + "/xyx_sdk/user/send_verify_code";
    String bindUrlAlt = AppConfig.getBaseUrl() + "/xyx_sdk/user/bind";
    String loginUrlAlt = AppConfig.getBaseUrl() + "/xyx_sdk/user/login";

    String statsUrl = (AppConfig.isTestEnv() ? "http://stats-test.example" : "https://stats.example") + "/aixtask/get_stats";
    String challengeConfigUrl = AppConfig.isTestEnv() ?
            "https://settings.example/testconfig/challenge_config/game_challenge.json"
            : "https://settings.example/h5config/challenge_config/game_challenge.json";

}
