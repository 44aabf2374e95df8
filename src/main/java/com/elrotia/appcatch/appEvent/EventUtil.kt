/*
 * Each public call builds a string map tagged with the calling page, turns null texts into empty
 * strings, and hands the map to save with a fixed event name.
 */
package com.elrotia.appcatch.appEvent

import android.content.Context
import com.elrotia.appcatch.AppInfoOperateProvider

/**
 * 弹窗点击、Toast 展示等用户可见事件交给性能采集上报（事件名 + 时间 + JSON）
 */
object EventUtil {

    /** 弹窗里点击了哪个按钮：标题或内容 + 按钮文字 */
    fun dialogEventUpload(context: Context?, title: String?, button: String?) {
        save("dialogClick", mapOf("page" to pageOf(context), "title" to (title ?: ""), "button" to (button ?: "")))
    }

    /** 展示了哪条 Toast */
    fun toastEventUpload(context: Context?, tips: String?) {
        save("toastShow", mapOf("page" to pageOf(context), "tips" to (tips ?: "")))
    }

    /** Toast 展示失败的原因 */
    fun toastExceptionEventUpload(context: Context?, message: String?) {
        save("toastException", mapOf("page" to pageOf(context), "message" to (message ?: "")))
    }

    /**
     * The page is the context's simple class name, such as an activity's, or "" for a null
     * context.
     */
    private fun pageOf(context: Context?): String = context?.javaClass?.simpleName ?: ""

    private fun save(eventName: String, info: Map<String, String>) {
        // The anonymous instance exists only to reach getJsonString's default method. The
        // timestamp is taken when save runs.
        val event = object : BaseAppEventInfo {}
        AppInfoOperateProvider.getInstance().saveEventInfo(eventName, System.currentTimeMillis(), event.getJsonString(info))
    }
}
