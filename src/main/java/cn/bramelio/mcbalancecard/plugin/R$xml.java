/*
 * Holds one fixed integer constant, file_paths, as a compile-time value.
 */
package cn.bramelio.mcbalancecard.plugin;

public final class R$xml {
    public static final int file_paths = 2132082689;
}
