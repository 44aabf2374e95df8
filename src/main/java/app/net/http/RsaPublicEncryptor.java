/*
 * Encrypts data with an RSA public key given only as a hex modulus, paired with the fixed public
 * exponent 0x10001 (65537). loadPublicKey stores the key, and encrypt then uses it to encrypt the
 * input in blocks.
 */
package app.net.http;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaPublicEncryptor {
    public PublicKey publicKey;

    public final RSAPublicKey parsePublicKey(String modulus) throws Exception {
        try {
            // The modulus must be hex text; a null string raises NullPointerException, which is
            // mapped below.
            return (RSAPublicKey) buildPublicKey(modulus, "00010001");
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public void loadPublicKey(String publicKey) throws Exception {
        try {
            if (publicKey != null) {
                // A null argument leaves any earlier key in place.
                this.publicKey = this.parsePublicKey(publicKey);
            }
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    public static PublicKey buildPublicKey(String modulus, String exponent) throws InvalidKeySpecException, NoSuchAlgorithmException {
        BigInteger m = new BigInteger(modulus, 16);
        BigInteger e = new BigInteger(exponent, 16);
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    public byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Splits data into mutliple blocks
        int n = data.length / 53;
        // The block count rounds up: 100 bytes gives 100/53 = 1 with remainder 47, so n = 2 and
        // the buffer starts at 128 bytes.
        if (data.length % 53 != 0) {
            n = n + 1;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(n * 64);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Chunks are at most 53 bytes, which PKCS#1 v1.5 padding fits into a 64-byte block, and
        // each emits one block.
        for (int i = 0; i < data.length; i += 53) {
            int size = data.length - i;
            if (size > 53) {
                size = 53;
            }
            byte[] tmp = cipher.doFinal(data, i, size);
            bos.write(tmp);
        }
        return bos.toByteArray();
    }
}
