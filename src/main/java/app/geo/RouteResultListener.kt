/*
 * Reports a driving route search result to a DurationCallback: the first non-null route's duration
 * times 60, or -1f on failure or when the result or its routes are missing.
 */
package app.geo

import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.result.DrivingResultObject

class RouteResultListener(private val callback: MapUtils.DurationCallback?) : HttpResponseListener {
    override fun onFailure(i: Int, s: String?, throwable: Throwable?) {
        callback?.onResult(-1f)
    }

    override fun onSuccess(i: Int, baseObject: Any?) {
        val rst = baseObject as DrivingResultObject?
        var _duration = 0f
        if (rst?.result != null && rst.result?.routes != null) {
            for (route in rst.result!!.routes!!) {
                if (route != null) {
                    // Only the first non-null route counts; a duration of 12 is reported as 720f,
                    // and a list with no non-null route leaves 0f.
                    _duration = route.duration * 60f
                    break
                }
            }
            callback?.onResult(_duration)
        } else {
            callback?.onResult(-1f)
        }
    }
}
