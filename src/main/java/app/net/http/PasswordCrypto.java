/*
 * Encrypts a random code joined with an open code under a public key and returns the result as
 * uppercase hex. generateRandom supplies the six-digit code. The key text is looked up once
 * through NativeUtils, by the current environment's name, when the class loads. The encryptor
 * built from it is kept in a static field for later calls.
 */
package app.net.http;

import java.security.SecureRandom;

import cn.bramelio.mcbalancecard.plugin.utils.NativeUtils;
import pay.api.PaySettings;
import app.pay.sdk.core.log.ResponseChecker;

public class PasswordCrypto {
    // public key held by native code, looked up per environment
    public static final String publicKeyContent;

    static {
        String currEnv = PaySettings.getInstance().getEnvironment().name();
        ResponseChecker.logFormat("当前服务环境:%s", currEnv);
        publicKeyContent = NativeUtils.getContent(currEnv + "_R_WEBANK_PUB_KEY");
    }

    public static int generateRandom() {
        // Gives a six-digit number: nextDouble() in [0, 1) maps to [100000, 1000000), so 0.5 gives
        // 550000.
        int code = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
        return code;
    }

    public static RsaPublicEncryptor encryptor;

    public static String encrypt(String openCode, String randomCode) {
        byte[] bytes = (randomCode + openCode).getBytes();
        if (encryptor == null) {
            encryptor = new RsaPublicEncryptor();
            try {
                encryptor.loadPublicKey(publicKeyContent);
            } catch (Exception e) {
                // Reset so that the next call tries to load the key again; this call returns an
                // empty string.
                encryptor = null;
                return "";
            }
        }
        try {
            byte[] result = encryptor.encrypt(bytes);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < result.length; i++) {
                String hexstring = Integer.toHexString(result[i] & 0x00FF).toUpperCase();
                // Bytes under 0x10 get a leading zero, so each byte is two characters: 0x0A gives
                // "0A".
                if (hexstring.length() == 1) {
                    sb.append("0");
                    sb.append(hexstring);
                } else {
                    sb.append(hexstring);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
