/*
 * Forwards clicks to the wrapped button's handler only while AppConfig.safeEnabled is true; the
 * clicked view is reported to analytics either way.
 */
package com.elrotia.library.ui.view

import android.view.View
import android.widget.Button

import app.api.AppConfig

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ButtonClickListener(private val button: Button) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppConfig.safeEnabled) {
            button.callOnClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)      }
}
