/*
 * Wraps an RSA key pair read from Base64 text: loadKeys parses an X.509 public key and a PKCS#8
 * private key into the public fields, and the other methods read those fields to encrypt in chunks
 * with PKCS#1 padding, decrypt one block, and sign or verify with SHA1withRSA. loadKeys must run
 * before any cipher or signature call, or the key field that call needs is still null. Every
 * operation can Base64-encode its output or decode its input with NO_WRAP.
 */
package app.net.http;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoHelper {

    // private key for signing and decrypting
    public PrivateKey privateKey;

    // public key for encrypting and verifying
    public PublicKey publicKey;

    /**
     * A null argument leaves the matching field as it was, so the keys can be loaded one at a
     * time. Parse failures reach the caller as a plain Exception carrying the message set by the
     * parse methods.
     */
    public void loadKeys(String privateKey, String publicKey) throws Exception {
        try {
            if (privateKey != null) {
                this.privateKey = this.parsePrivateKey(privateKey);
            }
            if (publicKey != null) {
                this.publicKey = this.parsePublicKey(publicKey);
            }
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    public RSAPublicKey parsePublicKey(String encodedKey)
            throws Exception {
        try {
            // NO_WRAP expects one unbroken line of Base64; a null string raises
            // NullPointerException, which is mapped below to an empty-data message.
            byte[] bytes = Base64.decode(encodedKey, Base64.NO_WRAP);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) keyFactory.generatePublic(spec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public RSAPrivateKey parsePrivateKey(String encodedKey)
            throws Exception {
        try {
            byte[] bytes = Base64.decode(encodedKey, Base64.NO_WRAP);
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPrivateKey) keyFactory.generatePrivate(spec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    public byte[] encryptRsa(byte[] data, boolean base64Encode) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Splits data into mutliple blocks
        int n = data.length / 245;
        // n is the block count rounded up: 500 bytes gives 500/245 = 2 with remainder 10, so n = 3
        // and the buffer starts at 3 × 256 = 768 bytes.
        if (data.length % 245 != 0) {
            n = n + 1;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(n * 256);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Each doFinal encrypts at most 245 bytes, which PKCS#1 v1.5 padding fits into a 256-byte
        // block, and emits one full block; empty data skips the loop and returns an empty array.
        for (int i = 0; i < data.length; i += 245) {
            int size = data.length - i;
            if (size > 245) {
                size = 245;
            }
            byte[] tmp = cipher.doFinal(data, i, size);
            bos.write(tmp);
        }
        return base64Encode ? Base64.encode(bos.toByteArray(),
                Base64.NO_WRAP) : bos.toByteArray();
    }

    public byte[] decryptRsa(byte[] encryptedData, boolean base64Encoded)
            throws Exception {
        byte[] bytes = base64Encoded ? Base64.decode(encryptedData,
                Base64.NO_WRAP) : encryptedData;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // This is a single doFinal call, so the input must be exactly one RSA block, such as
        // encryptRsa produces for data of up to 245 bytes.
        return cipher.doFinal(bytes);
    }

    public byte[] sign(byte[] data, boolean base64Encode) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey);
        signature.update(data);
        // sign() runs once on whichever branch is taken, so the signature is computed a single
        // time.
        return base64Encode ? Base64.encode(signature.sign(),
                Base64.NO_WRAP) : signature.sign();
    }

    public boolean verifySignature(byte[] data, byte[] signatureBytes,
                                   boolean base64Encoded) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(publicKey);
        signature.update(data);
        // With base64Encoded the signature bytes are Base64 text and are decoded first; a
        // signature that does not match returns false.
        return (base64Encoded ? signature.verify(Base64.decode(
                signatureBytes, Base64.NO_WRAP)) : signature
                .verify(signatureBytes));
    }
}
