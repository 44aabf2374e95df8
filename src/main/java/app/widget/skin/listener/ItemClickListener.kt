/*
 * A skin with a null or empty id is ignored. Otherwise currSkinId is recorded first, then the
 * presenter sends the switch for the activity's currWidgetId with that id.
 */
package app.widget.skin.listener

import com.ralnotra.widget.skin.bean.SkinBean
import com.ralnotra.widget.skin.component.WidgetSkinCardView
import com.ralnotra.widget.skin.ui.WidgetSkinActivity

/**
 * Set on the skin card view; the switch button of the card on top asks, through it, for the
 * calendar widget to wear that skin.
 */
class ItemClickListener(val activity: WidgetSkinActivity) : WidgetSkinCardView.OnItemClickListener {

    fun onSwitch(skin: SkinBean?) {
        if (skin?.skinId.isNullOrEmpty()) {
            return
        }
        activity.currSkinId = skin?.skinId
        activity.presenter.switchSkin(activity.currWidgetId, skin?.skinId)
    }
}
