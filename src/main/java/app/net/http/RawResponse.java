package app.net.http;

/**
 * 请求网络返回数据
 */
public class RawResponse {

    // 服务器返回的状态码
    public int statusCode;

    // 返回的数据
    public byte[] body;

    // 请求发生的异常
    public Exception error;

    /**
     * Failure form: body stays null, which BaseRequest treats as a failed, empty response.
     */
    public RawResponse(int statusCode, Exception error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public RawResponse(byte[] body) {
        this.body = body;
    }
}
