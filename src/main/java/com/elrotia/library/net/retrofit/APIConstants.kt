/*
 * Holds the base addresses for each server environment and the message codes that the response and
 * error handling compares against. The nested objects only group constants and nothing here picks
 * an environment, so whichever code builds the client decides which one is used.
 */
package com.elrotia.library.net.retrofit

/**
 * 网络框架(Retrofit + OkHttp) 常量
 */
object APIConstants {

    const val RETURN_STRING = "returnJsonString"

    object APIService {

        const val BASE_URL_DEBUG = "https://api-sit.shopapp-test.example"
        /**
         * Same value as APIALLService.BASE_URL_SIT_ALI.
         */
        const val BASE_URL_DEBUG_ALI = "https://ali-sit.shopapp-test.example/"
        const val BASE_URL_RELEASE = "https://api.shopapp.example/"
        /**
         * Holds the same value as APIALLService.BASE_URL_UAT_ALI, not APIALLService.BASE_URL_STG.
         */
        const val BASE_URL_STG = "https://api2-uat.shopapp-test.example/"
    }

    object APIALLService {

        const val BASE_URL_RELEASE = "https://api.shopapp.example/"
        const val BASE_URL_RELEASE_ALI = "https://api2.shopapp.example/"
        const val BASE_URL_TEST = "https://api-test.shopapp-test.example/"
        const val BASE_URL_DEV = "https://api-dev.shopapp-test.example/"
        const val BASE_URL_STG = "https://api-stg.shopapp-test.example/"
        const val BASE_URL_SIT = "https://api-sit.shopapp-test.example/"
        const val BASE_URL_UAT = "https://api-uat.shopapp-test.example/"
        const val BASE_URL_UAT_ALI = "https://api2-uat.shopapp-test.example/"
        const val BASE_URL_PT = "https://api-pt.shopapp-test.example/"
        const val BASE_URL_PT_TKE = "https://api-pt.shopapp.example/"
        const val BASE_URL_PT_ACK = "https://api2-pt.shopapp.example/"
        const val BASE_URL_PT_ALI = "https://api2-pt.shopapp-test.example/"
        const val BASE_URL_SIT_ALI = "https://ali-sit.shopapp-test.example/"
    }

    object APIWebService {

        const val WOS_HTTPURLString_TEST = "https://www-test.shopapp-test.example/"
        const val WOS_HTTPURLString_DEV = "https://www-dev.shopapp-test.example/"
        const val WOS_HTTPURLString_STG = "https://www-stg.shopapp-test.example/"
        const val WOS_HTTPURLString_SIT = "https://www-sit.shopapp-test.example/"
        const val WOS_HTTPURLString_UAT = "https://www-uat.shopapp-test.example/"
        const val WOS_HTTPURLString_PT = "https://www-pt.shopapp-test.example/"
        const val WOS_HTTPURLString_PRO = "https://www.shopapp.example/"
    }

    /**
     * GsonResponseBodyConvert, APISubscriber and APIException compare against 200, 401, 409 and
     * -400 as literal numbers rather than through these constants, so editing a value here does
     * not change their behaviour.
     */
    object MsgCode {

        const val OK = 200
        const val NET_ERROR = -1004

        /**
         * Only a body msgCode of 401 raises the session error; an HTTP status of 401 goes through
         * APISubscriber's HttpException branch and keeps its code.
         */
        const val ERROR_NOT_LOGIN = 401

        const val ERROR_SIGN = 409

        const val ERROR_INTERFACE_LIMITING = 508

        /**
         * APIException.unknownException uses this value, and APISubscriber gives it to every
         * network failure it rewrites with the generic network_exception text.
         */
        const val SYS_ERROR_UNKNOWN = -400

        /**
         * 账号登录黑名单返回码
         */
        const val ERROR_LOGIN_BLACK_LIST = 706024

        /**
         *  一键登录-总次数限制
         */
        const val ERROR_ONE_CLICK_OVER_TOTAL_COUNT = 706103

        /**
         * 一键登录-用户每日次数限制
         */
        const val ERROR_ONE_CLICK_OVER_COUNT = 706104

        /**
         * 一键登录失败
         */
        const val ERROR_ONE_CLICK_FAILED = 706105
    }

}
