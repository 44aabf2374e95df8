/*
 * Logs the outcome of a push tag request and does nothing else with the reply.
 */
package app.download

import com.elrotia.library.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushTagCallback : Callback<Any> {

    /**
     * Retrofit calls this for any HTTP status, so error statuses also reach this log line.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        LogUtil.d("com.elrotia.library.manager.DeviceManager", "push onPushTagLoaded")
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        LogUtil.d("com.elrotia.library.manager.DeviceManager", "push onPushTagLoadFailed!")
    }

}
