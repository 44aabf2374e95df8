/*
 * Hosts an AR screen whose work is handed to the fragment found by id in the layout, and lets the
 * user leave it either toward the scanner or out entirely. initContentView binds the fragment and
 * scan layout before the click listener uses them, while onCreate registers a receiver for a close
 * broadcast that onDestroy unregisters. Back press tells the fragment, finishes and posts a
 * QRBackEvent; tapping the scan layout tells the fragment, finishes and opens QRScanCodeActivity.
 */
package com.elrotia.qrcode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.LinearLayout
import com.elrotia.library.event.QRBackEvent
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import org.greenrobot.eventbus.EventBus

class ARActivity : BaseActivity() {

    private lateinit var mARFragment: ARFragment

    private lateinit var mQRLayout : LinearLayout

    private var mReceiver: BroadcastReceiver? = null

    override fun getContentLayout(): Int {
        return R.layout.qrcode_activity_ar
    }

    override fun initContentView() {
        super.initContentView()
        mARFragment = supportFragmentManager.findFragmentById(R.id.fragment_ar) as ARFragment
        mQRLayout = findViewById(R.id.ll_scan)
        initClickListener()
    }

    private fun initClickListener() {
        mQRLayout.setOnClickListener {
            // Taps that isFastDoubleClick rejects within its 2000 ms window are dropped before the
            // fragment is told or a new scanner is started.
            if (ExtendUtil.isFastDoubleClick(2000L)) {
                return@setOnClickListener
            }
            mARFragment.onBackPressed()
            finish()
            startQRActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerBroadcast()
    }

    override fun onBackPressed() {
        mARFragment.onBackPressed()
        finish()

        // The event goes out after finish(), so subscribers hear of it while this activity is
        // already closing.
        finishQRActivity()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The receiver is null only if registration never ran, so this skips unregistering then.
        mReceiver?.let { unregisterReceiver(it) }
    }

    /**
     *  Posts a [QRBackEvent] on the event bus.
     */
    private fun finishQRActivity() {
        val qrBackEvent = QRBackEvent()
        EventBus.getDefault().post(qrBackEvent)
    }

    private fun imageIdentify() {
        mARFragment.imageIdentify()
    }

    private fun initDone() {
        mARFragment.initDone()
    }

    private fun presentError(errorMessage: String?) {
        mARFragment.presentError(errorMessage)
    }

    private fun registerBroadcast() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.ralnotra.ar_page_close")
        // The receiver object is built once and reused if this runs again.
        if (null == mReceiver) {
            mReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                    // A null intent or any other action leaves the activity open.
                    if ("com.ralnotra.ar_page_close" == intent?.action) {
                        this@ARActivity.finish()
                    }
                }
            }
        }
        registerReceiver(mReceiver, intentFilter)
    }


    private fun startQRActivity() {
        val startIntent = Intent(this@ARActivity, QRScanCodeActivity::class.java)
        startActivity(startIntent)
    }
}
