/*
 * Plain mutable holder of one secure input's options, set field by field. Only textColor starts at
 * a non-default value, black; every other field starts as null, zero or false until the caller
 * sets it.
 */
package app.keyboard.config;

import android.graphics.Color;

/**
 * Settings of one secure-keyboard input, handed to PEEditText.bind(): the keyboard's name (its
 * broadcasts carry it), how the native keyboard encrypts and lays out keys, and how the input
 * behaves when the keyboard opens and fills up.
 */
public class PEEditTextConfig {
    public String kbdName;
    public int textColor = Color.BLACK;
    public int encryptType;
    public short softkbdType;
    public short softKbdMode;
    public int maxLength;
    public int minLength;
    public boolean randomKbd;
    public String acceptType;
    /** Opens the keyboard 100 ms after the touch instead of at once. */
    public boolean postOpen;
    public boolean kbdVibrator;
    public boolean clearWhenOpenKbd;
    public boolean whenMaxCloseKbd;
    public boolean immersiveStyle;
}
