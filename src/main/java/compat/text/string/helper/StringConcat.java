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
}
