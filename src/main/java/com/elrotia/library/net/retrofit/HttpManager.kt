/*
 * Builds and holds a single Retrofit client whose OkHttp stack stamps every request with app,
 * session, tracing and signature headers, records each call for local logging and reporting, and
 * can copy a request's Cache-Control onto the response. init must run first: it stores the
 * Context, derives the cache directory and calls setupRetrofit, which resolves the base URL,
 * persists it under DEFAULT_SP and builds mRetrofit. getService and the two subscribe helpers
 * depend on that state. Interceptors run in the order added, so BasicParamsInterceptor's headers
 * are already on the request that LogInterceptor reads for its trace id.
 */
package com.elrotia.library.net.retrofit

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.api.AppConfig
import app.download.TidManager
import com.elrotia.appcatch.curl.HttpEventListener
import com.google.gson.JsonObject
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.net.McdAppInfoSend
import com.elrotia.library.utils.FileUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SecurityUtils
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.SmSDK
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HttpManager private constructor() {

    /**
     * Assigned by init before setupRetrofit runs; the url getter and setupRetrofit both read it,
     * so touching either earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext  : Context
    lateinit var mRetrofit : Retrofit

    /**
     * 获取网络接口信息
     */
    fun <T> getService(c: Class<T>): T {
        // Works only after setupRetrofit has assigned mRetrofit; each call asks Retrofit for an
        // implementation of the given interface.
        return mRetrofit.create(c)
    }

    /**
     * A null call or observer makes this a silent no-op rather than an error.
     */
    fun <T> toIOSubscribe(apiCall: Observable<T>?, subscriber: DisposableObserver<T>?) {
        if (apiCall == null || subscriber == null) {
            return
        }
        // Subscribing, observing and unsubscribing all use the same scheduler, Schedulers.io(), so
        // delivery stays off the main thread. toSubscribe differs only in where results are
        // observed.
        apiCall.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(subscriber)
    }

    /**
     * The same scheduling as toIOSubscribe, except results are delivered on the Android main
     * thread, so the observer may touch UI.
     */
    fun <T> toSubscribe(apiCall: Observable<out T>?, subscriber: DisposableObserver<in T>?) {
        if (apiCall == null || subscriber == null) {
            return
        }
        apiCall.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
    }

    /**
     * Prefers the URL persisted by an earlier setupRetrofit and falls back to the environment
     * default only while the stored value is empty.
     */
    val url: String
        get() {
            var url = SharedPreferenceUtil.getSharedPreferences(mContext, DEFAULT_SP, "")
            if (TextUtils.isEmpty(url)) {
                url = baseUrl
            }
            return url
        }

    private val baseUrl: String
        get() {
            // Any environment other than "DEV" or "STG", including an unset one, resolves to the
            // production host.
            val url: String = when (AppConfig.environment) {
                "DEV" -> "https://api-sit.apihost.example"
                "STG" -> "https://api2-uat.apihost.example/"
                else -> "https://api.apigate.example/"
            }
            return url
        }

    private fun setupRetrofit(cacheDir: File) {
        setupRetrofit(cacheDir, url)
    }

    /**
     * Rebuilds the whole client, so calling it again with another URL replaces mRetrofit for every
     * later getService call; services created earlier keep the old instance.
     */
    fun setupRetrofit(cacheDir: File, url: String) {

        // 设置网络超时时间
        val httpClientBuilder = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(BasicParamsInterceptor())
            .addInterceptor(CacheInterceptor()) // 缓存拦截器
            .addInterceptor(LogInterceptor(McdAppInfoSend())) // 日志拦截器
            .eventListenerFactory(HttpEventListener.FACTORY)

        // 判断是否需要配置Cache
        if (!SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "key_debug_not_use_catch", false)) {
            //设置缓存
            httpClientBuilder.cache(Cache(cacheDir, DEFAULT_CACHE_SIZE))
        }

        // 设置url
        var baseUrl = url
        if (!baseUrl.startsWith("https://"))  {
            baseUrl = "https://$baseUrl/"
        }
        // Persisting the normalised URL is what lets the url getter return it on the next start
        // instead of the environment default.
        SharedPreferenceUtil.setSharedPreferences(mContext, DEFAULT_SP, baseUrl)

        // 判断是否是needEcode
        var needEcode = false
        // The host check reads the raw argument, not the normalised baseUrl, so an argument with
        // no scheme has no parsed host and leaves needEcode false.
        try {
            if (!TextUtils.isEmpty(url)) {
                val uri = Uri.parse(url)
                if (!TextUtils.isEmpty(uri.host)) {
                    for (bffUrl in BFF_URL) {
                        // Substring matching, so any subdomain such as "api-sit.apihost.example"
                        // matches the "apihost.example" entry.
                        if (uri.host != null && uri.host!!.contains(bffUrl)) {
                            needEcode = true
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A parse failure is only logged, leaving needEcode false, so client setup still
            // continues.
            LogUtil.e("HttpManager", e.message ?: "")
        }


        val builder: Retrofit.Builder = Retrofit.Builder().run {
            client(httpClientBuilder.build())
            // needEcode is handed to this package's GsonConverterFactory; the Rx adapter is added
            // next so service methods can return Observable.
            converterFactories().add(Objects.requireNonNull(GsonConverterFactory.create(needEcode), "factory == null"))
            callAdapterFactories().add(Objects.requireNonNull(RxJava2CallAdapterFactory.create(), "factory == null"))
            baseUrl(baseUrl)
            this
        }

        mRetrofit = builder.build()
    }

    class BasicParamsInterceptor : Interceptor {

        /**
         * Replaces the outgoing request with a copy that carries fixed and per-call headers, then
         * continues the chain with it.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request        = chain.request()
            val requestBuilder = request.newBuilder()

            // User-Agent
            requestBuilder.addHeader("User-Agent", AppConfig.getUserAgent())
            // 固定 "ct", 102
            requestBuilder.addHeader("ct", "102")
            // 应用版本号
            requestBuilder.addHeader("v", AppConfig.getVersionName())
            // 渠道号
            requestBuilder.addHeader("p", AppConfig.getPartner())
            // token
            requestBuilder.addHeader("token", AppConfig.getToken())
            // 会话标识
            requestBuilder.addHeader("sid", AppConfig.getLoginSessionToken())
            // 语言
            requestBuilder.addHeader("language", AppConfig.getAppLanguage())

            // 全局唯一流水号TraceId(128 bit)
            val traceId = UUID.randomUUID().toString().replace("-".toRegex(), "").uppercase()
            // The UUID with dashes removed gives 32 upper-case hex characters; the span id takes
            // its first 16, e.g. "3F2A…" twice from separate UUIDs.
            requestBuilder.addHeader("X-B3-TraceId", traceId)
            // 全局唯一流水号SpanId(64 bit)
            val spanId = UUID.randomUUID().toString().replace("-".toRegex(), "").substring(0, 16).uppercase()
            requestBuilder.addHeader("X-B3-SpanId", spanId)

            // One timestamp feeds both st and nonce, and the same values are passed to genSignMsg,
            // so the signature matches the headers sent with it.
            val currentTimeMillis = System.currentTimeMillis()
            val timeStamp = SecurityUtils.getTimeStampSecond(currentTimeMillis)
            val nonce = SecurityUtils.getNonce(currentTimeMillis)
            requestBuilder.addHeader("st", timeStamp)
            requestBuilder.addHeader("nonce", nonce)
            // 签名版本
            requestBuilder.addHeader("sv", "v3")
            // 签名
            requestBuilder.addHeader("sign", SecurityUtils.genSignMsg(request, timeStamp, nonce))
            requestBuilder.addHeader("tid", TidManager.getTid())
            requestBuilder.addHeader("meddyid", AppConfig.getAppMd())
            val smDeviceId = SmSDK.getSmDeviceId()
            // The device header is sent only when SmSDK returns a value; otherwise the request
            // goes out without d.
            if (smDeviceId != null) {
                // 设备标识
                requestBuilder.addHeader("d", smDeviceId)
            }
            // 转换URL特殊字符
            var url = request.url().toString()
            if (!TextUtils.isEmpty(url)) {
                // Removes encoded braces, so a path such as ".../user/%7Bid%7D" is sent as
                // ".../user/id"; the match is case-sensitive.
                url = url.replace("%7B", "").replace("%7D", "")
            }
            requestBuilder.url(url)
            return chain.proceed(requestBuilder.build())
        }
    }

    /**
     * 日志拦截器
     */
    class LogInterceptor(val mSendRequestInfo: McdAppInfoSend?) : Interceptor {

        @Throws(Exception::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // This request already carries BasicParamsInterceptor's headers, because that
            // interceptor was added earlier and passed its rebuilt request down the chain.
            val request = chain.request()
            val requestLog: String
            val method = request.method()
            val startTimeMillis = System.currentTimeMillis()
            var response: Response? = null
            var responseBodyString: String? = null
            var throwException: Exception? = null
            try {
                // 发起请求
                response = chain.proceed(request)
            } catch (e: Exception) {
                // The exception text stands in for the body in logs and reports; the exception
                // itself is rethrown after reporting.
                throwException = e
                responseBodyString = e.toString()
            }
            val consumeMillis = System.currentTimeMillis() - startTimeMillis
            var contentType: MediaType? = null
            if (response != null) {
                val responseBody = response.body()
                if (responseBody != null) {
                    contentType = responseBody.contentType() // 响应类型
                }
            }
            // string() reads the whole body into memory and consumes it, which is why a fresh body
            // is built from the same text before returning.
            responseBodyString = response?.body()?.string() ?: responseBodyString
            // -1004 marks a call that produced no HTTP response, such as a connection failure.
            val code = if (response != null) response.code() else -1004
            val url = request.url().url()
            var urlString = ""
            if (url != null) {
                urlString = url.toString()
            }
            // 获取参数信息
            var requestParamJsonString: String? = null
            // POST and PUT report their body text; other methods report query parameters as a JSON
            // object, e.g. "?a=1&b=2" as {"a":"1","b":"2"}.
            if (method == "POST" || method == "PUT") {
                // 获取请求的body
                requestParamJsonString = bodyToString(request.body())
                requestLog = requestParamJsonString
            } else {
                requestParamJsonString = urlToParams(urlString)
                requestLog = ""
            }
            sendRequestLog(request.url(), requestLog, method, code, responseBodyString, consumeMillis)
            // 上报请求日志
            var currentActivity = ""
            // The reported activity is the top activity's class name, or an empty string when none
            // is tracked.
            if (McdLifecycleCallback.getInstance().topActivity != null) currentActivity =
                McdLifecycleCallback.getInstance().topActivity!!.componentName.className
            val model = getRequestInfo(
                startTimeMillis,
                consumeMillis,
                method,
                urlString,
                parseQuery(urlString),
                requestParamJsonString,
                code,
                responseBodyString,
                request.headers(),
                currentActivity
            )
            mSendRequestInfo?.send(model)
            var newResponse: Response? = null
            if (response != null) {
                // Rebuilding with the buffered text lets the Retrofit converter read the body
                // again, keeping the original content type.
                newResponse = response.newBuilder().body(ResponseBody.create(contentType, responseBodyString)).build()
                return newResponse
            } else if (throwException != null) {
                throw throwException
            }
            throw IOException(responseBodyString)
        }

        fun parseQuery(url: String?): String? {
            var qrs: String? = null
            if (url != null && url.isNotEmpty()) {
                val c = '?'
                try {
                    val q = url.indexOf(c, 0, false)
                    if (q != -1 && q < url.length - 1) {
                        qrs = url.substring(q + 1)
                    }
                } catch (e: Exception) {
                    qrs = ""
                }
            }
            return qrs
        }

        /**
         * queryParameterNames holds each name once and getQueryParameter returns its first value,
         * so repeated keys keep only their first value; any parse error yields "".
         */
        private fun urlToParams(url: String): String {
            if (TextUtils.isEmpty(url)) {
                return ""
            }
            var string = ""
            try {
                val uri = Uri.parse(url)
                val keys = uri.queryParameterNames
                val jb = JsonObject()
                for (key in keys) {
                    if (!TextUtils.isEmpty(key)) {
                        jb.addProperty(key, uri.getQueryParameter(key))
                    }
                }
                string = JsonUtil.encode(jb)
            } catch (e: Exception) {
                string = ""
            }
            return string
        }

        /**
         * 格式化返回json
         */
        private fun bodyToJSON(jsonString: String): String {
            // Pretty-prints with four-space indent when the text parses as a JSON object or array;
            // invalid JSON is returned unchanged.
            var jsonString = jsonString
            try {
                if (jsonString.startsWith("{")) {
                    jsonString = JSONObject(jsonString).toString(4)
                } else if (jsonString.startsWith("[")) {
                    jsonString = JSONArray(jsonString).toString(4)
                }
            } catch (e: JSONException) {
            }
            return jsonString
        }

        private fun sendRequestLog(url: HttpUrl, requestBody_string: String, method: String, httpCode: Int, responseBody_String: String?, consum_millis: Long) {
            // Local log output happens only when rnDebugAllowed is set; reporting through
            // McdAppInfoSend is unaffected by this flag.
            if (!AppConfig.rnDebugAllowed) {
                return
            }
            val log_request_string = StringBuilder(" \n")
            var postOrPutparamsString = ""
            if (method.equals("POST", ignoreCase = true)) {
                postOrPutparamsString = "post参数:" + requestBody_string + '\n'
            } else if (method.equals("PUT", ignoreCase = true)) {
                postOrPutparamsString = "put参数:" + requestBody_string + '\n'
            }
            // The response is written twice, once raw and once pretty-printed, between start and
            // end markers that include the elapsed milliseconds.
            log_request_string.append("---------- start:" + method + " ----------\n").append("url:" + url + '\n')
                .append(postOrPutparamsString).append("httpCode:" + httpCode + " \nResponse:" + responseBody_String + '\n').append(
                    "httpCode:" + httpCode + " \nResponse:" + bodyToJSON(responseBody_String ?: "") + '\n'
                ).append("---------- End:" + consum_millis + "毫秒 ----------")
            LogUtil.d("tnnet", log_request_string.toString())
        }

        private fun getRequestInfo(startTime: Long, timeConsume: Long, requestType: String, url: String, jsonString: String?, requestJsonString: String?, code: Int, returnJsonString: String?, header: Headers?, activity: String?): HashMap<String, Any?> {
            var codeString: String? = code.toString()
            val model = HashMap<String, Any?>()
            val returnJsonMap = JsonUtil.jsonToMap(returnJsonString)
            // A "code" field in the response JSON replaces the HTTP status, so the report shows
            // the server's business code when one exists.
            if (returnJsonMap != null && returnJsonMap.containsKey("code")) {
                codeString = returnJsonMap["code"]
            }
            var headerInfo: Any? = ""
            var headerInfoJson = ""
            try {
                // The header multimap is encoded and prefixed with "header-"; if encoding throws,
                // headerInfo falls back to headerInfoJson.
                headerInfoJson = JsonUtil.encode(header?.toMultimap())
                headerInfo = "header-$headerInfoJson"
            } catch (e: Exception) {
                LogUtil.e("HttpManager", "headerInfo encode error: " + JsonUtil.encode(header?.toMultimap()))
                headerInfo = headerInfoJson
            }
            model["startTime"] = startTime.toString()
            model["timeConsume"] = timeConsume.toString()
            model["requestType"] = requestType
            model["url"] = url
            model["jsonString"] = jsonString
            model["requestJsonString"] = requestJsonString
            model["code"] = codeString
            model["returnJsonString"] = returnJsonString
            model["useDNS"] = "false"
            model["DNSSuccess"] = "false"
            model["sid"] = AppConfig.getLoginSessionToken()
            model["headerInfo"] = headerInfo
            var traceid: String? = ""
            if (header != null) {
                // The trace id is read back from the request headers, so it matches the
                // X-B3-TraceId set by BasicParamsInterceptor for this call.
                traceid = header["X-B3-TraceId"] ?: ""
            }
            model["traceid"] = traceid
            model["activity"] = activity
            return model
        }

        /**
         * Copies the body into an okio Buffer and decodes it as UTF-8; a null body gives an empty
         * string.
         */
        private fun bodyToString(request: RequestBody?): String {
            try {
                val buffer = Buffer()
                if (request != null) {
                    request.writeTo(buffer)
                    return buffer.readUtf8()
                }
                return ""
            } catch (e: IOException) {
                return "did not work"
            }

        }
    }

    class CacheInterceptor : Interceptor {

        /**
         * When the response has no Cache-Control but the request does, the request's directives
         * are copied onto the response; otherwise the response passes through untouched.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            if (response.cacheControl().toString().isEmpty() && chain.request().cacheControl().toString().isNotEmpty()) {
                return response.newBuilder().addHeader("Cache-Control", chain.request().cacheControl().toString()).build()
            }
            return response
        }
    }

    companion object {

        const val DEFAULT_SP = "DEFAULT_SP"
        /**
         * 50 * 1024 * 1024 = 52,428,800 bytes, the limit passed to the OkHttp Cache.
         */
        const val DEFAULT_CACHE_SIZE = 50 * 1024 * 1024L // 50Mb 缓存大小
        const val DEFAULT_CACHE_DIR = "http_cache" // 缓存目录
        const val DEFAULT_CONNECT_TIMEOUT = 10L        // 连接超时
        const val DEFAULT_READ_TIMEOUT = 10L           // 读取超时
        const val DEFAULT_WRITE_TIMEOUT = 10L          // 写入超时
        // 需要特殊编码处理的域名
        @JvmField
        val BFF_URL = arrayOf("apihost.example", "apigate.example")

        @JvmField
        var mCatchFileDir = ""

        /**
         * A fixed 30 seconds, separate from the 10-second connect, read and write limits set on
         * the client.
         */
        val timeoutTime: Long
            get() = 30L

        fun getInstance(): HttpManager {
            return InstanceHolder.getManager()
        }

        /**
         * Order matters here: mContext is set before setupRetrofit because the url getter and the
         * stored-URL write both need it.
         */
        fun init(context: Context, cacheDir: File) {
            val instance = getInstance()
            instance.mContext = context
            val file = File(cacheDir, DEFAULT_CACHE_DIR) // 缓存目录
            // Remembered so cleanHttpCatch can delete the same directory the OkHttp Cache was
            // given.
            mCatchFileDir = file.path // 缓存文件目录
            getInstance().setupRetrofit(file) // 初始化Retrofit
        }

        /**
         * 清除网络缓存
         * @return 是否删除成功
         */
        fun cleanHttpCatch(): Boolean {
            // Before init runs, mCatchFileDir is empty, the file does not exist and the result is
            // false.
            var deleteSuccess = false
            val mCatchFile = File(mCatchFileDir)
            if (mCatchFile.exists()) {
                deleteSuccess = FileUtil.deleteFileWithResult(mCatchFile)
            }
            return deleteSuccess
        }
    }

    /**
     * 单例持有者
     */
    private object InstanceHolder {

        /**
         * The only HttpManager instance, created when InstanceHolder is first accessed through
         * getInstance.
         */
        @JvmField
        val manager = HttpManager()

        fun getManager(): HttpManager {
            return manager
        }
    }
}
