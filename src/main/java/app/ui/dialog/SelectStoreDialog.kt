/*
 * Shows a store picker at the bottom of the screen that slides up and fades in. Item views report
 * a tap through the RecommendStoreItemView callbacks. onItemClick records the tapped store's
 * position in stores as selectedIndex and highlights the matching view. The confirm text's click
 * listener, ConfirmStoreClickListener, later reads selectedIndex and stores to pass the chosen
 * store to storeChangeListener. onCodeClick instead opens a store-selection page for a store code
 * and closes the picker. dismiss runs a slide-down animation and closes the dialog only when that
 * animation stops.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.router.UrlRouter
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.R
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.ui.view.MDSStoreItemView
import com.elrotia.library.ui.view.MaxHeightScrollView
import com.elrotia.library.ui.view.RecommendStoreItemView
import com.elrotia.library.utils.DisplayUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import java.util.HashMap

class SelectStoreDialog(val activity: Activity, var sourcePage: String?) : Dialog(activity), RecommendStoreItemView.Callback {
    private var rootView: View? = null
    private var dialogBgView: View? = null
    private var rlDialog: View? = null
    private var selectStoreText: TextView? = null
    private var storeListLayout: LinearLayout? = null
    var storeChangeListener: StoreChangeListener? = null
    /**
     * This defaults to 0, so confirming without tapping an item picks the first store if there is
     * one.
     */
    var selectedIndex = 0
    /**
     * Views are matched to stores by position: the view at position i is the one selected when
     * selectedIndex is i.
     */
    private val storeItemViews = ArrayList<MDSStoreItemView>()
    val stores = ArrayList<StoreInfoOutput>()

    interface StoreChangeListener {
        fun onChangeStore(storeInfo: StoreInfoOutput?)
    }

    init {
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.lib_dialog_mds_select_store, null)
        setContentView(contentView)
        rootView = contentView.findViewById(R.id.root_view)
        dialogBgView = contentView.findViewById(R.id.view_dialog_bg)
        rlDialog = contentView.findViewById(R.id.rl_dialog)
        selectStoreText = contentView.findViewById(R.id.tv_select_store)
        storeListLayout = contentView.findViewById(R.id.ll_store_list)

        val scrollView = contentView.findViewById<MaxHeightScrollView>(R.id.scroll_view)

        dialogBgView?.setOnClickListener(SelectStoreDismissClickListener(this))
        rlDialog?.setOnClickListener(null)
        selectStoreText?.setOnClickListener(ConfirmStoreClickListener(this))

        val bottomButtonParams = selectStoreText?.layoutParams

        if (bottomButtonParams is LinearLayout.LayoutParams) {
            // Only when the params are LinearLayout params is the confirm text lifted by 10dp plus
            // the navigation bar height, so it clears the translucent navigation bar.
            val bottomMargin = ExtendUtil.dip2px(activity, 10f) + DisplayUtil.getNavigationBarHeight(activity)
            bottomButtonParams.bottomMargin = bottomMargin
            selectStoreText?.layoutParams = bottomButtonParams
        }

        // 固定Dialog宽高
        val window = window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The window is full width, as tall as its content and pinned to the bottom, making a
        // bottom sheet.
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.BOTTOM)

        //状态栏、导航栏半透明，背景透明
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)
    }

    fun updateConfirmText(output: StoreInfoOutput?) {
        if (output == null) {
            return
        }
        // The text is set to the OK string for any non-null store. The store's own fields are not
        // used.
        selectStoreText?.text = activity.getString(R.string.ok)
    }

    override fun dismiss() {
        val window = window
        // The navigation bar is cleared at the start of the closing animation.
        window?.navigationBarColor = Color.TRANSPARENT
        //启动动画
        ViewAnimator.animate(rootView)
            .property("translationY", 0f, 300f)
            .property("alpha", 1f, 0f)
            .duration(200)
            .onStop { super@SelectStoreDialog.dismiss() }
            .start()
    }

    override fun show() {
        val window = window
        window?.statusBarColor = Color.TRANSPARENT
        val newwindow = window
        newwindow?.navigationBarColor = Color.WHITE
        // The bar colors are set before this check, so they change even when show then returns
        // without showing for a destroyed activity.
        if (ExtendUtil.isActivityDestroy(activity)) {
            return
        }
        super.show()
        //启动动画
        ViewAnimator.animate(rootView)
            .property("translationY", 300f, 0f)
            .property("alpha", 0f, 1f)
            .duration(250)
            .start()
    }

    override fun onCodeClick(s: String?) {
        // A null or empty code skips navigation, but the picker is still dismissed below.
        if (!TextUtils.isEmpty(s)) {
            //跳转到门店选择页面
            val parameter = RNPageParameter()
            parameter.rctModule = "mcdaddress"
            parameter.rctModuleName = "storeSelect"
            val map = HashMap<String, Any>()
            val output = StoreInfoOutput()
            output.code = s
            map["storeInfo"] = output
            // The store info passed on carries only the code, and sourcePage is sent as "" when
            // null.
            map["selectStoreCheckType"] = 2
            map["sourcePage"] = sourcePage ?: ""
            try {
                // If encoding throws, the parameters stay unset and the page is still opened.
                parameter.rctModuleParams = JsonUtil.encode(map)
            } catch (e: java.lang.Exception) {
            }

            UrlRouter.openRnPageWithParams(
                activity,
                "com.elrotia.library.rn.McdReactNativeActivity",
                parameter
            )
        }
        dismiss()
    }

    override fun onItemClick(output: StoreInfoOutput?) {
        if (output == null) {
            return
        }
        // indexOf uses equality. For a store not in stores it gives -1, so no view is highlighted
        // and confirming sends no callback. For example, with three stores and a tap on the
        // second, selectedIndex is 1 and only the view at position 1 is marked.
        selectedIndex = stores.indexOf(output)
        var index = 0
        for (storeItemView in storeItemViews) {
            storeItemView?.updateSelected(index == selectedIndex)
            index++
        }
        selectStoreText?.text = activity.getString(R.string.ok)
    }
}
