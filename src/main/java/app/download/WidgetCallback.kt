/*
 * Handles the reply to a widget info request. Success stores the reply as JSON under the
 * widget_permission_data preference, records a widget init event through AppInfoOperateProvider,
 * then broadcasts a refresh-all to the app's WidgetReceiver with clearData true. Errors are split
 * by code: 401 clears the stored JSON and sends the same clearing refresh, -1004 and -400 send a
 * refresh flagged as a network error without clearing, and any other code is only logged.
 */
package app.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.library.event.WidgetInitEvent
import com.elrotia.library.model.widget.WidgetOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SharedPreferenceUtil

internal class WidgetCallback(private val context: Context) : APICallback<Any?> {
    override fun onNext(data: Any?) {
        // A null reply passes the nullable cast, is stored as a null json value, and the refresh
        // broadcast still goes out.
        val output = data as WidgetOutput?
        var json: String? = null
        if (output != null) {
            json = JsonUtil.encode(output)
        }
        LogUtil.d("WidgetManager", "--WidgetService--loadWidgetInfo----->$json")
        SharedPreferenceUtil.setSharedPreferences(
            context.applicationContext,
            "widget_permission_data",
            json
        )
        val widgetInitEvent = WidgetInitEvent()
        widgetInitEvent.setEventName("widget_init_event")
        AppInfoOperateProvider.getInstance().saveEventInfo(
            "widgetEvent",
            System.currentTimeMillis(),
            widgetInitEvent.getJsonString(widgetInitEvent)
        )
        val intent1 = Intent()
        // The receiver is named explicitly by class inside this package, so the broadcast is
        // delivered only to that component.
        intent1.component = ComponentName(context.packageName, "com.ralnotra.widget.appwidget.WidgetReceiver")
        intent1.action = "android.appwidget.action.MCD_REFRESH_ALL"
        intent1.putExtra("clearData", true)
        intent1.putExtra("extra_widget_is_network_error", false)
        context.sendBroadcast(intent1)
    }

    override fun onError(e: APIException) {
        if (e.mErrorCode == 401) {
            SharedPreferenceUtil.setSharedPreferences(
                context.applicationContext,
                "widget_permission_data",
                null
            )
            val intent = Intent()
            intent.component = ComponentName(context.packageName, "com.ralnotra.widget.appwidget.WidgetReceiver")
            intent.action = "android.appwidget.action.MCD_REFRESH_ALL"
            intent.putExtra("clearData", true)
            intent.putExtra("extra_widget_is_network_error", false)
            context.sendBroadcast(intent)
        } else if(e.mErrorCode == -1004 || e.mErrorCode == -400){
            val intent = Intent()
            intent.component = ComponentName(context.packageName, "com.ralnotra.widget.appwidget.WidgetReceiver")
            intent.action = "android.appwidget.action.MCD_REFRESH_ALL"
            intent.putExtra("clearData", false)
            intent.putExtra("extra_widget_is_network_error", true)
            context.sendBroadcast(intent)
        } else {
            LogUtil.d("WidgetManager", "--WidgetService--loadWidgetInfo--e--->" + e.message)
        }
    }

}
