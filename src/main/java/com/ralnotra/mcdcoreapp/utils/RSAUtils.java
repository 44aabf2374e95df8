/*
 * Encrypts text with an RSA public key supplied as Base64 X.509 bytes, and returns the ciphertext
 * as Base64 that has been URL-encoded. encrypt decodes the key and hands the plaintext to
 * encryptByPublicKeyForSpilt. That method encrypts input of up to 214 bytes as one block. Longer
 * input is cut into chunks, each chunk is encrypted through encryptByPublicKey, and the results
 * are joined with a marker.
 */
package com.ralnotra.mcdcoreapp.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

public class RSAUtils {

    public static final String RSA = "RSA";

    /**
     * Selects ECB mode with OAEP padding using SHA-1 and MGF1; OAEP is randomised, so the same
     * plaintext encrypts differently each time.
     */
    public static final String ECB_PKCS1_PADDING = "RSA/ECB/OAEPwithSHA1andMGF1Padding";

    /**
     * Used only to derive the block limit; it is not read from the supplied key.
     */
    public static final int DEFAULT_KEY_SIZE = 2048;

    /**
     * Block size in bytes per encryption (OAEP with SHA-1): 2048 / 8 - 2 * 20 - 2 = 214.
     */
    public static final int DEFAULT_BUFFERSIZE = (DEFAULT_KEY_SIZE / 8) - 2 * 20 - 2;

    /**
     * Placed between ciphertext blocks, never before the first block or after the last.
     */
    public static final byte[] DEFAULT_SPLIT = "#PART#".getBytes();

    /**
     * 公钥加密
     *
     * @param content
     *            待加密内容
     * @param publicKey
     *            公钥
     * @return Url Encode 之后的字符串
     * */
    public static String encrypt(String content, String publicKey) {
        // Returns null if anything inside the try throws, including when content is null; the key
        // is decoded before the try, so a malformed key string throws instead.
        String outStr = null;
        byte[] decoded = Base64.decode(publicKey, Base64.NO_WRAP);
        try {
            // getBytes uses the platform default charset.
            outStr = Base64.encodeToString(encryptByPublicKeyForSpilt(content.getBytes(), decoded), Base64.NO_WRAP);
            if(!TextUtils.isEmpty(outStr)) {
                // Escapes the Base64 '+', '/' and '=' characters.
                outStr = URLEncoder.encode(outStr, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            outStr = null;
        }
        return outStr;
    }

    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        // 得到公钥
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        // Needs a registered provider named "BC", otherwise getInstance throws; the Cipher below
        // takes the platform's default provider.
        KeyFactory kf = KeyFactory.getInstance(RSA, "BC");
        PublicKey keyPublic = kf.generatePublic(keySpec);
        // 加密数据
        Cipher cp = Cipher.getInstance(ECB_PKCS1_PADDING);
        cp.init(Cipher.ENCRYPT_MODE, keyPublic);
        return cp.doFinal(data);
    }

    /**
     * 分段加密
     */
    public static byte[] encryptByPublicKeyForSpilt(byte[] data, byte[] publicKey) throws Exception {
        // Input of 214 bytes or less is encrypted as a single block with no split markers.
        int dataLen = data.length;
        if (dataLen <= DEFAULT_BUFFERSIZE) {
            return encryptByPublicKey(data, publicKey);
        }
        List<Byte> allBytes = new ArrayList<>(2048);
        int bufIndex = 0;
        int subDataLoop = 0;
        byte[] buf = new byte[DEFAULT_BUFFERSIZE];
        // With a 2048-bit key each chunk yields 256 bytes, so 300 input bytes give 256 + 6 + 256 =
        // 518 output bytes.
        for (int i = 0; i < dataLen; i++) {
            buf[bufIndex] = data[i];
            if (++bufIndex == DEFAULT_BUFFERSIZE || i == dataLen - 1) {
                subDataLoop++;
                // The first block gets no marker, so n blocks carry n - 1 markers.
                if (subDataLoop != 1) {
                    for (byte b : DEFAULT_SPLIT) {
                        allBytes.add(b);
                    }
                }
                byte[] encryptBytes = encryptByPublicKey(buf, publicKey);
                for (byte b : encryptBytes) {
                    allBytes.add(b);
                }
                bufIndex = 0;
                if (i == dataLen - 1) {
                    buf = null;
                } else {
                    // The last buffer is sized to the remaining bytes, so no zero padding gets
                    // encrypted. For example, 300 bytes gives blocks of 214 and 86.
                    buf = new byte[Math.min(DEFAULT_BUFFERSIZE, dataLen
                            - i - 1)];
                }
            }
        }
        byte[] bytes = new byte[allBytes.size()];
        int i = 0;
        for (Byte b : allBytes) {
            bytes[i++] = b.byteValue();
        }
        return bytes;
    }
}
