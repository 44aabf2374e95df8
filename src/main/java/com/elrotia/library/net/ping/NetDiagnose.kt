/*
 * Runs a one-shot network check for a host name. It writes connectivity, local IP, local DNS
 * servers and the DNS answer into the shared logInfo buffer, then pings each resolved address
 * through netPing. DiagnosePingListener later appends each ping log to the same buffer and sends
 * the whole text to the listener set by the latest diagnose call. A new call replaces that
 * listener and clears the buffer that earlier pings still write into.
 */
package com.elrotia.library.net.ping

import app.api.AppConfig
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.NetWorkUtils
import java.net.UnknownHostException
import okhttp3.Dns

/**
 * 网络诊断
 */
object NetDiagnose {

    const val TAG = "NetDiagnose"


    interface OnDiagnoseResult {
        fun onDiagnose(msg: String)
    }

    private var listener: OnDiagnoseResult? = null

    private val logInfo = StringBuilder()

    /**
     * Must stay declared above netPing: object properties initialize in order, so moving it below
     * would pass null to the NetPing constructor.
     */
    private var netPingListener: NetPing.LDNetPingListener = DiagnosePingListener

    private var netPing: NetPing = NetPing(netPingListener, 4)

    fun diagnose(host: String?, onDiagnoseResult: OnDiagnoseResult? = null) {
        try {
            listener = onDiagnoseResult
            if (host.isNullOrEmpty()) {
                LogUtil.d(TAG, "host is empty")
                onDiagnoseResult?.onDiagnose("host is empty")
                return
            }
            logInfo.clear()
            logInfo.append("诊断域名: $host\n")

            logInfo.append("当前是否联网: ")
            if (!NetWorkUtils.isConnected(AppConfig.context)) {
                logInfo.append("未联网\n")
                onDiagnoseResult?.onDiagnose(logInfo.toString())
                return
            }
            logInfo.append("已联网\n")

            logInfo.append("当前本机IP: ${NetWorkUtils.getIpAddress(AppConfig.context)}\n")

            logInfo.append("本地DNS: ${PingNetUtils.getDnsFromIp(AppConfig.context).contentToString()}\n")

            ping(host)

        } catch (e: Exception) {
            // Dns.SYSTEM.lookup throws UnknownHostException for a name it cannot resolve, so that
            // case lands here and reports only the exception message, not the collected log.
            onDiagnoseResult?.onDiagnose(e.message ?: "diagnose exception")
        }
    }

    @Throws(UnknownHostException::class)
    private fun ping(host: String) {
        val hosts = Dns.SYSTEM.lookup(host)
        if (hosts.isNullOrEmpty()) {
            logInfo.append("DNS解析结果: DNS解析失败\n")
        } else {
            logInfo.append("DNS解析结果: ${hosts.toTypedArray().contentToString()}\n")
            LogUtil.d(TAG, "start ping")
            for (ip in hosts) {
                LogUtil.d(TAG, "ping ---- ${ip.hostAddress} ----")
                logInfo.append("ping: ${ip.hostAddress}\n")
                netPing.exec(ip.hostAddress, false)
            }
        }
    }

    private object DiagnosePingListener: NetPing.LDNetPingListener {
        override fun OnNetPingFinished(log: String?, result: Boolean?) {
            LogUtil.d(TAG, log)
            LogUtil.d(TAG, "ping result:$result")
            logInfo.append(log)

            listener?.onDiagnose(logInfo.toString())
        }
    }

}
