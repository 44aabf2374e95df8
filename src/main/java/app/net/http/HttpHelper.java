/*
 * Sends one request over HttpURLConnection per call and reads the whole answer into memory. Both
 * public methods go through send. send sets the same headers and timeouts for each, writes a body
 * only when one is given, unzips a gzip answer and always disconnects.
 */
package app.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * The wallet client's HTTP calls. A failed call carries a status for BaseRequest: 1 when the host
 * can't be reached, 2 on a timeout, 3 for any other error; a status other than 200 gives an empty
 * body.
 */
public final class HttpHelper {

    private HttpHelper() {
    }

    public static RawResponse postRequest(String url, String body) {
        return send(url, "POST", body);
    }

    public static RawResponse getRequest(String url) {
        return send(url, "GET", null);
    }

    private static RawResponse send(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 30 s; a connect that times out also
            // throws SocketTimeoutException and so gets status 2.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setUseCaches(false);
            conn.setRequestMethod(method);
            // A null or empty body, as every GET has, writes no output; a POST with an empty body
            // sends no body.
            conn.setDoOutput(body != null && !body.isEmpty());
            if (conn.getDoOutput()) {
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200, including other 2xx codes, gives an empty body with no
            // error status.
            if (conn.getResponseCode() != 200) {
                return new RawResponse(new byte[0]);
            }
            InputStream in = conn.getInputStream();
            String encoding = conn.getContentEncoding();
            // The answer is decoded only when the server says it used gzip; other answers are read
            // as they are.
            if (encoding != null && encoding.contains("gzip")) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new RawResponse(bytes.toByteArray());
        } catch (ConnectException e) {
            return new RawResponse(1, e);
        } catch (SocketTimeoutException e) {
            return new RawResponse(2, e);
        } catch (Exception e) {
            return new RawResponse(3, e);
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return and each error.
                conn.disconnect();
            }
        }
    }
}
