/*
 * Click listener bound to one skin. While the card view reports a swipe, the tap is ignored, so no
 * second animation starts mid-swipe.
 */
package app.widget.skin.listener

import android.view.View
import com.ralnotra.widget.skin.bean.SkinBean
import com.ralnotra.widget.skin.component.WidgetSkinCardView

/**
 * A tap on a stacked card brings that skin to the top.
 */
class SkinImageClickListener(private val cardView: WidgetSkinCardView, private val skin: SkinBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!cardView.isSwiping()) {
            cardView.animateToSkin(skin)
        }
    }
}
