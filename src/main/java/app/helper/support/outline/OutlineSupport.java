/*
 * Holds static helpers only; the private constructor keeps the class from being instantiated. Both
 * builders return new objects, so callers may change the results freely.
 */
package app.helper.support.outline;

import java.util.HashMap;

/**
 * The small builders the home's right-card tracking uses: an event's parameter map from key/value
 * pairs, and an operation-bit name joined from the card's name and the slot's.
 */
public final class OutlineSupport {

    private OutlineSupport() {
    }

    /**
     * When the keys are equal only value2 stays: create("a", 1, "a", 2) gives {a=2}. Null keys and
     * values are stored, as HashMap allows.
     */
    public static HashMap<String, Object> create(String key1, Object value1, String key2, Object value2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static String getOperationName(String cardName, String slotName) {
        return buildOperationName(new StringBuilder(), cardName, slotName);
    }

    public static String buildOperationName(StringBuilder builder, String cardName, String slotName) {
        // No separator is added, and a null name is appended as the text null: ("Top", null) gives
        // "Topnull".
        return builder.append(cardName).append(slotName).toString();
    }
}
