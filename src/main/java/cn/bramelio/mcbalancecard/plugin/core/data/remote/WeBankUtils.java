/*
 * Builds the encrypted password string sent in requests. The public key is rebuilt from a stored
 * hex modulus on every call, then the random prefix and the password are RSA-encrypted and the
 * cipher bytes are written as hex.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import java.math.BigInteger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import cn.bramelio.mcbalancecard.plugin.core.Constants;

/**
 * Password field protection: the password is sent only as the RSA encryption, under the password
 * public key, of the six-digit random value followed by the password, written as upper-case hex.
 * The same random value travels in the request's "random" field.
 */
public class WeBankUtils {

    private WeBankUtils() {
    }

    /**
     * A random number of exactly six digits.
     */
    public static int getRandom6() {
        // nextInt gives 0 to 899999, so the sum runs from 100000 to 999999 and never has a leading
        // zero.
        return 100000 + new SecureRandom().nextInt(900000);
    }

    /**
     * The protected form of pwd, or "" when it cannot be made (no key, or a key that does not
     * load).
     */
    public static String getPwdSecret(String pwd, String random) {
        try {
            // the key is held as its modulus in hex, with the exponent 65537 (as the app's own copy reads it)
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                    new BigInteger(Constants.HttpConfig.WEBANK_PWD_PUB_KEY, 16), new BigInteger("00010001", 16)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // getBytes() uses the platform default charset. With PKCS#1 padding the input may be
            // at most the key's byte length minus 11; a longer input throws and the method returns
            // "".
            byte[] result = cipher.doFinal((random + pwd).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Masking keeps each byte positive, so -1 becomes FF, and a single digit such as A
                // is padded to 0A, making the string exactly twice the cipher length.
                String hex = Integer.toHexString(b & 0xFF).toUpperCase();
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
