/*
 * Sends HTTP GET and POST requests through HttpURLConnection and returns the response body wrapped
 * in HttpRespMsg. Each request opens its connection via New Relic's HttpInstrumentation and
 * applies shared defaults: 30-second timeouts, a JSON content type and gzip accepted. It then
 * connects, writes any POST body, and reads the whole body only on status 200. Exceptions are not
 * thrown to the caller; they map to code 1 for ConnectException, 2 for SocketTimeoutException and
 * 3 for anything else. The class also acts as its own X509TrustManager, delegating certificate
 * checks to the platform default trust manager, which it looks up on each check.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import android.util.Log;

import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络请求工具类<br>
 */
class NetUtils implements X509TrustManager {

    /**
     * Delegates to HttpsURLConnection's default hostname verifier, which is fetched on every
     * verify call. If the process-wide default changes later, this verifier follows it.
     */
    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * 配置post请求相关参数
     *
     * @param conn 网络连接
     */
    private static void configurePost(HttpURLConnection conn) {
        // Output is enabled so the JSON body can be written after connect. Caching is turned off
        // so every request goes to the server.
        setConnectionDefaults(conn);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
    }

    /**
     * 配置get请求相关参数
     *
     * @param conn 网络连接
     */
    private static void configureGet(HttpURLConnection conn) {
        // Output is disabled because a GET sends no body; otherwise this matches configurePost.
        setConnectionDefaults(conn);
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setUseCaches(false);
    }

    /**
     * Same as configurePost plus applySsl. It must run before connect, because the SSL settings
     * only affect a connection that has not yet been established.
     */
    private static void configureSslPost(HttpsURLConnection conn) throws NoSuchAlgorithmException, KeyManagementException {
        setConnectionDefaults((HttpURLConnection) conn);
        applySsl(conn);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
    }

    private static void configureSslGet(HttpsURLConnection conn) throws NoSuchAlgorithmException, KeyManagementException {
        setConnectionDefaults((HttpURLConnection) conn);
        applySsl(conn);
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setUseCaches(false);
    }

