/*
 * Read-only pair of start and end strings, with getters but no setters.
 */
package com.ralnotra.mcdcoreapp.home.model;

public class TimeFormat {

    private String start;

    private String end;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
