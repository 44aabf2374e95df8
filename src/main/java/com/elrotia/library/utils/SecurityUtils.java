/*
 * Produces request-signing values and encrypts or decrypts sensitive strings. A caller takes one
 * currentTimeMillis, derives the second timestamp and the nonce from it, and passes both with the
 * OkHttp Request to genSignMsg, which builds a canonical string and hands it to MD5.sign with
 * SIGN_KEY. The AES helpers share the key from key() and exchange Base64 text.
 */
package com.elrotia.library.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * 接口签名（时间戳、随机数、签名串）与敏感字段（手机号、验证码）的 AES 加解密
 */
public class SecurityUtils {

    private static final String TAG = "SecurityUtils";

    /** 敏感字段的 AES-128 密钥（占位值，与后端约定的同一个） */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_MODE = "AES/ECB/PKCS5Padding";
    /** 签名盐（占位值） */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** 秒级时间戳 */
    public static String getTimeStampSecond(long currentTimeMillis) {
        // Integer division truncates: 12345678 ms gives "12345".
        return String.valueOf(currentTimeMillis / 1000);
    }

    /** 随机数：毫秒时间戳后接 6 位随机数字，同一时刻的请求也不重复 */
    public static String getNonce(long currentTimeMillis) {
        // nextInt(1_000_000) gives 0 to 999999, padded to six digits, so 42 becomes "000042";
        // Locale.ROOT keeps the digits ASCII.
        return currentTimeMillis + String.format(java.util.Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
    }

    /**
     * 签名：方法、路径、按名字排序的查询参数、请求体、时间戳、随机数以 &amp; 连接后加盐取 MD5
     */
    public static String genSignMsg(Request request, String timeStamp, String nonce) {
        HttpUrl url = request.url();
        // TreeMap sorts by name, so parameter order in the URL does not change the signature; a
        // repeated name keeps only its first value.
        Map<String, String> query = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            String value = url.queryParameter(name);
            query.put(name, value == null ? "" : value);
        }
        StringBuilder builder = new StringBuilder();
        // GET /a?b=2&a=1 with no body, timestamp T and nonce N gives "GET&/a&a=1&b=2&&T&N"; the
        // path is taken encoded, the query values decoded.
        builder.append(request.method()).append('&').append(url.encodedPath());
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        builder.append('&').append(bodyOf(request.body()));
        builder.append('&').append(timeStamp).append('&').append(nonce);
        return MD5.sign(builder.toString(), SIGN_KEY);
    }

    private static String bodyOf(RequestBody body) {
        if (body == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            // writeTo copies the body into memory; if it throws, the body counts as empty in the
            // signature.
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            return "";
        }
    }

    /** AES 加密后 Base64；空串原样返回，失败返回空串 */
    public static String aesEncrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            // A new Cipher on every call, since a Cipher holds state and is not safe to share
            // between threads.
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "aesEncrypt: " + e.getMessage());
            return "";
        }
    }

    /** Base64 解码后 AES 解密；空串原样返回，失败返回空串 */
    public static String aesDecrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "aesDecrypt: " + e.getMessage());
            return "";
        }
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
