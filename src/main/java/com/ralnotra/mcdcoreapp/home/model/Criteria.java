/*
 * Targeting rules held by a Moment or a Promo: date windows, audience, events, a first-use flag,
 * an impression count, a rank and app-open count ranges, all exposed through read-only getters.
 */
package com.ralnotra.mcdcoreapp.home.model;

import java.util.List;

public class Criteria {

    private List<DateFormat> dates;
    private int audience;
    private String events;
    /**
     * Boxed, so it has three states: true, false, or null when absent.
     */
    private Boolean firstTimeUse;
    private int numberOfImpressions;
    private int rank;
    private List<AppOpenCountRange> appOpenCountRanges;

    public int getAudience() {
        return audience;
    }

    public List<DateFormat> getDates() {
        return dates;
    }

    public String getEvents() {
        return events;
    }

    public Boolean getFirstTimeUse() {
        return firstTimeUse;
    }

    public int getNumberOfImpressions() {
        return numberOfImpressions;
    }

    public int getRank() {
        return rank;
    }

    public List<AppOpenCountRange> getAppOpenCountRanges() {
        return appOpenCountRanges;
    }
}
