/*
 * Builds and holds one app-wide Retrofit client, with OkHttp header, cache-control and logging
 * interceptors, whose base address is saved in SharedPreferences. The companion's init must run
 * first: it stores the Context, picks a cache folder and calls setupRetrofit, which gets the
 * address from getUrl (the saved value, or an environment default), normalizes it, writes it back
 * and builds mRetrofit with Gson and RxJava2 adapters. getService creates API interfaces from that
 * Retrofit, and the two subscribe helpers choose the threads a returned Observable runs and
 * reports on.
 */
package com.elrotia.appcatch.curl

import android.content.Context
import android.text.TextUtils
import app.api.AppConfig
import com.google.gson.Gson
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SecurityUtils
import com.elrotia.library.utils.SharedPreferenceUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 网络请求库 OkHttpClient
 */
class SendHttpManager private constructor() {
    /**
     *  日志上报的baseurl
     */
    @JvmField
    var LOG_UPLOAD_URL = "https://c.shop-cn.example/"

    /**
     * Set only by init; getUrl and setupRetrofit read it, so calling them before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext : Context

    /**
     * Retrofit实例对象
     */
    lateinit var mRetrofit: Retrofit

    /**
     * The instance is created the first time getInstance touches this holder, and JVM class
     * initialization makes that happen only once.
     */
    private object SingletonHolder {
        val instance = SendHttpManager()
    }

    /**
     * Uses getUrl, so a saved address takes priority over the environment default.
     */
    private fun setupRetrofit(sysCacheDir: File) {
        setupRetrofit(sysCacheDir,getUrl())
    }

    /**
     * 获取默认域名地址
     */
    private fun getBaseUrl(): String {
        // Only "STG" and "DEV" get fixed hosts; any other environment value falls back to
        // LOG_UPLOAD_URL, read at call time, so changing that field affects later calls.
        return when (AppConfig.environment) {
            "STG" -> "https://api2-uat.shop.example/"
            "DEV" -> "https://api-sit.shop.example"
            else -> LOG_UPLOAD_URL
        }
    }

    /**
     * 获取接入编排的url地址
     */
    fun getUrl(): String{
        // An empty string is the default when nothing has been saved under DEFAULT_SP yet.
        val apiHost = SharedPreferenceUtil.getSharedPreferences(mContext, DEFAULT_SP, "")
        // isEmpty treats both null and "" as empty, so the first run uses getBaseUrl; after
        // setupRetrofit saves its normalized address, later calls return that instead.
        val url = if (TextUtils.isEmpty(apiHost)){
            getBaseUrl()
        } else{
            apiHost
        }
        return url
    }

    /**
     * 通过Retrofit 对象创建接口服务
     */
    fun <T> getService(service: Class<T>): T {
        // Needs mRetrofit from setupRetrofit; services created earlier keep the Retrofit they were
        // made from even if setupRetrofit runs again.
        return mRetrofit.create(service)
    }

    /**
     * 默认请求在 IO 线程,callback排到UI 主线程
     */
    fun <T> toSubscribe(api: Observable<T>?, subscriber: DisposableObserver<T>?) {
        // If either argument is null, nothing is subscribed and no error is reported.
        if (api != null && subscriber != null) {
            //请求在io线程，接收在ui线程
            api.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        }
    }

