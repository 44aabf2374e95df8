/*
 * Holds one mutable static float that any class can read or overwrite.
 */
package app.constants;

public class SpanDimens {
    public static float height;
}