    /**
     * Builds a fresh SSLContext for each request, with no key managers (so no client certificate
     * is sent), a new NetUtils as its only trust manager and a new SecureRandom. Its socket
     * factory and the shared hostname verifier are installed on this connection only.
     */
    private static void applySsl(HttpsURLConnection conn) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, new TrustManager[]{new NetUtils()}, new SecureRandom());
        conn.setHostnameVerifier(hostnameVerifier);
        conn.setSSLSocketFactory(sc.getSocketFactory());
    }

    /**
     * Both timeouts are 30000 ms, so a connect or read that stalls for 30 seconds raises
     * SocketTimeoutException, which becomes code 2. Sending Accept-Encoding gzip is why the
     * readers must handle a gzip Content-Encoding.
     */
    private static void setConnectionDefaults(HttpURLConnection conn) {
        conn.setReadTimeout(30000);
        conn.setConnectTimeout(30000);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept-Encoding", "gzip");
    }

    /**
     * post请求网络方法
     *
     * @param urlPath              请求地址
     * @param httpReqenstParamsStr 请求参数json字符串
     * @return 请求返回信息{@link HttpRespMsg}
     */
    public static HttpRespMsg postRequest(String urlPath, String httpReqenstParamsStr) {
        // 请求内容含有密码和令牌，不写入日志
        IpLogUtils.i("请求地址=" + urlPath);
        // conn starts as null so the finally block can tell whether a connection was ever opened.
        // A MalformedURLException from new URL leaves it null.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            byte[] respBytes;
            if (urlPath.equalsIgnoreCase("https")) {
                conn = (HttpsURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                configureSslPost((HttpsURLConnection) conn);
            } else {
                conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                configurePost(conn);
            }
            conn.setRequestMethod("POST");
            conn.connect();
            // A null or empty body string, as judged by StringUtils.isEmpty, sends no body at all.
            // Otherwise the string is encoded as UTF-8 and the writer is closed before the status
            // is read.
            if (!StringUtils.isEmpty(httpReqenstParamsStr)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                writer.write(httpReqenstParamsStr);
                writer.flush();
                writer.close();
            }
            IpLogUtils.d(conn.getHeaderFields());
            // Only status 200 counts as success. Any other status, including other 2xx codes such
            // as 204, yields an empty byte array with no error code, so callers see only an empty
            // body.
            if (conn.getResponseCode() == 200) {
                String contentEncoding = conn.getContentEncoding();
                InputStream is = conn.getInputStream();
                // A Content-Encoding containing gzip routes reading through GZIPInputStream;
                // otherwise the bytes are read as sent.
                if (null != contentEncoding && contentEncoding.contains("gzip")) {
                    is = new GZIPInputStream(conn.getInputStream());
                }
                BufferedInputStream input = new BufferedInputStream(is);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the body in chunks of up to 1024 bytes until read returns -1; for
                // example, 2500 bytes might arrive as 1024, 1024 and 452. The whole body is held
                // in memory with no size limit.
                byte[] buffer = new byte[1024];
                int nRead = -1;
                while ((nRead = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, nRead);
                }
                respBytes = baos.toByteArray();
                baos.close();
            } else {
                IpLogUtils.i("网络异常", "响应码:" + conn.getResponseCode());
                respBytes = new byte[]{};
            }
            return new HttpRespMsg(respBytes);
        } catch (ConnectException e) {
            e.printStackTrace();
            return new HttpRespMsg(1, e);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return new HttpRespMsg(2, e);
        } catch (MalformedURLException e) {
            IpLogUtils.e("net error", "网络地址解析错误");
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } catch (IOException e) {
            // Any other IOException, whether it came from connecting, writing or reading, gets
            // code 3.
            IpLogUtils.e("net error", "网络输出流打开失败");
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("net error", "协议名错误");
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } finally {
            // Runs on every exit path, including the returns inside the catch clauses, so each
            // opened connection is released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * get请求网络方法
     *
     * @param urlPath 请求地址
     * @return 请求返回信息{@link HttpRespMsg}
     */
    public static HttpRespMsg getRequest(String urlPath) {
        IpLogUtils.i("请求地址=" + urlPath);
        // Mirrors postRequest without a request body: the same defaults, the same 200-only read
        // and the same error codes.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            byte[] respBytes;
            if (urlPath.equalsIgnoreCase("https")) {
                conn = (HttpsURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                configureSslGet((HttpsURLConnection) conn);
            } else {
                conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                configureGet(conn);
            }
            conn.setRequestMethod("GET");
            conn.connect();
            IpLogUtils.d(conn.getHeaderFields());
            // As in postRequest, a non-200 status leaves respBytes empty instead of reporting a
            // failure code.
            if (conn.getResponseCode() == 200) {
                String contentEncoding = conn.getContentEncoding();
                InputStream is = conn.getInputStream();
                if (null != contentEncoding && contentEncoding.contains("gzip")) {
                    is = new GZIPInputStream(conn.getInputStream());
                }
                BufferedInputStream input = new BufferedInputStream(is);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int nRead = -1;
                while ((nRead = input.read(buffer)) != -1) {
                    baos.write(buffer, 0, nRead);
                }
                respBytes = baos.toByteArray();
                baos.close();
            } else {
                IpLogUtils.i("网络异常", "响应码:" + conn.getResponseCode());
                respBytes = new byte[]{};
            }
            return new HttpRespMsg(respBytes);
        } catch (ConnectException e) {
            e.printStackTrace();
            return new HttpRespMsg(1, e);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return new HttpRespMsg(2, e);
        } catch (MalformedURLException e) {
            IpLogUtils.e("net error", "网络地址解析错误");
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } catch (IOException e) {
            IpLogUtils.e("net error", "网络输出流打开失败");
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("net error", "协议名错误");
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpRespMsg(3, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 获取系统默认的证书校验器
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        // Initialising the factory with a null KeyStore makes it use the platform's default
        // trusted certificates, and the first X509TrustManager it returns is used. A new factory
        // is built on every call, so every certificate check pays that setup cost.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup failures are rethrown as CertificateException, which matches the checked
            // exception the trust-check methods declare.
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509TrustManager. Throwing here makes the
        // certificate check fail rather than return normally.
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client-chain checks are delegated the same way as server-chain checks.
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A server chain passes only if the platform default trust manager accepts it. Its
        // CertificateException propagates and aborts the TLS handshake.
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