    /**
     * Same as toSubscribe except the subscriber's callbacks also run on an IO thread, so they must
     * not touch views.
     */
    fun <T> toIOSubscribe(api: Observable<T>?, subscriber: DisposableObserver<T>?) {
        if (api != null && subscriber != null) {
            //请求和接收都在io线程
            api.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber)
        }
    }

    /* ***************************** 请求拦截相关 ***************************** */
    /**
     * 添加请求头的拦截器
     */
    private class HeaderInterceptor : Interceptor {
        /**
         * Runs first in the chain and adds the same header set to every request; addHeader
         * appends, so a header already on the request is sent twice rather than replaced.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()
            builder.addHeader("User-Agent", AppConfig.getUserAgent())
            builder.addHeader("ct", 102.toString())
            builder.addHeader("v", AppConfig.versionName)
            builder.addHeader("p", AppConfig.getPartner())
            builder.addHeader("token", AppConfig.token)
            builder.addHeader("sid", AppConfig.getLoginSessionToken())
            builder.addHeader("language", AppConfig.getAppLanguage())
            // A UUID has 36 characters with 4 dashes, so this gives 32 uppercase hex characters.
            var traceId: String? = UUID.randomUUID()?.toString()?.replace("-", "")?.uppercase() ?: ""
            builder.addHeader("X-B3-TraceId", traceId)
            // spanId最大长度是16
            var spanId: String? = UUID.randomUUID()?.toString()?.replace("-", "")?.substring(0, 16)?.uppercase() ?: ""
            builder.addHeader("X-B3-SpanId", spanId)
            // One timestamp feeds both st and nonce, so the two headers agree with the values
            // passed to genSignMsg.
            val currentTimeMillis = System.currentTimeMillis()
            val st = SecurityUtils.getTimeStampSecond(currentTimeMillis)
            val nonce = SecurityUtils.getNonce(currentTimeMillis)
            builder.addHeader("st", st)
            builder.addHeader("nonce", nonce)
            builder.addHeader("sv", "v3")
            // The signature is computed from the original request, before the URL rewrite below.
            builder.addHeader("sign", SecurityUtils.genSignMsg(request, st, nonce))
            var url = request.url().toString()
            //大括号被转义后是%7B和%7D，这里去掉
            url = url.replace("%7B", "")
            url = url.replace("%7D", "")
            builder.url(url)
            return chain.proceed(builder.build())
        }
    }

    /**
     * 响应没有Cache-Control时，使用请求的Cache-Control
     */
    private class CacheControlInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // Runs after the rest of the chain, so it inspects the real response before passing it
            // back up.
            val originalResponse = chain.proceed(request)
            val cacheControl = originalResponse.cacheControl().toString()
            // CacheControl.toString is empty when the response carries no cache directives at all.
            if (cacheControl.isEmpty()) {
                val builderCacheControl = request.cacheControl()
                if (builderCacheControl.toString().isNotEmpty()) {
                    // Copies the request's directives onto the response only when the request
                    // actually had some; otherwise the response is returned unchanged.
                    return originalResponse.newBuilder()
                        .addHeader("Cache-Control", builderCacheControl.toString())
                        .build()
                }
            }
            return originalResponse
        }
    }

    /**
     * Reads the whole response body into a string and, when rnDebugAllowed is set, logs method,
     * URL, request body, status, response and timing.
     */
    private class LoggingInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            val response = chain.proceed(request)
            val mediaType = response.body()?.contentType()
            // string() consumes and closes the body, which is why a new body is built from content
            // on return.
            val content = response.body()?.string()
            if (AppConfig.rnDebugAllowed) {
                val method = request.method()
                var bodyToString = ""
                if ("POST" == method || "PUT" == method) {
                    val requestCopy = request.body()
                    // The request body is only readable by writing it into a buffer; on
                    // IOException the log shows "did not work" instead.
                    try {
                        val buffer = Buffer()
                        requestCopy?.writeTo(buffer)
                        if (requestCopy != null) {
                            bodyToString = buffer.readUtf8()
                        }
                    } catch (e: IOException) {
                        bodyToString = "did not work"
                    }
                }
                val response1 = response
                // Elapsed time uses OkHttp's send and receive timestamps, e.g. sent at 1000 and
                // received at 1250 gives 250 ms.
                val tookMs = response1.receivedResponseAtMillis() - response1.sentRequestAtMillis()
                val content1 = content
                val code = response1.code()

                val stringBuilder = StringBuilder()
                    .append(" \n---------- start:$method ----------\n")
                    .append("url:" + request.url() + "\n")
                    .append(
                        if (method.equals(
                                "POST",
                                ignoreCase = true
                            )
                        ) "post参数:$bodyToString\n" else if (method.equals("PUT", ignoreCase = true)) "put参数:$bodyToString\n" else ""
                    )
                    .append("httpCode:$code \nResponse:$content1\n")
                    .append(
                        ("httpCode:" + code + " \nResponse:") +
                            (content1 ?: "").run {
                                // Bodies starting with "{" or "[" are pretty-printed with 4-space
                                // indent; anything else, or JSON that fails to parse, is logged
                                // as-is.
                                try {
                                    // 若content是json类型可进行这样格式化
                                    if (startsWith("{")) {
                                        //json
                                        JSONObject(this).toString(4)
                                    } else if (startsWith("[")) {
                                        JSONArray(this).toString(4)
                                    } else {
                                        this
                                    }
                                } catch (e: JSONException) {
                                    this
                                }
                            } + '\n'
                    )
                    .append("---------- End:${tookMs}毫秒 ----------")

                LogUtil.d("sendLog",stringBuilder.toString())
            }
            // Rebuilt with the saved media type and text, so callers can still read the body this
            // interceptor already consumed.
            return response.newBuilder().body(ResponseBody.create(mediaType, content)).build()
        }
    }

    /* ****************************** 基本参数 ****************************** */
    companion object {
        //OkHttpClient 连接超时时间
        const val DEFAULT_CONNECT_TIMEOUT:Long = 10
        //OkHttpClient 写入超时
        const val DEFAULT_WRITE_TIMEOUT:Long = 10
        //OkHttpClient 读取超时
        const val DEFAULT_READ_TIMEOUT:Long = 10
        //OkHttpClient缓存大小
        const val DEFAULT_CACHE_SIZE:Long = 50 * 1024 * 1024 // 50M
        //OkHttpClient缓存文件夹名
        const val DEFAULT_CACHE_DIR = "http_cache"
        //保存接口地址的SharedPreferences键
        const val DEFAULT_SP = "SEND_HTTP_MANAGER_LOG_DEFAULT_SP"


        /**
         * 公共方法，初始化构造函数，对mRetrofit初始化
         */
        fun init(context: Context, sysCacheDir: File){
            // The context must be stored before setupRetrofit, because getUrl and setupRetrofit
            // read SharedPreferences through it.
            getInstance().mContext = context;
            // The HTTP cache lives in the http_cache subfolder of the given directory.
            val cacheDir = File(sysCacheDir, DEFAULT_CACHE_DIR)
            getInstance().setupRetrofit(cacheDir)
        }

        fun getInstance(): SendHttpManager {
            return SingletonHolder.instance
        }

        /**
         * 安全的域名列表
         */
        @JvmField
        val BFF_URL = arrayOf(
            "shop.example",
            "shop-cn.example"
        )
    }

    /**
     * Interceptors run in the order added: headers, then cache-control, then logging; the cache is
     * capped at DEFAULT_CACHE_SIZE bytes.
     */
    fun setupRetrofit(cacheDir : File, url : String) {
        val mNetWorkService = OkHttpClient.Builder()
        mNetWorkService.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        mNetWorkService.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        mNetWorkService.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
        mNetWorkService.addInterceptor(HeaderInterceptor())
        mNetWorkService.addInterceptor(CacheControlInterceptor())
        mNetWorkService.addInterceptor(LoggingInterceptor())
        mNetWorkService.cache(Cache(cacheDir, DEFAULT_CACHE_SIZE)) //填充缓存路径
        var baseUrl = url

        // 没有https前缀时补全前缀和结尾的斜杠
        if (!baseUrl.startsWith("https://")) {
            baseUrl = "https://$baseUrl/"
        }
        // Saving the normalized address makes it what getUrl returns next time, including after a
        // restart.
        SharedPreferenceUtil.setSharedPreferences(mContext, DEFAULT_SP, baseUrl)
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.client(mNetWorkService.build())

        //添加Gson转换器
        var factory: Converter.Factory = GsonConverterFactory.create(Gson())
        retrofitBuilder.converterFactories().add(Objects.requireNonNull(factory, "factory == null"))

        //添加RxJava调用适配器
        var factory1: CallAdapter.Factory = RxJava2CallAdapterFactory.create()
        retrofitBuilder.callAdapterFactories()
            .add(Objects.requireNonNull(factory1, "factory == null"))
        // The base URL goes in last, after the client and both factories, and build() then
        // replaces mRetrofit.
        retrofitBuilder.baseUrl(baseUrl)
        mRetrofit = retrofitBuilder.build()
    }

}
