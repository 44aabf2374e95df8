/*
 * When the timer fires, sends the likes counted in a MaileChickenHeroView to the server and resets
 * the count. run only posts to the view's mainHandler, so tickCount is read and cleared on that
 * handler's thread. The request goes through HttpManager, and its result is handled by a
 * LikeCountCallback built from the view's callback.
 */
package app.home.callback

import app.event.index.HomeApiService
import app.home.secondfloor.LikeCountCallback
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.view.MaileChickenHeroView
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.TimerTask

class HeroLikeTask(private val heroView: MaileChickenHeroView): TimerTask() {

    override fun run() {
        heroView.mainHandler.post {
            val callback = heroView.callback
            val likeCount = heroView.tickCount
            if (likeCount > 0) {
                if (callback != null) {
                    val activity = callback.context
                    // Skips the request only when the context is a destroyed BaseActivity; any
                    // other context type still sends.
                    if (activity !is BaseActivity || !ExtendUtil.isActivityDestroy(activity)) {
                        val requestBody = JSONObject()
                        requestBody.put("likeCount", likeCount)
                        val body = RequestBody.create(MediaType.parse("application/json"), requestBody.toString())
                        val apiCall = HttpManager.getInstance().getService(HomeApiService::class.java).postLikeCount(body)
                        HttpManager.getInstance().toSubscribe(apiCall, APISubscriber(LikeCountCallback(callback)))
                    }
                }
                // The count is cleared even when nothing was sent (null callback or destroyed
                // activity), so those likes are not carried into the next run.
                heroView.tickCount = 0
            }
        }
    }
}
