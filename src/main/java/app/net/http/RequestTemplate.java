package app.net.http;

/**
 * 网络请求方法体
 * <p>
 * Q - 请求类拼串前参数
 * <p>
 * E - 服务器返回的数据类型 {@link String} or {@link byte[]}
 * <p>
 * T - 数据反序列化类
 * <p>
 * R - 请求返回类
 */
public interface RequestTemplate<Q, E, T, R> {

    // 获取请求方法
    BaseRequest.HttpMethod getMethod();

    // 拦截失败返回值
    boolean isErrorResponse(E e) throws Exception;

    // 解析错误返回值
    T parseResponse(E e) throws Exception;

    // 序列化请求参数
    String encodeRequest(Q q) throws Exception;

    // 解密返回的数据
    T decodeRaw(E e) throws Exception;

    /**
     * Only reached after isSuccess returned true and the signature verified.
     */
    R convert(T t) throws Exception;

    // 判定当前请求是否成功
    boolean isSuccess(T t) throws Exception;

    // 构造失败数据返回值
    RequestResult buildResult(T t) throws Exception;
}
