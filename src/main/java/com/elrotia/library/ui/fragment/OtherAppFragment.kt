/*
 * Overlays a floating back view on the host activity's content area. The view is built hidden in
 * onActivityCreated and attached in onResume if it has no parent. It is then moved to the shared
 * baseY and shown in a posted block. Closing it notifies McdLifecycleCallback and removes the
 * fragment tagged "OTHERA_APP".
 */
package com.elrotia.library.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.ui.view.OtherAppBackView
import com.elrotia.library.utils.ExtendUtil

class OtherAppFragment : Fragment() {

    private var backView: OtherAppBackView? = null

    fun removeBackView() {
        backView?.let {
            // Detaches from android.R.id.content, where addContentView put it. The reference is
            // kept, so a later onResume re-adds it.
            activity?.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)?.apply {
                removeView(it)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Zero means unset. The default is screen height minus 150dp minus the navigation height.
        // For example, 2000 - 450 (at density 3) - 100 gives 1450.
        if (baseY == 0) {
            baseY = ExtendUtil.getScreenHeight(context) - ExtendUtil.dip2px(context, 150f) - AppConfig.navigationHeight
        }
        activity?.let {
            val context = activity
            val listener = object : OtherAppBackView.OnCloseListener {
                override fun onClose() {
                    McdLifecycleCallback.getInstance().closeOtherAppBackView()
                    // commitNowAllowingStateLoss removes the fragment immediately, even after
                    // state has been saved.
                    val fragment = (activity as? FragmentActivity)?.let {
                        it.supportFragmentManager
                    }?.findFragmentByTag("OTHERA_APP")
                    fragment?.let {
                        (activity as? FragmentActivity)?.supportFragmentManager?.beginTransaction()
                            ?.remove(it)?.commitNowAllowingStateLoss()
                    }
                }
            }
            // It starts INVISIBLE, so it isn't seen before the posted block positions it.
            backView = OtherAppBackView(context ?: it.applicationContext, listener).apply {
                this.visibility = View.INVISIBLE
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // The parent check stops a second addContentView on later resumes; adding a view that
        // already has a parent throws.
        if (backView?.parent == null) {
            activity?.addContentView(
                backView, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        // Positioning and showing are deferred until the view has been added, so each resume
        // reapplies the current baseY.
        backView?.post {
            if (backView?.y != baseY.toFloat()) {
                backView?.y = baseY.toFloat()
            }
            if (backView?.visibility == View.INVISIBLE) {
                backView?.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        // Vertical position of the back view, shared by all instances
        private var baseY = 0
        fun getBaseY(): Int {
            return baseY
        }

        /**
         * The new value applies to every instance and takes effect on the next onResume.
         */
        fun setBaseY(value: Int) {
            baseY = value
        }
    }
}
