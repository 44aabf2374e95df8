/*
 * Joins values into strings: concat appends one value to a text, and format appends each piece in
 * order; a null piece or value appears as "null".
 */
package compat.text.string.helper;

/**
 * A message text followed by a value, as the wallet flow builds its error messages.
 */
public final class StringConcat {

    private StringConcat() {
    }

    public static String concat(String text, Object value) {
        return text + value;
    }

    /** The pieces one after another, as the wallet's progress log lines are built. */
    public static String format(Object... pieces) {
        StringBuilder sb = new StringBuilder();
        for (Object piece : pieces) {
            sb.append(piece);
        }
        return sb.toString();
    }
}
