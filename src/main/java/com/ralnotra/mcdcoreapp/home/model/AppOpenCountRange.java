/*
 * Read-only pair of app-open counts; no code here assigns them, so both stay 0 unless they are
 * filled reflectively.
 */
package com.ralnotra.mcdcoreapp.home.model;

public class AppOpenCountRange {
    private int startCount;
    private int endCount;

    public int getStartCount() { return startCount; }

    public int getEndCount() {
        return endCount;
    }
}
