/*
 * Describes one calendar week row: its bubble text and backgrounds, a marker image URL for each
 * day mark type, and its list of day cells.
 */
package com.ralnotra.widget.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, since WidgetCalendarData holds a list of it.
 */
public class WidgetCalendarWeek implements Serializable {
    public boolean showBubble;
    public String bubbleText;
    public String bubbleBg;
    public String orderMarkerImg;

    public String receiveMarkerImg;

    public String todayMarkerImg;

   public String giveMarkerImg;

    public ArrayList<WidgetCalendarDay> dayList;

    public ArrayList<String> bubbleBgList;
}
