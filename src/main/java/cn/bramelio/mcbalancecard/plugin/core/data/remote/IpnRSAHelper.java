/*
 * Holds one RSA key pair parsed from Base64 strings and uses it for block-wise encryption and
 * decryption and for SHA1withRSA signatures. initKeys must run first: encrypt and verify use the
 * public key, decrypt and sign the private key. If a key is unset, the Cipher or Signature init
 * that needs it throws. Each operation can Base64-encode its output or decode its input when its
 * base64 flag is true.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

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

/**
 * RSA 帮助类
 */
class IpnRSAHelper {
    private PublicKey publicKey;
    private PrivateKey privateKey;

    public IpnRSAHelper() {}

    public void initKeys(String privateKeyStr, String publicKeyStr, int keyLength) throws Exception {
        try {
            // A null string leaves that key unset, so a helper built with only one key can still
            // perform the operations that need that key.
            if (privateKeyStr != null) {
                privateKey = parsePrivateKey(privateKeyStr);
            }
            if (publicKeyStr != null) {
                publicKey = parsePublicKey(publicKeyStr);
            }
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    public RSAPublicKey parsePublicKey(String key) throws Exception {
        try {
            // The public key text must be Base64 of an X.509 encoded key; each failure is rethrown
            // as a plain Exception carrying a message.
            byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            return (RSAPublicKey) publicKey;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public RSAPrivateKey parsePrivateKey(String key) throws Exception {
        try {
            // The private key text must be Base64 of a PKCS#8 encoded key; failures are rethrown
            // as plain Exceptions in the same way.
            byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(spec);
            return (RSAPrivateKey) privateKey;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    public byte[] encrypt(byte[] srcBytes, boolean base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 2048 位密钥 PKCS1 填充下每块最多 245 字节
        int max_size = 245;

        // Sizes the output buffer by block count, e.g. 500 bytes give count 2 and flag 1, so three
        // 256-byte blocks, 768 bytes in all.
        int count = srcBytes.length / max_size;    // 分块数量
        int flag = (srcBytes.length % max_size) == 0 ? 0 : 1;// 确定所需空间

        ByteArrayOutputStream encryptByte = new ByteArrayOutputStream((count + flag) * 256); // 创建用于存放加密数据的输出流
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // segmental encrypt
        for (int i = 0; i < srcBytes.length; i += max_size) {
            // The last block takes what is left, e.g. 500 bytes split into 245, 245 and 10; each
            // block is padded and encrypted on its own.
            int len = ((srcBytes.length - i) > max_size) ? max_size : (srcBytes.length - i);
            byte[] buffer = cipher.doFinal(srcBytes, i, len);
            encryptByte.write(buffer);    // 将加密的一组数据存储到输出流中
        }
        // With base64 true the concatenated ciphertext is returned as Base64 text bytes instead of
        // raw bytes.
        return base64 ? Base64.encode(encryptByte.toByteArray(), Base64.NO_WRAP) : encryptByte.toByteArray();
    }


    public byte[] decrypt(byte[] cryptographic, boolean base64) throws Exception {
        byte[] dePieces = base64 ? Base64.decode(cryptographic, Base64.NO_WRAP) : cryptographic;
        Cipher deCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        deCipher.init(Cipher.DECRYPT_MODE, privateKey);
        // 2048 位密钥每个密文块 256 字节，分块解密
        ByteArrayOutputStream deByte = new ByteArrayOutputStream(dePieces.length);
        // Each 256-byte ciphertext block decrypts to at most 245 bytes, so the input length is
        // enough to size the output buffer.
        for (int i = 0; i < dePieces.length; i += 256) {
            int len = Math.min(256, dePieces.length - i);
            deByte.write(deCipher.doFinal(dePieces, i, len));
        }
        return deByte.toByteArray();
    }

    // 数字签名
    public byte[] sign(byte[] noSign, boolean base64) throws Exception {
        // Signs exactly the bytes given, so the verifying side must hash the same byte sequence
        // for the check to pass.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey);
        signature.update(noSign);
        return base64 ? Base64.encode(signature.sign(), Base64.NO_WRAP) : signature.sign();
    }

    // 数字验签
    public boolean verify(byte[] noSign, byte[] signed, boolean base64) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(publicKey);
        signature.update(noSign);
        // With base64 true the signed bytes are Base64 text and are decoded first, which is how
        // isPassCheckSign calls this method.
        return base64 ? signature.verify(Base64.decode(signed, Base64.NO_WRAP)) : signature.verify(signed);
    }

}
