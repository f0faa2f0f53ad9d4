/*
 * One ad source for a page, filled through chained setters that each return this. Configs compare
 * by priority, so a sorted list puts the lowest priority first.
 */
package com.cmcm.cmgame.adnew.data;

/**
 * One ad source of a page: its source, id, type, page, exposure slot and priority. Sorted by
 * priority, lowest first, which is the order the loaders are tried in.
 */
public class AdConfig implements Comparable<AdConfig> {
    private String adSource;
    private String adType;
    private String adId;
    private String pageType;
    private int exposedActon;
    /**
     * Has no getter; only compareTo reads it.
     */
    private int priority;

    public String getAdSource() {
        return adSource;
    }

    public AdConfig setAdSource(String adSource) {
        this.adSource = adSource;
        return this;
    }

    public String getAdType() {
        return adType;
    }

    public AdConfig setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public String getAdId() {
        return adId;
    }

    public AdConfig setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public String getPageType() {
        return pageType;
    }

    public AdConfig setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public int getExposedActon() {
        return exposedActon;
    }

    public AdConfig setExposedActon(int exposedActon) {
        this.exposedActon = exposedActon;
        return this;
    }

    public AdConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public int compareTo(AdConfig other) {
        // Integer.compare avoids the overflow a subtraction would hit with far-apart values, such
        // as 1 against Integer.MIN_VALUE. Equal priorities compare as 0, so a stable sort such as
        // Collections.sort keeps their list order.
        return Integer.compare(priority, other.priority);
    }
}
