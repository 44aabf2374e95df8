/*
 * Holds one shared, mutable string, current, which starts out null.
 */
package app.config;

public class AppConstants {
    public static final String placeholder = null;
    public static String current = placeholder;
}
