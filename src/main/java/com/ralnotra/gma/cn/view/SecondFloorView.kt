/*
 * Hosts two child panels, an AI-photo panel and an AR-shot panel, in one layout, and passes host
 * lifecycle events, a close listener and config data down to them. toggleVisibility picks which
 * child to show from a content type. Most lifecycle methods forward only when both this container
 * and the target child are visible, so a hidden panel is skipped. The visibility flags set by
 * toggleVisibility are the only state the forwarding depends on.
 */
package com.ralnotra.gma.cn.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.elrotia.library.utils.DialogUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.AIPhotoOutput
import com.ralnotra.gma.cn.model.home.ARShotOutput
import com.ralnotra.gma.cn.model.home.SecondFloorInfo

class SecondFloorView(context: Context?, attr: AttributeSet?) : RelativeLayout(context, attr) {

    /**
     * Both children are bound in init right after inflation and stay fixed for the life of this
     * view.
     */
    private val aiView: SecondFloorAIView
    private val arView: SecondFloorShotView

    interface OnCloseListener {
        fun onClose()
    }

    /**
     * Inflation must come before findViewById, because the child ids exist only in the inflated
     * layout attached under this container.
     */
    init {
        inflate(getContext(), R.layout.item_second_floor_view, this)
        aiView = findViewById(R.id.sfv_ai_photo)
        arView = findViewById(R.id.sfv_ar_shot)
    }

    /**
     * Results reach the AI panel only while the container and that panel are both visible;
     * otherwise they are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (visibility == View.VISIBLE) {
            if (aiView.visibility == View.VISIBLE) {
                aiView.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun onPause() {
        if (visibility == View.VISIBLE) {
            if (arView.visibility == View.VISIBLE) {
                arView.onArImageIdentified()
            }
        }
    }

    fun onResume() {
        if (visibility == View.VISIBLE) {
            if (arView.visibility == View.VISIBLE) {
                arView.markReadyAndStart()
            }
        }
    }

    /**
     * The AR call is gated by visibility, but the AI panel's restartBarrage runs on every call.
     */
    fun onDestroy() {
        if (visibility == View.VISIBLE) {
            if (arView.visibility == View.VISIBLE) {
                arView.onActivityDestroy()
            }
        }
        aiView.restartBarrage()
    }

    /**
     * The AR panel and the AI panel are checked separately, so each gets its call only if it is
     * the visible one.
     */
    fun onStop() {
        if (visibility == View.VISIBLE) {
            if (arView.visibility == View.VISIBLE) {
                arView.onActivityPause()
            }
        }
        if (visibility == View.VISIBLE) {
            if (aiView.visibility == View.VISIBLE) {
                aiView.clearBarrage()
            }
        }
    }

    fun onStart() {
        if (visibility == View.VISIBLE) {
            if (arView.visibility == View.VISIBLE) {
                arView.onActivityResume()
            }
        }
        if (visibility == View.VISIBLE) {
            if (aiView.visibility == View.VISIBLE) {
                aiView.requestData()
            }
        }
    }

    fun showToast() {
        DialogUtil.showLongPromptToast(context, R.string.club_happy_played_out)
    }

    /**
     * Both panels share one listener, so either panel can trigger the same close handling.
     */
    fun setOnCloseListener(listener: OnCloseListener) {
        aiView.setOnCloseListener(listener)
        arView.setOnCloseListener(listener)
    }

    fun setAIPhotoOutput(homeOutput: AIPhotoOutput) {
        aiView.setConfigData(homeOutput)
    }

    fun setARShotOutput(homeOutput: ARShotOutput) {
        arView.setConfigData(homeOutput)
    }

    /**
     * Only AI-photo content types animate; any other type, including null, does nothing here.
     */
    fun refreshForType(contentType: Int?) {
        if (SecondFloorInfo.isAIPhoto(contentType)) {
            aiView.playEntryAnimation()
        }
    }

    /**
     * Hiding clears the container and any visible child, and also clears the AI barrage. Showing
     * picks a child by type: an AI-photo type shows the AI panel and requests its data, while a
     * type that matches neither shows only the empty container.
     */
    fun toggleVisibility(visible: Boolean, contentType: Int?) {
        if (!visible) {
            visibility = View.GONE
            if (arView.visibility == View.VISIBLE) {
                arView.visibility = View.GONE
            }
            if (aiView.visibility == View.VISIBLE) {
                aiView.visibility = View.GONE
                aiView.clearBarrage()
            }
            return
        }
        visibility = View.VISIBLE
        if (SecondFloorInfo.isAIPhoto(contentType)) {
            aiView.visibility = View.VISIBLE
            aiView.requestData()
        } else if (SecondFloorInfo.isARShot(contentType)) {
            arView.visibility = View.VISIBLE
        }
    }

    /**
     * True needs the container plus at least one child visible, so toggleVisibility(true,
     * unmatchedType) still reports false.
     */
    fun isShowing(): Boolean {
        return visibility == View.VISIBLE && (aiView.visibility == View.VISIBLE || arView.visibility == View.VISIBLE)
    }

}
