/*
 * Builds API endpoint URLs by joining HostManager's base URL, read on each call, with fixed path
 * segments under user/, game/ and money/ prefixes or a standalone path. The two log URLs use a
 * fixed host instead of the base URL. CACHE_DIR names a cache folder on external storage.
 */
package com.bridatec.base.api;

import android.os.Environment;

import com.bridatec.base.manager.HostManager;

public class ApiUrls {

    private static ApiUrls instance;


    /**
     * Evaluated once at class initialisation; the trailing slash lets file names be appended
     * directly.
     */
    public static final String CACHE_DIR =
            Environment.getExternalStorageDirectory().getAbsoluteFile() + "/bridatec/cache/";//缓存路径

    private String settlementReceivePath = "card/settlement_receive";// 结算页领取
    /**
     * Prefixes end in a slash and leaf paths do not, so with a base URL ending in a slash, login
     * resolves to base + "user/login".
     */
    private String userPath = "user/";//用户
    private String loginPath = "login";// 登录

    private String getUserInfoPath = "get_user_info";// 获取用户信息

    private String getConfigPath = "get_config";//获取用户配置

    private String checkMobilePath = "check_mobile";//验证绑定手机号
    private String bindMobilePath = "bind_mobile";//绑定手机号
    private String sendSmsPath = "send_sms";//发送短信
    private String bindWeixinPayPath = "bind_weixinpay";//绑定微信号
    private String bindWeixinPayNonePhonePath = "bind_weixinpay_nonephone";//绑定微信号
    private String versionComparePath = "version_compare";//版本升级

    private String gamePath = "game/";
    private String receivePath = "receive";
    private String cancelRedPacketPath = "cancel_red_packet";
    private String passPath = "pass";
    private String moneyPath = "money/";
    private String withDrawPath = "with_draw";
    private String withdrawalsRecordPath = "withdrawals_record";

    /**
     * These paths carry a leading slash because the fixed log host below has no trailing one.
     */
    private String wguplogsPath = "/wguplogs.json";
    private String wglogsPath = "/wglogs.json";

    private String reportSimulationClickPath = "ad/report_simulation_click";//模拟点击上报

    private String versionLogPath="statistics_log/version_log";


    /**
     * Lazily creates the single instance while holding the ApiUrls.class lock, so concurrent first
     * calls still create just one.
     */
    public static ApiUrls getInstance() {
        synchronized (ApiUrls.class) {
            synchronized (ApiUrls.class) {
                if (instance == null) {
                    instance = new ApiUrls();
                }
                return instance;
            }
        }
    }


    /**
     * The base URL is read on every call, so a host change in HostManager applies to URLs built
     * afterwards.
     */
    public String getLoginUrl() {
        return HostManager.getInstance().getBaseUrl() + userPath + loginPath;
    }

    public String getUserInfoUrl() {
        return HostManager.getInstance().getBaseUrl() + userPath + getUserInfoPath;
    }

    public String getConfigUrl() {
        return HostManager.getInstance().getBaseUrl() + userPath + getConfigPath;
    }

    public String getBindMobileUrl() {
        return HostManager.getInstance().getBaseUrl() + userPath + bindMobilePath;
    }

    public String getSendSmsUrl() {
        return HostManager.getInstance().getBaseUrl() + userPath + sendSmsPath;
    }

    public String getBindWeixinPayNonePhoneUrl() {
        return HostManager.getInstance().getBaseUrl() + userPath + bindWeixinPayNonePhonePath;
    }

    public String getVersionCompareUrl() {
        return HostManager.getInstance().getBaseUrl() + userPath + versionComparePath;
    }

    public String getReceiveUrl() {
        return HostManager.getInstance().getBaseUrl() + gamePath + receivePath;
    }

    public String getCancelRedPacketUrl() {
        return HostManager.getInstance().getBaseUrl() + gamePath + cancelRedPacketPath;
    }

    public String getPassUrl() {
        return HostManager.getInstance().getBaseUrl() + gamePath + passPath;
    }

    public String getWithDrawUrl() {
        return HostManager.getInstance().getBaseUrl() + moneyPath + withDrawPath;
    }

    public String getWithdrawalsRecordUrl() {
        return HostManager.getInstance().getBaseUrl() + moneyPath + withdrawalsRecordPath;
    }

    public String getWguplogsUrl() {
        // Log URLs ignore HostManager and always use the fixed log host.
        return "http://logs.example" + wguplogsPath;
    }

    public String getWglogsUrl() {
        return "http://logs.example" + wglogsPath;
    }

    /**
     * No prefix is added: the path already holds its own directory segment.
     */
    public String getReportSimulationClickUrl() {
        return HostManager.getInstance().getBaseUrl() + reportSimulationClickPath;
    }
    public String getVersionLogUrl(){
        return HostManager.getInstance().getBaseUrl() + versionLogPath;
    }

}
