/*
 * Bottom sheet for picking exclusive-menu items: it hosts a RecyclerView backed by
 * ExclusiveMenuSettingAdapter, with clear and submit buttons handled by listeners that reach back
 * into items, adapter and listener. show() and dismiss() wrap the base calls in slide-and-fade
 * animations of rootView, and each sets the navigation bar colour the other changed.
 */
package app.store.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.product.R
import com.elrotia.product.adapter.ExclusiveMenuSettingAdapter
import com.elrotia.product.model.ExclusiveSettingModel

class ExclusiveMenuDialog(val activity: Activity): Dialog(activity) {

    var rootView: View? = null
    var headImage: McdImage? = null
    var menuRecyclerView: RecyclerView? = null
    var clearBtn: TextView? = null
    var submitBtn: TextView? = null
    var adapter: ExclusiveMenuSettingAdapter? = null
    /**
     * Items that the clear action unchecks and resends to the adapter; submit reads from the
     * adapter instead, so the adapter's list is what gets saved.
     */
    var items = arrayListOf<ExclusiveSettingModel.ExclusiveItem>()

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.product_dialog_exclusive_menu_setting, null)
        setContentView(view)

        rootView = view.findViewById(R.id.root_view)
        headImage = view.findViewById(R.id.head_image)
        menuRecyclerView = view.findViewById(R.id.menu_recycler_view)
        clearBtn = view.findViewById(R.id.clear)
        submitBtn = view.findViewById(R.id.submit)

        menuRecyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = ExclusiveMenuSettingAdapter()
        menuRecyclerView?.adapter = adapter

        clearBtn?.setOnClickListener(ClearSelectionClickListener(this))
        submitBtn?.setOnClickListener(SubmitClickListener(this))

        window?.attributes?.apply{
            width = WindowManager.LayoutParams.MATCH_PARENT
            // Takes 487/812 of the screen height: a 1624 px screen gives 1624 / 812 * 487 = 974
            // px.
            height = (AppConfig.screenHeight / 812f * 487).toInt()
        }?.also {
            window?.attributes = it
            window?.setGravity(Gravity.BOTTOM)

            window?.let {
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                it.setBackgroundDrawableResource(R.color.lib_transparent)
                it.statusBarColor = Color.TRANSPARENT
                it.navigationBarColor = Color.WHITE
            }
        }

        // Bottom padding of navigationHeight keeps content above the navigation bar, which
        // FLAG_TRANSLUCENT_NAVIGATION lets the window draw behind.
        rootView?.setPadding(ExtendUtil.getRatioHeight(20f), 0, ExtendUtil.getRatioHeight(20f), AppConfig.navigationHeight)
    }

    override fun dismiss() {
        window?.navigationBarColor = Color.TRANSPARENT

        // The real dismiss runs only in onStop, after rootView slides down 300 px and fades out
        // over 200 ms; super@ExclusiveMenuDialog is needed to reach Dialog.dismiss from inside the
        // anonymous listener.
        ViewAnimator.animate(rootView).apply {
            property("translationY", 0f, 300f)
            property("alpha", 1f, 0f)
            duration(200L)
            onStop(object: AnimationListener.Stop {
                override fun onStop() {
                    super@ExclusiveMenuDialog.dismiss()
                }
            })
        }.start()
    }

    override fun show() {
        // Restores the translucent flags and the white navigation bar that dismiss turned
        // transparent; this runs even when the activity check below then aborts.
        window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            it.statusBarColor = Color.TRANSPARENT
            it.navigationBarColor = Color.WHITE
        }

        // activity已经destroy时不再show dialog
        if (ExtendUtil.isActivityDestroy(activity)) return

        super.show()

        // Slides rootView up 300 px into place while fading in over 250 ms, the reverse of
        // dismiss.
        ViewAnimator.animate(rootView).apply {
            property("translationY", 300f, 0f)
            property("alpha", 0f, 1f)
            duration(250L)
        }.start()
    }

    interface OnSubmitListener {
        fun onSubmit(model: ExclusiveSettingModel?)
    }

    /**
     * Receives the submitted model; while it is null, submit only logs.
     */
    var listener: OnSubmitListener? = null
}
