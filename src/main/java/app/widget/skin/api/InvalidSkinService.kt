/*
 * Retrofit interface that HttpManager turns into the service SkinPresenter calls. Each method
 * returns an RxJava Observable with a nullable element type, so callers replace a missing body
 * with an empty bean. Only the switch call sends a request body.
 */
package app.widget.skin.api

import com.ralnotra.widget.skin.bean.InvalidWidgetListBean
import com.ralnotra.widget.skin.bean.RequestSwitchWidgetSkinBean
import com.ralnotra.widget.skin.bean.SwitchWidgetSkinBean
import com.ralnotra.widget.skin.bean.WidgetSkinListBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import io.reactivex.Observable

/**
 * Retrofit service for the widget skins: the skins a user may put on the calendar widget, the
 * switch to one of them, and the skins that have expired.
 */
interface InvalidSkinService {

    @GET("/bff/common/widget/skins/invalid")
    fun loadInvalidWidgets(): Observable<InvalidWidgetListBean?>

    @GET("/bff/common/widget/skins")
    fun loadSkinList(): Observable<WidgetSkinListBean?>

    @POST("/bff/common/widget/skin/switch")
    fun switchSkin(@Body body: RequestSwitchWidgetSkinBean): Observable<SwitchWidgetSkinBean?>
}
