/*
 * Builds strings of lowercase letters and digits drawn from a new SecureRandom on each call.
 */
package cn.bramelio.mcbalancecard.plugin.utils;

import java.security.SecureRandom;

/**
 * Random identifiers, e.g. the tail of a recharge order id.
 */
public class UniqueIdUtils {

    private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private UniqueIdUtils() {
    }

    /**
     * length random letters and digits.
     */
    public static String getRandomChar(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each of the 36 symbols is equally likely. A length of 0 gives "", and a negative
            // length throws from the StringBuilder.
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }
}
