/*
 * Links the hero view to the AI photo view; MaileChickenClickListener calls onSummoned through a
 * cast when a like batch starts.
 */
package app.home.ai.photo.callback

import com.ralnotra.gma.cn.view.MaileChickenHeroView
import com.ralnotra.gma.cn.view.SecondFloorAIView

/**
 * A like on the hero "summons" the user: their own card joins the barrage.
 */
class SummonedCallback(private val aiView: SecondFloorAIView) : MaileChickenHeroView.OnSummonedCallback {
    fun onSummoned() {
        aiView.addSelfBarrage()
    }
}
