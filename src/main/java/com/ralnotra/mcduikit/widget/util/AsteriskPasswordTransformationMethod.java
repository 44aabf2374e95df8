/*
 * Masks password text with asterisks. getTransformation wraps the source in a CharSequence that
 * keeps the source's length but returns '*' at every index, so the masked text follows each edit
 * without copying the characters.
 */
package com.ralnotra.mcduikit.widget.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows each character of a password as '*'.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new Asterisks(source);
    }

    /**
     * Because the parent's transformation is not used, every character is masked at once,
     * including the one just typed.
     */
    private static class Asterisks implements CharSequence {

        private final CharSequence mSource;

        Asterisks(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-ranges stay masked, and their length comes from the same range of the source.
            return new Asterisks(mSource.subSequence(start, end));
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < length(); i++) {
                text.append('*');
            }
            return text.toString();
        }
    }
}
