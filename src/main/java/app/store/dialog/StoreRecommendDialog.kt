/*
 * Full-screen dialog that shows a current store and up to two recommended stores, lets the user
 * pick one, and reports the choice. bindStores fills storeList and the three item views, and
 * resets the selection to index 0. Item taps set selectedIndex and change the confirm button's
 * text. The confirm button reads storeList[selectedIndex], calls onChangeStore only for a non-zero
 * index, and tracks the choice. show and dismiss slide and fade the content, and the real dismiss
 * runs only after the exit animation stops.
 */
package app.store.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.product.tracking.ProductTracker
import app.router.UrlRouter
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.model.store.StoreTag
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.RecommendStoreItemView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.product.R
import java.util.PriorityQueue

/**
 * 餐厅推荐对话框
 */
class StoreRecommendDialog(val activity: Activity) :
    Dialog(activity) {

    /**
     * Assigned in init, so show and dismiss can animate it without a null check.
     */
    private lateinit var rootView: View

    private var dialogBackground: View? = null
    private var dialogContainer: View? = null
    private var selectStoreText: TextView? = null
    private var moreStoreLayout: LinearLayout? = null

    private var currentStoreView: RecommendStoreItemView? = null
    private var recommendOneView: RecommendStoreItemView? = null
    private var recommendTwoView: RecommendStoreItemView? = null
    private var lastStoreCodes: String? = null //上一次展示的店铺编码(去重)


    /**
     * Index 0 is always the current store; indexes 1 and 2 match recommendOneView and
     * recommendTwoView.
     */
    private var storeList = ArrayList<StoreInfoOutput>()
    /**
     * Gets onChangeStore from the confirm button and onJumpStoreList from the more-stores row.
     */
    var storeListener: StoreSelectListener? = null
    private var selectedIndex = 0 //当前选中下标

    init {
        //1)初始化视图
        var view = LayoutInflater.from(activity).inflate(R.layout.product_dialog_recommend_store, null)
        setContentView(view)

        //2)查找视图
        rootView = findViewById(R.id.root_view)
        dialogBackground = findViewById(R.id.view_dialog_bg)
        dialogContainer = findViewById(R.id.rl_dialog)
        selectStoreText = findViewById(R.id.tv_select_store)
        moreStoreLayout = findViewById(R.id.more_store_layout)

        currentStoreView = findViewById(R.id.current_store)
        recommendOneView = findViewById(R.id.recommend_one_view)
        recommendTwoView = findViewById(R.id.recommend_two_view)

        //3)点击调整
        dialogBackground?.setOnClickListener {
            dismiss()
        }
        // Android's setOnClickListener marks the view clickable even with a null listener, so taps
        // inside the container are consumed and do not reach the background, which dismisses the
        // dialog.
        dialogContainer?.setOnClickListener(null)

        selectStoreText?.setOnClickListener {
            // dismiss only starts the exit animation, so storeList is still readable below.
            dismiss()
            /**
             * 埋点
             */
            ProductTracker.trackPopupClick("餐厅推荐" , ProductTracker.getBelongPage() , "" , "去点餐" , "餐厅推荐弹窗")
            // Guards against a list that was never bound or is empty, where index 0 does not
            // exist; the click is still tracked above.
            if (selectedIndex < 0 || selectedIndex >= storeList.size) {
                return@setOnClickListener
            }

            // Index 0 is the store already in use, so only another index means a change.
            if(selectedIndex != 0){
                //切换门店
                storeListener?.onChangeStore(storeList[selectedIndex])
            }


            // is_default_restaurant is true when the user kept the current store; storeList[0] is
            // tracked as the location store, to compare with the chosen one.
            val hasSetDefaultRestaurant = selectedIndex == 0
            val selectStoreData = storeList[selectedIndex]
            val recommendStoreData = storeList[0]
            AppTrackUtil.track("selectRestaurant" , mapOf("page_source" to "餐厅推荐弹窗"
                , "is_default_restaurant" to hasSetDefaultRestaurant
                , "us_distance" to selectStoreData?.distanceText
                , "us_code" to selectStoreData?.code
                , "us_name" to selectStoreData?.name
                , "loc_us_distance" to recommendStoreData?.distanceText
                , "loc_us_name" to recommendStoreData?.name
                , "loc_us_code" to recommendStoreData?.code
            ))
        }

        moreStoreLayout?.setOnClickListener {
            dismiss()
            /**
             * 埋点
             */
            ProductTracker.trackPopupClick("餐厅推荐" , ProductTracker.getBelongPage() , "" , "更多餐厅" , "餐厅推荐弹窗")
            storeListener?.onJumpStoreList()
        }

        //4)回调
        currentStoreView?.setCallBack(object : RecommendStoreItemView.Callback {
            // Index 0 is the current store; the other two views are deselected so only one looks
            // chosen.
            override fun onItemClick(store: StoreInfoOutput?) {
                selectedIndex = 0
                recommendOneView?.updateSelected(false)
                recommendTwoView?.updateSelected(false)
                updateSelectButton(store)
            }

            // The delivery code opens the store select page, then the dialog closes.
            override fun onCodeClick(deliveryCode: String?) {
                openStoreSelect(deliveryCode)
                dismiss()
            }
        })

        // Same as the current-store callback, but selects index 1.
        recommendOneView?.setCallBack(object : RecommendStoreItemView.Callback {
            override fun onItemClick(store: StoreInfoOutput?) {
                selectedIndex = 1
                currentStoreView?.updateSelected(false)
                recommendTwoView?.updateSelected(false)
                updateSelectButton(store)
            }

            override fun onCodeClick(deliveryCode: String?) {
                openStoreSelect(deliveryCode)
                dismiss()
            }
        })

        // Same pattern for index 2, the second recommended store.
        recommendTwoView?.setCallBack(object : RecommendStoreItemView.Callback {
            override fun onItemClick(store: StoreInfoOutput?) {
                selectedIndex = 2
                recommendOneView?.updateSelected(false)
                currentStoreView?.updateSelected(false)
                updateSelectButton(store)
            }

            override fun onCodeClick(deliveryCode: String?) {
                openStoreSelect(deliveryCode)
                dismiss()
            }
        })

        //5)窗口设置
        val params = window?.attributes
        // Fills the whole screen so the background view can catch taps outside the container.
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.setAttributes(params)

        // Translucent status flag lets the content draw under the status bar.
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.setBackgroundDrawableResource(R.color.lib_transparent)

        //6)状态栏透明，导航栏白色
        window?.statusBarColor = Color.TRANSPARENT
        window?.navigationBarColor = Color.WHITE
    }

    /**
     * Colors are set again because dismiss turns the navigation bar transparent.
     */
    override fun show() {
        window?.statusBarColor = Color.TRANSPARENT
        window?.navigationBarColor = Color.WHITE
        // Skips showing when ExtendUtil reports the activity as destroyed.
        if (ExtendUtil.isActivityDestroy(activity)) return
        super.show()
        // Slides the content up from 300 px below and fades it in over 250 ms.
        ViewAnimator.animate(rootView)
            .property("translationY", *floatArrayOf(300f, 0f))
            .property("alpha", *floatArrayOf(0f, 1f))
            .duration(250)
            .start()
    }

    /**
     * Reverses the show animation over 200 ms; the dialog stays attached until the animation
     * stops.
     */
    override fun dismiss() {
        window?.navigationBarColor = Color.TRANSPARENT
        ViewAnimator.animate(rootView)
            .property("translationY", *floatArrayOf(0f, 300f))
            .property("alpha", *floatArrayOf(1f, 0f))
            .duration(200)
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    // Qualified super avoids calling this override again, which would restart the
                    // animation.
                    super@StoreRecommendDialog.dismiss()
                }
            }).start()
    }

    /**
     * Each call records a popup exposure, replaces storeList and resets the selection to the
     * current store.
     */
    fun bindStores(storeData: MutableList<StoreInfoOutput>){

        //1)面板埋点
        ProductTracker.trackPopupExpose("餐厅推荐" , ProductTracker.getBelongPage() , "餐厅推荐弹窗")

        //2)更新数据
        storeList.clear()
        storeList.addAll(storeData)
        selectedIndex = 0

        //默认隐藏index:2（index:0：当前门店）
        recommendTwoView?.visibility = View.GONE
        storeData.run {
            // Index 0 binds the current store with a "current store" label tag; indexes 1 and 2
            // use each store's first tag, or null if it has none. A store at index 3 or above
            // reaches the else branch, whose return leaves bindStores.
            forEachIndexed { index, storeData ->
                if (storeData != null){
                    when(index){
                        0-> {
                            //推荐当前门店
                            currentStoreView?.visibility = View.VISIBLE
                            // Builds a tag carrying the current-store label string from resources,
                            // instead of using the store's own tags.
                            var mTag =  StoreTag()
                            mTag.label = activity.getString(R.string.product_recommend_current_store)
                            currentStoreView?.bindData(storeData, mTag)
                            currentStoreView?.updateSelected(true)
                            /**
                             * 更新选中按钮文案
                             */
                            updateSelectButton(storeData)
                        }
                        1-> {
                            recommendOneView?.visibility = View.VISIBLE
                            recommendOneView?.bindData(storeData, storeData?.tags?.getOrNull(0))
                            recommendOneView?.updateSelected(false)
                        }
                        2-> {
                            recommendTwoView?.visibility = View.VISIBLE
                            recommendTwoView?.bindData(storeData, storeData?.tags?.getOrNull(0))
                            recommendTwoView?.updateSelected(false)
                        }
                        else -> return
                    }
                }
            }

        }

    }

    /**
     * The first call only stores the key and returns false. Later calls return true only when the
     * new key equals the stored one, and store any new key. For example, codes A,B then A,B give
     * false, then true; a following A,C gives false.
     */
    fun isSameStoreList(storeData: MutableList<StoreInfoOutput>?): Boolean {
        if(lastStoreCodes == null){
            lastStoreCodes = buildStoreCodeKey(storeData)
            return false
        }
        val newKey = buildStoreCodeKey(storeData)
        if(newKey != lastStoreCodes){
            lastStoreCodes = newKey
            return false
        }
        return true
    }

    /**
     * A null store leaves the text unchanged. businessStatus 0 together with isReservation 1 shows
     * the appointment text; any other pair shows the confirm text.
     */
    fun updateSelectButton(store: StoreInfoOutput?) {
        if (store == null) return
        if (store.businessStatus == 0 && store.isReservation == 1) {
            selectStoreText?.text = activity.getString(R.string.product_appointment)
        } else {
            selectStoreText?.text = activity.getString(R.string.product_recommend_store_confirm)
        }
    }

    /**
     * Null or empty codes open nothing. The React Native store-select page gets a StoreInfoOutput
     * carrying only this code, a check type of 2 and the current page as source.
     */
    private fun openStoreSelect(deliveryCode: String?) {
        if (TextUtils.isEmpty(deliveryCode)) return
        var mcdPageParameter = RNPageParameter()
        mcdPageParameter.rctModule = "mcdaddress"
        mcdPageParameter.rctModuleName = "storeSelect"
        val params = HashMap<String, Any?>()
        val storeInfo = StoreInfoOutput()
        storeInfo.code = deliveryCode
        params["storeInfo"] = storeInfo
        params["selectStoreCheckType"] = 2
        params["sourcePage"] = ProductTracker.getBelongPage()
        // If encoding throws, rctModuleParams stays unset and the page still opens.
        try {
            mcdPageParameter.rctModuleParams = JsonUtil.encode(params)
        } catch (e: Exception) {
            //编码失败时忽略
        }
        UrlRouter.openRnPageWithParams(activity, "com.elrotia.library.rn.McdReactNativeActivity", mcdPageParameter)
    }

    /**
     * A null list gives the string of an empty queue. Otherwise the code of each non-null store
     * goes into a PriorityQueue, and the queue's toString becomes the key.
     */
    fun buildStoreCodeKey(storeList: MutableList<StoreInfoOutput>?): String {
        val storeCodes = PriorityQueue<String>()
        storeList?.forEach { store ->
            if (store != null) {
                storeCodes.add(store.code)
            }
        }
        return storeCodes.toString()
    }

    /**
     * Implemented by the dialog's caller to receive the user's store choice or a request to open
     * the full store list.
     */
    interface StoreSelectListener {
        fun onChangeStore(store: StoreInfoOutput?)
        fun onJumpStoreList()
    }
}
