package com.cmcm.cmgame.adnew.stats;

/**
 * The stats of one template ad, shared by the loaders of its chain. The loaders keep it; they
 * report through AdEventReporter and AdStatsReporter themselves.
 */
public class AdStatsCollector {
}
