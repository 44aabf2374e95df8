/*
 * Holds two Integer constants, flagA (1) and flagB (2).
 */
package order.component;

public interface OrderFlags {
    Integer flagA = 1;

    Integer flagB = 2;
}
