package cn.bramelio.mcbalancecard.plugin.core.data.remote;

/**
 * Q is the request input, E the raw converted body, T the parsed response and R the result given
 * to the callback.
 */
public interface HttpServiceAble<Q, E, T, R> {
    /**
     * get Api Req Method.
     */
    BramelioHttpBaseService.HTTP_METHOD getApiReqMethod();

    /**
     * 构建请求参数.
     */
    String buildReq(Q data) throws Exception;

    /**
     * 转换响应数据.
     */
    E convertToResp(byte[] data) throws Exception;

    /**
     * 是否网络请求超时(业务侧).
     *
     * @param resp 网络响应.
     * @return boolean flag to check if http request is timeout.
     * @throws Exception the exception.
     */
    boolean isNetTimeOut(E resp) throws Exception;

    /**
     * 网络请求是否处理错误.
     */
    boolean isServerParseError(E resp) throws Exception;
    /**
     * 解析服务器请求接口应用层返回内容.
     */
    T parseServerParseResp(E resp) throws Exception;
    /**
     * 解析响应字符串.
     */
    T parseResp(E resp) throws Exception;

    /**
     * 请求是否成功.
     *
     * @param resp 网络响应.
     * @return boolean flag to check if http request is succ.
     * @throws Exception the exception.
     */
    boolean isRespSucc(T resp) throws Exception;

    /**
     * 错误信息.
     *
     * @param resp 网络响应.
     * @return the err msg
     * @throws Exception the exception.
     */
    ErrorMsg getErrorMsg(T resp) throws Exception;

    /**
     * 转化网络请求响应.
     *
     * @param resp 网络请求响应对象.
     * @return 任务调用处处理结果.
     * @throws Exception the exception.
     */
    R convert(T resp) throws Exception;
}
