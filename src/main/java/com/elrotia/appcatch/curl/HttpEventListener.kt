/*
 * Times each phase of an OkHttp call by stamping SystemClock.elapsedRealtime into the trace model
 * that TraceDataPool keeps under this listener's request id. FACTORY makes one listener per call,
 * and OkHttp then calls the callbacks in phase order, each saving one event key. When callEnd
 * fires, generateTraceData turns the start/end pairs into durations, removes the call's entries
 * from the pool and publishes a CurlTimeMode through the companion's shared fields. A call that
 * ends in callFailed records its events but never builds a CurlTimeMode.
 */
package com.elrotia.appcatch.curl

import android.os.SystemClock
import com.elrotia.appcatch.curl.APIConstants.NetTrace
import com.elrotia.appcatch.model.CurlTimeMode
import com.elrotia.appcatch.trace.NetworkFeedBean
import com.elrotia.appcatch.trace.NetworkTraceBean
import com.elrotia.appcatch.trace.TraceUtils
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import netmonitor.core.trace.data.pool.store.TraceDataPool
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * requestId keys every read and write in TraceDataPool. If no trace model is registered under it,
 * each save and generateTraceData silently do nothing.
 */
class HttpEventListener(
	private val requestId:String,
	private val mUrl:String
) : EventListener() {

	/**
	 * This is raised once per requestHeadersStart, so a call that follows one redirect ends at 2
	 * and reports a redirectCount of 1.
	 */
	private var mRequestCount: Int = 0
	/**
	 * Holds the latest response headers as JSON, set in responseHeadersEnd, and stays empty if no
	 * response headers arrive.
	 */
	private var mHeader: String = ""


	/**
	 * These fields are shared by every listener instance, so they hold the values of whichever
	 * call last reached the matching callback.
	 */
	companion object {
		 var TAG: String = HttpEventListener::class.java.simpleName
		 var mCurlTimeMode: CurlTimeMode? = null
		 var mCount:Int = 0
		 var header:String = ""

		/**
		 * 工厂方法 create appcacth listener实例
		 */
		val FACTORY: EventListener.Factory = object : EventListener.Factory {
			// AtomicLong keeps the ids unique when calls are created on several threads; the ids
			// start at "1" and grow by one.
			val nextCallId = AtomicLong(1)
			override fun create(call: Call): EventListener {
				// The URL is taken from the request when the listener is created, before any
				// redirect, and callStart stores it later.
				return HttpEventListener(nextCallId.getAndIncrement().toString(), call.request().url().toString())
			}
		}
	}

	/**
	 * Runs from callEnd, after all events are stamped, and reads each duration from a pair of
	 * timestamps in eventsMap.
	 */
	private fun generateTraceData() {
		val mNetworkTrace = TraceDataPool.getInstance().getNetworkTraceModel(requestId)
		mNetworkTrace?.let {
			val eventsMap = mNetworkTrace.getNetworkEventsMap()
			val traceItem = mNetworkTrace.getTraceItemList()
			traceItem[NetTrace.TRACE_NAME_TOTAL] = TraceUtils.getEventCostTime(eventsMap,
				NetTrace.CALL_START,
				NetTrace.CALL_END
			)
			traceItem[NetTrace.TRACE_NAME_DNS] = TraceUtils.getEventCostTime(eventsMap,
				NetTrace.DNS_START,
				NetTrace.DNS_END
			)
			traceItem[NetTrace.TRACE_NAME_SECURE_CONNECT] = TraceUtils.getEventCostTime(eventsMap,
				NetTrace.SECURE_CONNECT_START,
				NetTrace.SECURE_CONNECT_END
			)
			traceItem[NetTrace.TRACE_NAME_CONNECT] = TraceUtils.getEventCostTime(eventsMap,
				NetTrace.CONNECT_START,
				NetTrace.CONNECT_END
			)
			traceItem[NetTrace.TRACE_NAME_REQUEST_HEADERS] =
				TraceUtils.getEventCostTime(eventsMap,
					NetTrace.REQUEST_HEADERS_START,
					NetTrace.REQUEST_HEADERS_END
				)
			traceItem[NetTrace.TRACE_NAME_REQUEST_BODY] =
				TraceUtils.getEventCostTime(eventsMap,
					NetTrace.REQUEST_BODY_START,
					NetTrace.REQUEST_BODY_END
				)
			traceItem[NetTrace.TRACE_NAME_RESPONSE_HEADERS] =
				TraceUtils.getEventCostTime(eventsMap,
					NetTrace.RESPONSE_HEADERS_START,
					NetTrace.RESPONSE_HEADERS_END
				)
			traceItem[NetTrace.TRACE_NAME_RESPONSE_BODY] =
				TraceUtils.getEventCostTime(eventsMap,
					NetTrace.RESPONSE_BODY_START,
					NetTrace.RESPONSE_BODY_END
				)
			traceItem[NetTrace.TRACE_NAME_REDIRECT_TIME] =
				TraceUtils.getEventCostTime(eventsMap,
					NetTrace.REDIRECT_START,
					NetTrace.REDIRECT_END
				)
			LogUtil.d("eventListener","------>${mNetworkTrace}")
			// 请求完成删除数据
			val feedPool = TraceDataPool.getInstance()
			// Cleanup runs only after the durations are computed. mNetworkTrace is still held
			// locally, so its server IP can be read below after the pool entry is removed.
			val feedMap: HashMap<String, NetworkFeedBean>? = feedPool.networkFeedMap
			if (feedMap == null) {
				// A null feed map means the pool was never set up, so the pool is initialised
				// instead of having an entry removed.
				feedPool.initDataPool()
			} else if (feedMap.containsKey(requestId)) {
				feedPool.networkFeedMap!!.remove(requestId)
			}
			val tracePool = TraceDataPool.getInstance()
			val traceMap = tracePool.networkTraceMap
			if (traceMap != null && traceMap.containsKey(requestId)) {
				(tracePool.networkTraceMap!! as MutableMap<String, NetworkTraceBean>).remove(requestId)
			}
			//data->curltime model
			val curlTimeMode = CurlTimeMode()
			// Any duration missing from traceItem becomes 0, so the model is still built.
			curlTimeMode.nameLookUpTime = traceItem[NetTrace.TRACE_NAME_DNS]?.toInt() ?: 0
			curlTimeMode.connectTime = traceItem[NetTrace.TRACE_NAME_CONNECT]?.toInt() ?: 0
			curlTimeMode.sslHandshakeTime = traceItem[NetTrace.TRACE_NAME_SECURE_CONNECT]?.toInt() ?: 0
			curlTimeMode.preTransferTime = traceItem[NetTrace.TRACE_NAME_REQUEST_HEADERS]?.toInt() ?: 0
			curlTimeMode.startTransferTime = traceItem[NetTrace.TRACE_NAME_RESPONSE_HEADERS]?.toInt() ?: 0
			curlTimeMode.redirectTime = traceItem[NetTrace.TRACE_NAME_REDIRECT_TIME]?.toInt() ?: 0
			// Counts this call's requests after the first, so a call without follow-ups reports 0.
			curlTimeMode.redirectCount = (mRequestCount - 1).coerceAtLeast(0).toLong()
			curlTimeMode.totalTime = traceItem[NetTrace.TRACE_NAME_TOTAL]?.toInt() ?: 0
			curlTimeMode.serverIp = mNetworkTrace.getServerIp()
			// Holds this call's response headers.
			curlTimeMode.responseHeader = mHeader
			// The result goes to the shared companion field, so a call that finishes later
			// overwrites it.
			mCurlTimeMode = curlTimeMode
		}
	}

	/**
	 * Timestamps are keyed by event name, so a repeated event such as connectStart on a retry
	 * replaces the earlier one. elapsedRealtime is not affected by changes to the wall clock.
	 */
	private fun saveEvent(event: String) {
		TraceDataPool.getInstance().getNetworkTraceModel(requestId)?.let {
			it.getNetworkEventsMap()[event] = SystemClock.elapsedRealtime()
		}
	}

	private fun saveServerIp(serverIp: String) {
		TraceDataPool.getInstance().getNetworkTraceModel(requestId)?.let {
			it.setServerIp(serverIp)
		}
	}

	private fun saveUrl(url: String) {
		TraceDataPool.getInstance().getNetworkTraceModel(requestId)?.let {
			it.setUrl(url)
		}
	}

	override fun callEnd(call: Call) {
		super.callEnd(call)
		saveEvent(NetTrace.CALL_END)
		// The end stamp is saved before the data is generated so that the total span has both of
		// its ends.
		generateTraceData()
	}

	override fun callFailed(call: Call, ioe: IOException) {
		super.callFailed(call, ioe)
	}

	override fun callStart(call: Call) {
		super.callStart(call)
		LogUtil.d(TAG,"----->callStart--->$mUrl")
		saveUrl(mUrl)
		saveEvent(NetTrace.CALL_START)
	}

	override fun connectEnd(
		call: Call,
		inetSocketAddress: InetSocketAddress,
		proxy: Proxy,
		protocol: Protocol?
	) {
		super.connectEnd(call, inetSocketAddress, proxy, protocol)
		// Records the address that was actually connected to. connectFailed does the same, so a
		// failed attempt still shows which address was tried.
		saveServerIp(inetSocketAddress.address.hostAddress)
		saveEvent(NetTrace.CONNECT_END)
	}

	override fun connectFailed(
		call: Call,
		inetSocketAddress: InetSocketAddress,
		proxy: Proxy,
		protocol: Protocol?,
		ioe: IOException
	) {
		super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
		saveServerIp(inetSocketAddress.address.hostAddress)
	}

	override fun connectStart(
		call: Call,
		inetSocketAddress: InetSocketAddress,
		proxy: Proxy
	) {
		super.connectStart(call, inetSocketAddress, proxy)
		saveEvent(NetTrace.CONNECT_START)
	}

	override fun connectionAcquired(call: Call, connection: Connection) {
		super.connectionAcquired(call, connection)
		// The redirect span is stamped here and in connectionReleased, so it measures how long a
		// connection was held. If several connections are acquired, only the last pair is kept.
		saveEvent(NetTrace.REDIRECT_START)
	}

	override fun connectionReleased(call: Call, connection: Connection) {
		super.connectionReleased(call, connection)
		saveEvent(NetTrace.REDIRECT_END)
		mCount +=1
	}

	override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
		super.dnsEnd(call, domainName, inetAddressList)
		LogUtil.d(TAG,"----->dnsEnd--->$domainName")
		saveEvent(NetTrace.DNS_END)
	}

	override fun dnsStart(call: Call, domainName: String) {
		super.dnsStart(call, domainName)
		LogUtil.d(TAG,"----->dnsStart--->$domainName")
		saveEvent(NetTrace.DNS_START)
	}

	override fun requestBodyEnd(call: Call, byteCount: Long) {
		super.requestBodyEnd(call, byteCount)
		saveEvent(NetTrace.REQUEST_BODY_END)
	}

	override fun requestBodyStart(call: Call) {
		super.requestBodyStart(call)
		saveEvent(NetTrace.REQUEST_BODY_START)
	}

	override fun requestHeadersEnd(call: Call, request: Request) {
		super.requestHeadersEnd(call, request)
		saveEvent(NetTrace.REQUEST_HEADERS_END)
	}

	override fun requestHeadersStart(call: Call) {
		super.requestHeadersStart(call)
		mRequestCount += 1
		saveEvent(NetTrace.REQUEST_HEADERS_START)
	}

	override fun responseBodyEnd(call: Call, byteCount: Long) {
		super.responseBodyEnd(call, byteCount)
		saveEvent(NetTrace.RESPONSE_BODY_END)
	}

	override fun responseBodyStart(call: Call) {
		super.responseBodyStart(call)
		saveEvent(NetTrace.RESPONSE_BODY_START)
	}

	override fun responseHeadersEnd(call: Call, response: Response) {
		super.responseHeadersEnd(call, response)
		saveEvent(NetTrace.RESPONSE_HEADERS_END)
		// The headers are encoded to JSON and copied to the shared header field, and a second
		// response, as after a redirect, overwrites the first.
		mHeader = JsonUtil.encode(response.headers())
		header = mHeader
	}

	override fun responseHeadersStart(call: Call) {
		super.responseHeadersStart(call)
		saveEvent(NetTrace.RESPONSE_HEADERS_START)
	}

	override fun secureConnectEnd(call: Call, handshake: Handshake?) {
		super.secureConnectEnd(call, handshake)
		saveEvent(NetTrace.SECURE_CONNECT_END)
	}

	override fun secureConnectStart(call: Call) {
		super.secureConnectStart(call)
		saveEvent(NetTrace.SECURE_CONNECT_START)
	}
}
