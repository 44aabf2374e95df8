package com.elrotia.library.event;

/**
 * Event with no data; its type alone is the signal.
 */
public class OnRefreshEvent implements BaseEvent {
}
