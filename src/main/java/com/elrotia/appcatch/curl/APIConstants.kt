/*
 * Holds the shared constants for the network layer: one base URL per server environment, numeric
 * message codes, and the string keys of the network trace. HttpEventListener saves a timestamp
 * under each NetTrace event key and stores the span between each start/end pair under a TRACE_NAME
 * label.
 */
package com.elrotia.appcatch.curl

object APIConstants {

	const val RETURN_STRING = "returnJsonString"

	object APIService {
		/**
		 * Each base URL ends with a slash, so relative paths can be appended to it directly.
		 */
		const val BASE_URL_DEBUG = "https://api-dev.backend.example/"

		const val BASE_URL_STG = "https://api-uat.backend.example/"

		const val BASE_URL_SIT = "https://api-sit.backend.example/"

		const val BASE_URL_RELEASE = "https://api.backend.example/"
	}

	object MsgCode {
		/*
	    通讯成功
	    */
		const val OK = 200

		/*
		未知异常
		 */
		const val SYS_ERROR_UNKNOWN = -400

		const val ERROR_NOT_LOGIN = 401

		/*
	     黑名单异常，请退出登陆，重新登陆
	     */
		const val ERROR_LOGIN_BLACK_LIST = 706024
	}

	/**
	 * 网络监控
	 * [responseBodyStart, responseBodyEnd]响应正文信息
	 * 【重定向】
	 * connectionAcquired 获取连接 redirect
	 * connectionReleased 释放连接
	 */
	object NetTrace {
		/**
		 * These are the event keys under which a timestamp is stored for each request, and
		 * generateTraceData pairs each *_START key with its *_END key. The redirect pair is
		 * stamped when a connection is acquired and released, not when a redirect happens.
		 */
		const val CALL_START = "callStart"
		const val CALL_END = "callEnd"
		const val DNS_START = "dnsStart"
		const val DNS_END = "dnsEnd"
		const val SECURE_CONNECT_START = "secureConnectStart"
		const val SECURE_CONNECT_END = "secureConnectEnd"
		const val CONNECT_START = "connectStart"
		const val CONNECT_END = "connectEnd"
		const val REQUEST_HEADERS_START = "requestHeadersStart"
		const val REQUEST_HEADERS_END = "requestHeadersEnd"
		const val REQUEST_BODY_START = "requestBodyStart"
		const val REQUEST_BODY_END = "requestBodyEnd"
		const val RESPONSE_HEADERS_START = "responseHeadersStart"
		const val RESPONSE_HEADERS_END = "responseHeadersEnd"
		const val RESPONSE_BODY_START = "responseBodyStart"
		const val RESPONSE_BODY_END = "responseBodyEnd"
		const val REDIRECT_START = "redirectStart"
		const val REDIRECT_END = "redirectEnd"

		/**
		 * These are the labels for the computed durations, and their exact strings are the keys
		 * read back when the curl timing model is built.
		 */
		const val TRACE_NAME_TOTAL = "Total Time"
		const val TRACE_NAME_DNS = "DNS"
		const val TRACE_NAME_SECURE_CONNECT = "Secure Connect"
		const val TRACE_NAME_CONNECT = "Connect"
		const val TRACE_NAME_REQUEST_HEADERS = "Request Headers"
		const val TRACE_NAME_REQUEST_BODY = "Request Body"
		const val TRACE_NAME_RESPONSE_HEADERS = "Response Headers"
		const val TRACE_NAME_RESPONSE_BODY = "Response Body"
		const val TRACE_NAME_REDIRECT_TIME = "redirect TIME"
		const val TRACE_NAME_REDIRECT_COUNT = "redirect Count"
	}
}
