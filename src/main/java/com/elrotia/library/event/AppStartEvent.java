/*
 * Immutable: the name is set once in the constructor and read through getActivityName.
 */
package com.elrotia.library.event;

/**
 * A page came to the front; carries the page's class simple name.
 */
public class AppStartEvent implements BaseEvent {

    private final String activityName;

    public AppStartEvent(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }
}
