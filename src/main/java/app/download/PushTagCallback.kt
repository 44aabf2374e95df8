package app.download

import com.elrotia.library.utils.LogUtil
import z.g0

class PushTagCallback : z.f<Any> {

    /**
     * Either outcome only logs, so a failed tag upload is never retried from here.
     */
    override fun a(call: z.d<Any>, response: g0<Any>) {
        LogUtil.d("com.elrotia.library.manager.DeviceManager", "push onPushTagLoaded")
    }

    override fun a(call: z.d<Any>, t: Throwable) {
        LogUtil.d("com.elrotia.library.manager.DeviceManager", "push onPushTagLoadFailed!")
    }

}
