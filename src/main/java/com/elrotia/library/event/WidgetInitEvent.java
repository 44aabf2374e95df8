/*
 * Goes both on the event bus and to the performance collector; the event name is null until the
 * sender calls setEventName.
 */
package com.elrotia.library.event;

import com.elrotia.appcatch.appEvent.BaseAppEventInfo;

/**
 * The home-screen widget was set up; reported to the performance collector under its event name.
 */
public class WidgetInitEvent implements BaseEvent, BaseAppEventInfo {

    private String eventName;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
