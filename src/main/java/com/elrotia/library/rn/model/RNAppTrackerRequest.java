/*
 * Names a tracking event and carries its parameters as a string-keyed map of arbitrary values.
 */
package com.elrotia.library.rn.model;

import java.util.HashMap;

public class RNAppTrackerRequest {
    public String eventName;
    public HashMap<String, Object> params;
}
