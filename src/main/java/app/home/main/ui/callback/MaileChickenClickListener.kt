/*
 * Handles each tap on the hero. Guests are sent to login and taps over the cap are ignored; any
 * other tap raises the hero view's shared tick and total counters and animates a heart. The hero
 * view holds all the state, including the timer whose HeroLikeTask runs every displayDuration, so
 * this listener keeps none.
 */
package app.home.main.ui.callback

import android.view.View
import android.widget.FrameLayout
import app.api.AppConfig
import app.home.ai.photo.callback.SummonedCallback
import app.home.callback.HeroLikeTask
import app.router.UrlRouter
import com.ralnotra.gma.cn.view.BezierImageView
import com.ralnotra.gma.cn.view.MaileChickenHeroView
import java.util.Timer

/**
 * A tap on the hero is one like: a heart flies up on alternate sides, the total goes up at once,
 * and the likes are sent in batches by HeroLikeTask. The first like summons the user's own
 * barrage card.
 */
class MaileChickenClickListener(private val heroView: MaileChickenHeroView) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!AppConfig.isLoggedIn()) {
            UrlRouter.startComponentDefault(heroView.context, "ComponentUser", "login")
            return
        }
        val output = heroView.photoOutput ?: return
        // A null limit means no cap. With limit 10, 8 likes stored and 2 taps pending, the next
        // tap stops here, since 8 + 2 >= 10.
        val limit = output.userLikeLimit ?: Int.MAX_VALUE
        if ((output.userLikeCount ?: 0) + heroView.tickCount >= limit) {
            return
        }
        // Only a tap with nothing pending and no timer running summons the card.
        if (heroView.tickCount == 0 && heroView.timer == null) {
            (heroView.onSummonedCallBack as? SummonedCallback)?.onSummoned()
        }
        heroView.tickCount++
        heroView.totalLikeCount++
        with(heroView) {
            MaileChickenHeroView.inProgressCallNumberOf(heroView).setGroupedNumber(heroView.totalLikeCount)
        }
        // The parity of the new total picks the side: an even total goes left, an odd one goes
        // right.
        val left = heroView.totalLikeCount % 2 == 0L
        val container: FrameLayout = if (left) MaileChickenHeroView.leftBezierOf(heroView) else MaileChickenHeroView.rightBezierOf(heroView)
        val heart = BezierImageView(heroView.context, null, left, output.clickBtnIcons)
        container.addView(heart)
        // Each heart removes itself when its animation ends, so the containers do not fill up.
        heart.setAnimationEnd { container.removeView(heart) }
        heart.startAnimation()
        // The timer is created once and kept on the hero, so later taps join the same batch.
        if (heroView.timer == null) {
            val timer = Timer()
            val task = HeroLikeTask(heroView)
            heroView.timer = timer
            heroView.timerTask = task
            timer.schedule(task, heroView.displayDuration, heroView.displayDuration)
        }
    }
}
