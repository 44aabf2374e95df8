/*
 * Toggles the sale detail video's muted flag on click, treating null as false, and swaps the sound
 * icon. It then calls MallSaleDetailAdapter.seekVideo with 1f, 1f when the new state is muted and
 * with 0f, 0f otherwise.
 */
package app.mall.adapter

import android.view.View
import android.widget.ImageView
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallSaleDetailAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SoundClickListener(adapter : MallSaleDetailAdapter,imageIcon:ImageView) : View.OnClickListener {

    private val adapter = adapter
    private val soundIcon = imageIcon

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        adapter.setMuted(!(adapter.getMuted() ?: false))
        // Reads the flag again after the toggle, so the branch follows the new state rather than
        // the old one.
        if (adapter.getMuted() ?: false) {
            soundIcon.setImageResource(R.drawable.mall_sound_unmute)
            MallSaleDetailAdapter.seekVideo(adapter,1f,1f)
        } else {
            soundIcon.setImageResource(R.drawable.mall_sound_mute)
            MallSaleDetailAdapter.seekVideo(adapter,0f,0f)
        }
        // The click is reported to the auto-track helper on every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
