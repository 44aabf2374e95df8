/*
 * Builds a TLS socket factory that trusts only the X.509 certificates it is given, and installs it
 * on a caller's OkHttp builder. getSSLClient opens the fixed certificate asset and passes the
 * stream to getSSLClientByInputStream, which calls setCertificates. The factory is set only when
 * both the stream and the factory are non-null. Failures are logged and returned as null rather
 * than thrown, so a missing asset or a bad certificate leaves the builder's TLS setup unchanged.
 */
package com.elrotia.library.net.retrofit;

import android.content.Context;

import com.elrotia.library.utils.LogUtil;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

/**
 * OkHttp单向证书校验工具类
 */
public class OkHttpClientUtil {

    public static final String FILE_NAME = "_.mcdr.cn_ca.cer";
    public static String LOG_TAG = "OkHttpClientUtil";

    /**
     * The effect lands on the builder passed in, so call this before the caller builds its own
     * client from that builder.
     */
    public static void getSSLClient(OkHttpClient.Builder builder, Context context) {
        // 证书输入流
        InputStream stream = getStream(context);
        getSSLClientByInputStream(builder, stream);
    }

    /**
     * 根据证书输入流设置 OkHttpClient
     *
     * @param builder builder
     * @param stream  证书输入流
     */
    public static void getSSLClientByInputStream(OkHttpClient.Builder builder, InputStream stream) {
        if (stream != null) {
            // 服务器根证书
            SSLSocketFactory sslSocketFactory = setCertificates(stream);
            if (sslSocketFactory != null) {
                builder
                        .sslSocketFactory(sslSocketFactory)
                        .build();
            }
        }
    }

    /**
     * 获取证书输入流
     *
     * @return 证书输入流
     */
    public static InputStream getStream(Context context) {
        InputStream input = null;
        try {
            // Opening throws when the asset is absent; the exception is logged and null is
            // returned.
            input = context.getAssets().open(FILE_NAME);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
        return input;
    }

    /**
     * 设置证书
     *
     * @param certificates 证书输入流
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory setCertificates(InputStream... certificates) {
        SSLSocketFactory socketFactory = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, so the trust set holds only the
            // certificates added below.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions as strings: two streams give the entries "0"
                // and "1".
                String certificateAlias = Integer.toString(index++);
                LogUtil.e(LOG_TAG, certificateAlias);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try {
                    if (certificate != null) {
                        certificate.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }
            SSLContext sslContext = null;
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising from this key store makes the trust managers accept only chains
            // anchored at the added certificates, not the system roots.
            trustManagerFactory.init(keyStore);
            // Create an SSLContext that uses the TrustManager
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, including an unreadable certificate, aborts the whole setup and returns
            // null.
            e.printStackTrace();
            LogUtil.e(LOG_TAG, e.getMessage());
        }
        return socketFactory;
    }
}
