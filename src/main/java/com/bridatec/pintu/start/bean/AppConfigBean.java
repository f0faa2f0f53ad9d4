/*
 * Gson model of the host config. The field names match the JSON keys, which is why they use
 * underscores. Keys missing from the JSON leave their fields null.
 */
package com.bridatec.pintu.start.bean;

import java.util.List;

/** The host app's config, as the server sends it (Gson). */
public class AppConfigBean {

    private AdConfigBean ad_config;
    private AdStrategyConfigBean ad_strategy_config;

    public AdConfigBean getAd_config() {
        return ad_config;
    }

    public AdStrategyConfigBean getAd_strategy_config() {
        return ad_strategy_config;
    }

    /** The ad section; the app reads none of its fields. */
    public static class AdConfigBean {
    }

    public static class AdStrategyConfigBean {

        private InsertAdBean insert_ad;
        /**
         * Both values stay strings as the server sends them; any parsing is left to whoever reads
         * them.
         */
        private String back_ad;
        private String delayed_second;

        public InsertAdBean getInsert_ad() {
            return insert_ad;
        }

        public String getBack_ad() {
            return back_ad;
        }

        public String getDelayed_second() {
            return delayed_second;
        }

        public static class InsertAdBean {

            /** "0" first turns the insert ad off; the second entry is its show probability. */
            private List<String> withdraw;

            public List<String> getWithdraw() {
                return withdraw;
            }
        }
    }
}
