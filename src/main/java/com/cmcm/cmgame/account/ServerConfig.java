/*
 * baseUrl is fixed at class load from the environment flag; getTokenUrl returns one constant
 * endpoint in every environment.
 */
package com.cmcm.cmgame.account;

import com.cmcm.cmgame.utils.AppConfig;

public class ServerConfig {
    public static final String baseUrl = AppConfig.isTestEnv()?"http://ops-test.example":AppConfig.getBaseUrl();

    public static String getTokenUrl(){
        return "https://billing.example/v1/thirdgame/getToken";
    }
}
