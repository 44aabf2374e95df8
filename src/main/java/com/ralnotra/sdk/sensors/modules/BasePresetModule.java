/*
 * Describes an analytics event whose type name is set beforehand and whose properties are built on
 * demand by toChildMap when the event is sent.
 */
package com.ralnotra.sdk.sensors.modules;

import java.util.Map;

/**
 * An analytics event to be sent: its event type, and its properties, built when it is sent.
 */
public abstract class BasePresetModule {
    private String mTypeEven;

    /**
     * May return null, in which case the event is sent without properties.
     */
    public abstract Map<String, Object> toChildMap();

    public String getTypeEven() {
        return mTypeEven;
    }

    public void setTypeEven(String typeEven) {
        mTypeEven = typeEven;
    }
}
