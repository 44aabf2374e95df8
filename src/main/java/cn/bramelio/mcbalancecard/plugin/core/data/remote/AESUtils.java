/*
 * Makes per-request AES keys and encrypts or decrypts whole bodies in one pass; the bytes from
 * generateKey must be passed to encrypt and, for the reply, to decrypt.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the request and response bodies. Each request gets a fresh 16-character key (letters and
 * digits), which travels RSA-encrypted beside the body.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final char[] KEY_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private AESUtils() {
    }

    /**
     * Each of the 16 bytes is the ASCII code of one of 62 characters, so the result is always a
     * valid 128-bit AES key.
     */
    public static byte[] generateKey() {
        SecureRandom random = new SecureRandom();
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) KEY_CHARS[random.nextInt(KEY_CHARS.length)];
        }
        return key;
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // A new Cipher is made on every call, so callers on different threads share no cipher
        // state; init throws unless the key is 16, 24 or 32 bytes.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
