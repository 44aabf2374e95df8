/*
 * Stand-in for the secure keyboard's native library (libcsiipowerenter), which the host lacks: a
 * Robolectric shadow of PEJNILib (registered in src/test/resources/robolectric.properties) in place of
 * its JNI methods. The device engine draws its keys through GL and encrypts the input; here a keyboard
 * is a plain 4x3 grid over the surface (1-9, clear, 0, done) that keeps its digits per keyboard name,
 * and its ciphertext is a plain form of the digits and the factor that the stand-in server reads back.
 */
package com.melvitix.powerenter;

import android.view.MotionEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(PEJNILib.class)
public class PEJNILibStandIn {

    /** Touch results the keyboard screen reads: a key is down, close, cleared. */
    static final int PRESSED = -1;
    static final int CLOSE = -2;
    static final int CLEARED = -8;

    private static final String FORM = "pe1:";
    /** The keys of the grid, row by row. */
    private static final String KEYS = "123456789C0D";

    /** One keyboard: the input field and its keyboard screen share it by the keyboard's name. */
    static final class Keyboard {
        final StringBuilder digits = new StringBuilder();
        int maxLength;
        int width;
        int height;
    }

    private static final AtomicInteger lastHandle = new AtomicInteger();
    private static final Map<String, Integer> handles = new ConcurrentHashMap<>();
    private static final Map<Integer, Keyboard> keyboards = new ConcurrentHashMap<>();

    /** The ciphertext's digits, or the text as it is when it is not this keyboard's ciphertext. */
    public static String plaintextOf(String text) {
        if (text == null || !text.startsWith(FORM)) {
            return text;
        }
        String opened = new String(Base64.getDecoder().decode(text.substring(FORM.length())), StandardCharsets.UTF_8);
        return opened.substring(opened.lastIndexOf(':') + 1);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected int createNativeKbdHandle(String kbdName) {
        return handles.computeIfAbsent(kbdName, name -> {
            int handle = lastHandle.incrementAndGet();
            keyboards.put(handle, new Keyboard());
            return handle;
        });
    }

    @Implementation
    protected void setNativeMaxlength(int handle, int maxLength) {
        keyboard(handle).maxLength = maxLength;
    }

    @Implementation
    protected void setNativeSurfaceChanged(int handle, int width, int height) {
        Keyboard keyboard = keyboard(handle);
        keyboard.width = width;
        keyboard.height = height;
    }

    /** A press or move is taken; a release on a key types it and answers the length, or a command. */
    @Implementation
    protected int touchNativeEvent(int handle, int action, float x, float y) {
        Keyboard keyboard = keyboard(handle);
        if (action != MotionEvent.ACTION_UP || keyboard.width <= 0 || keyboard.height <= 0) {
            return PRESSED;
        }
        int column = Math.min(2, Math.max(0, (int) (x * 3 / keyboard.width)));
        int row = Math.min(3, Math.max(0, (int) (y * 4 / keyboard.height)));
        char key = KEYS.charAt(row * 3 + column);
        if (key == 'C') {
            keyboard.digits.setLength(0);
            return CLEARED;
        }
        if (key == 'D') {
            return CLOSE;
        }
        if (keyboard.maxLength <= 0 || keyboard.digits.length() < keyboard.maxLength) {
            keyboard.digits.append(key);
        }
        return keyboard.digits.length();
    }

    @Implementation
    protected int getNativePlaintextLenght(int handle) {
        return keyboard(handle).digits.length();
    }

    @Implementation
    protected void clearNativePlaintext(int handle) {
        keyboard(handle).digits.setLength(0);
    }

    @Implementation
    protected String getNativeCiphertext(int handle, String factor) {
        String sealed = factor + ":" + keyboard(handle).digits;
        return FORM + Base64.getEncoder().encodeToString(sealed.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected void onNativeDestroy(int handle) {
        keyboard(handle).digits.setLength(0);
    }

    private static Keyboard keyboard(int handle) {
        return keyboards.get(handle);
    }
}
