package com.ralnotra.widget.bean;

import java.util.ArrayList;

/**
 * Not Serializable, although WidgetCalendarData holds a list of it, so serializing a populated
 * month list will fail at runtime.
 */
public class WidgetCalendarWeek {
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
