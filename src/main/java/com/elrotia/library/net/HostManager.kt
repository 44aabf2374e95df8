/*
 * Keeps the API host list (main host first, then backups) in memory and in shared preferences, and
 * switches HttpManager between those hosts. readLocalHostConfig loads the saved config at start
 * and puts HttpManager back on the main host. fetchServerConfig replaces the saved config for
 * later use. switchBackupHost moves to the next host after an error. Every switch rebuilds
 * Retrofit through HttpManager.setupRetrofit with the cache directory.
 */
package com.elrotia.library.net

import app.api.AppConfig
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import retrofit2.http.GET
import io.reactivex.Observable
import java.io.File

/**
 * 接口域名管理：本地保存的域名配置（主域名与按顺序的备用域名），域名解析或连接失败时切到下一个备用域名
 */
object HostManager {

    private const val TAG = "HostManager"
    private const val SP_HOST_CONFIG = "host_config"

    /** 服务端下发、本地保存的域名配置 */
    class HostConfig {
        var mainHost: String? = null
        var backupHosts: List<String>? = null
    }

    interface HostApi {
        @GET("/bff/common/normal/hosts")
        fun getHostConfig(): Observable<HostConfig?>
    }

    /**
     * Null until readLocalHostConfig or a successful fetchServerConfig sets it; while it is null,
     * hosts() is empty and no switch happens.
     */
    private var config: HostConfig? = null

    /** 以 / 结尾的域名地址，与 HttpManager 保存的写法一致 */
    private fun normalize(host: String): String = if (host.endsWith("/")) host else "$host/"

    /** 主域名在前、备用域名在后的顺序 */
    private fun hosts(): List<String> {
        val current = config ?: return emptyList()
        val list = ArrayList<String>()
        // Blank entries are skipped and repeats of hosts already listed are dropped. Main a.com
        // with backups [a.com/, b.com, ""] gives [a.com/, b.com/].
        current.mainHost?.takeIf { it.isNotEmpty() }?.let { list.add(normalize(it)) }
        current.backupHosts?.filter { it.isNotEmpty() }?.map { normalize(it) }
            ?.filter { !list.contains(it) }?.let { list.addAll(it) }
        return list
    }

    /**
     * 读本地保存的域名配置。上次运行切到了备用域名时，本次启动先回到主域名
     */
    fun readLocalHostConfig() {
        val json = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, SP_HOST_CONFIG, "")
        // An empty or missing saved value leaves the config null.
        config = if (json.isNullOrEmpty()) null else JsonUtil.decode(json, HostConfig::class.java)
        val main = hosts().firstOrNull() ?: return
        val manager = HttpManager.getInstance()
        val current = normalize(manager.url)
        // Only a current host that is one of the non-main entries is reset; a current host that is
        // not in the config at all is left alone.
        if (current != main && hosts().contains(current)) {
            LogUtil.i(TAG, "back to main host {}", main)
            manager.setupRetrofit(File(HttpManager.mCatchFileDir), main)
        }
    }

    /** 从服务端取域名配置并保存到本地，下次启动与切换时生效 */
    fun fetchServerConfig() {
        val call = HttpManager.getInstance().getService(HostApi::class.java).getHostConfig()
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<HostConfig?> {
            override fun onNext(data: HostConfig?) {
                // A response without a main host is ignored, and the config already held and saved
                // stays as it is.
                if (data?.mainHost.isNullOrEmpty()) {
                    return
                }
                // Later switches use the new list at once, but the current host is not changed
                // here.
                config = data
                SharedPreferenceUtil.setSharedPreferences(AppConfig.context, SP_HOST_CONFIG, JsonUtil.encode(data))
            }

            override fun onError(exception: APIException) {
                LogUtil.e(TAG, "fetchServerConfig: {}", exception.message)
            }
        }))
    }

    /**
     * 当前域名解析或连接失败时切到配置里它后面的那个域名；失败的不是当前域名（已切换过）、或已是最后一个时不切
     */
    @Synchronized
    fun switchBackupHost(e: Throwable) {
        // Synchronized, so concurrent failures read and change the current host one at a time,
        // each seeing the previous switch.
        val manager = HttpManager.getInstance()
        val current = normalize(manager.url)
        val list = hosts()
        val index = list.indexOf(current)
        // No switch when the current host is not in the list or is already last: with [main, b,
        // c], nothing happens while on c.
        if (index < 0 || index + 1 >= list.size) {
            return
        }
        val host = android.net.Uri.parse(current).host
        val message = e.message
        // A switch needs the error text to name the current host. An error with no message, or a
        // current url with no parsable host, still switches.
        if (host != null && message != null && !message.contains(host)) {
            return
        }
        val next = list[index + 1]
        LogUtil.i(TAG, "switch host {} -> {}", current, next)
        manager.setupRetrofit(File(HttpManager.mCatchFileDir), next)
    }
}
