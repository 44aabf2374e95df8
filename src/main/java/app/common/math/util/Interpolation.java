/*
 * Static linear interpolation helper; the private constructor blocks instantiation.
 */
package app.common.math.util;

public final class Interpolation {

    private Interpolation() {
    }

    /**
     * Linear step from {@code from} towards {@code to}, added to {@code base}: base + (to - from) *
     * fraction. With base = from it runs from {@code from} (fraction 0) to {@code to} (fraction 1).
     */
    public static float interpolate(float to, float from, float fraction, float base) {
        // For example, to 10, from 4, fraction 0.5 and base 4 give 4 + 6 × 0.5 = 7.
        return base + (to - from) * fraction;
    }
}
