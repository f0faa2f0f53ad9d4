package com.cmcm.cmgame.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmgame.gamedata.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStatsReporterTest {

    @Test
    public void sameDayAndInteractionAdPacing() {
        long now = System.currentTimeMillis();
        assertTrue(AdStatsReporter.isSameDay(now));
        assertFalse(AdStatsReporter.isSameDay(now - 24 * 3600 * 1000L));

        AppConfig.init(RuntimeEnvironment.getApplication(), new a_2(), null);
        // the first two requests ever are refused, then each request of the day shows
        assertFalse(AdStatsReporter.canShowInteractionAd("g1", 2, 1));
        assertFalse(AdStatsReporter.canShowInteractionAd("g1", 2, 1));
        assertTrue(AdStatsReporter.canShowInteractionAd("g1", 2, 1));
        // a new day refuses its first request again
        PreferenceUtils.putLong("interaction_ad_day_g1", now - 24 * 3600 * 1000L);
        assertFalse(AdStatsReporter.canShowInteractionAd("g1", 2, 1));
        assertTrue(AdStatsReporter.canShowInteractionAd("g1", 2, 1));
    }
}
