/*
 * Ignored while swiping. Only an ItemClickListener set on the card view receives the call, with
 * the card view's current skin; any other listener type, or none, means nothing happens.
 */
package app.widget.skin.listener

import android.view.View
import com.ralnotra.widget.skin.component.WidgetSkinCardView

/**
 * The switch button of the card on top: the widget is to wear that card's skin.
 */
class SkinSwitchClickListener(private val cardView: WidgetSkinCardView, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (cardView.isSwiping()) {
            return
        }
        (cardView.onItemClickListener as? ItemClickListener)?.onSwitch(cardView.mCurrentShin)
    }
}
