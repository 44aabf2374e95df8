/*
 * Computes the MD5 digest of signString followed by encryptionKey and returns it as 32 lowercase
 * hex characters, or null if hashing throws. The text is turned into bytes with the platform
 * default charset, so the result for non-ASCII input depends on that charset.
 */
package com.elrotia.library.utils;

import java.security.MessageDigest;

public class MD5 {

    public static String sign(String signString, String encryptionKey) {
        char[] hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        String MD5String = null;
        try {
            byte[] bytes = (signString + encryptionKey).getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);

            byte[] md = messageDigest.digest();
            char[] chars = new char[2 * md.length];
            int k = 0;

            for (byte b : md) {
                // b is sign-extended to an int, so >>> 4 & 15 takes its high nibble and b & 15 its
                // low nibble. For example, byte 0xAB gives 10 then 11, printed as a and b.
                chars[k++] = hex[b >>> 4 & 15];
                chars[k++] = hex[b & 15];
            }

            MD5String = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return MD5String;
    }
}
