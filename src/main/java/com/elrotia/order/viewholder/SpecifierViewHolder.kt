/*
 * Binds one group-order card in a RecyclerView and handles taps on it. bind saves the order and
 * listener in fields, fills the texts, enlarges the member count, shows one avatar per user and
 * one button per action, and tags each clickable view with an object. onClick picks its branch by
 * that tag's type: an order opens a React Native group-buying page, an ActionItem shares or is
 * passed to the listener, and a String opens store selection. bind must run before any click,
 * since onClick reads most values from the saved order field rather than from the tag.
 */
package com.elrotia.order.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.SharedDataInfo
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.order.R
import com.elrotia.order.model.list.ActionItem
import com.elrotia.order.model.list.CardItem
import com.elrotia.order.model.list.SplicingOrder
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.api.AppConfig
import app.api.AppNames
import app.api.share.MiniProgramHelper
import app.router.UrlRouter
import app.order.listener.CardActionListener

/**
 * The holder is the single click listener for the content area, the store name and every shown
 * action button.
 */
class SpecifierViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    /**
     * Set on each bind and read again in onClick, so a click always acts on the order bound last.
     */
    private var order: SplicingOrder? = null
    private var actionListener: CardActionListener? = null
    private var storeNameView: TextView? = view.findViewById(R.id.tv_shop)
    private var statusView: TextView? = view.findViewById(R.id.tv_status)
    private var categoryNameView: TextView? = view.findViewById(R.id.tv_icon)
    private var headersView: ViewGroup? = view.findViewById(R.id.headers_view)
    private var contentView: View? = view.findViewById(R.id.order_splicifier_content)
    private var joinedNumView: TextView? = view.findViewById(R.id.joined_num_text)
    private var progressView: TextView? = view.findViewById(R.id.progress_text)
    private var orderBtnView: ViewGroup? = view.findViewById(R.id.order_btn_view)

    fun bind(order: SplicingOrder?, actionListener: CardActionListener) {

        this.order = order
        this.actionListener = actionListener

        storeNameView?.text = order?.storeName

        categoryNameView?.text = order?.categoryName

        statusView?.text = order?.orderStatus

        val total = order?.userTotal ?: 0

        val countText = itemView.context.getString(R.string.order_splicing_count, total)

        val builder = SpannableStringBuilder(countText)

        // The span covers the first match of the count's digits in the formatted text; for total
        // 12, end is start + 2.
        val start = builder.indexOf(total.toString(), 0, true)

        val end = start + total.toString().length

        // The true flag makes 16 a dp value, so the number scales with screen density.
        builder.setSpan(AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        builder.setSpan(TypefaceSpan("monospace"), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        joinedNumView?.text = builder

        // The format arguments are userDone then userInProgress, each 0 when the order or the
        // value is null.
        progressView?.text = itemView.context.getString(R.string.order_splicing_progress, order?.userDone ?: 0, order?.userInProgress ?: 0)


        contentView?.setOnClickListener(this)
        contentView?.tag = order

        storeNameView?.setOnClickListener(this)
        storeNameView?.tag = order?.storeCode

        // orderType is compared as the string "2"; any other value, including null, gets the
        // pickup background.
        categoryNameView?.background = if(order?.orderType == 2.toString()) itemView.context.getDrawable(R.drawable.order_fragment_bg_mds)
         else itemView.context.getDrawable(R.drawable.order_fragment_bg_pickup)

        // Skipped when the container has no children. An empty or null users list still passes,
        // and then every McdImage is hidden.
        if (headersView?.childCount != 0) {

            // Example: 3 users and 5 McdImage slots show the first three avatars and hide the last
            // two.
            val headViewCount = order?.users?.size ?: 0

            // Only McdImage children are counted as avatar slots
            var index = 0

            headersView!!.children.forEach { view ->

                if (view is McdImage) {

                    if (headViewCount > index) {

                        view.setCircleImageUrl(order?.users?.get(index)?.headImage)
                        view.visibility = View.VISIBLE
                    } else {

                        view.visibility = View.GONE
                    }
                    index++
                }
            }
        }

        // oldBtnCount starts at the total number of children but only drops for TextView children.
        var oldBtnCount = orderBtnView?.childCount ?: 0
        var btnCount = order?.orderActionList?.size ?: 0

        if(oldBtnCount != 0) {

            orderBtnView!!.children.forEach {

                if(it is TextView) {

                    oldBtnCount--

                    if(oldBtnCount >= btnCount) {
                        it.visibility = View.GONE

                    } else {

                        btnCount--

                        it.visibility = View.VISIBLE

                        it.text = order?.orderActionList?.get(btnCount)?.name

                        it.tag = order?.orderActionList?.get(btnCount)

                        it.setOnClickListener(this)
                    }
                }
            }
        }
    }

    /**
     * Dispatch depends on what bind stored in the tag. A null tag, or any other type, does
     * nothing.
     */
    override fun onClick(v: View?) {

        val model = v?.tag

        if(model  is SplicingOrder) {

            val info = RNPageParameter()

            info.rctModule = "mcdproduct"

            info.rctModuleName = "collaborateBuying"

            // Both values come from the order field, not the tag. beType is sent as a one-element
            // list holding its string form.
            val params = hashMapOf(
                Pair("sc", order?.storeCode),
                Pair("beType", listOf(order?.beType.toString()))
            )

            info.rctModuleParams = JsonUtil.encode(params as Map<String, Any>)

            // This branch opens from the current top activity, while the store branch below uses
            // the item's own context.
            UrlRouter.openRnPageWithParams(

                McdLifecycleCallback.getInstance().topActivity,
                "com.elrotia.library.rn.McdReactNativeActivity",
                info
            )
        }

        if(model is ActionItem) {

            // Action codes other than these two are ignored.
            when(model.code) {

                "invitePin" -> {

                    val context = itemView.context

                    // Any exception while creating the API counts as WeChat not installed.
                    val isWxInstalled = if (context != null) {
                        try {
                            val mApi: IWXAPI = WXAPIFactory.createWXAPI(context.applicationContext, AppNames.appName)
                            mApi.isWXAppInstalled
                        } catch (e: Exception) {
                            false
                        }
                    } else {
                        false
                    }

                    if(!isWxInstalled) {

                        // The not-installed message is filled in with the WeChat display name. A
                        // toast is shown and no share happens.
                        val tips = itemView.context.getString(com.elrotia.library.R.string.lib_share_not_installed, itemView.context.getString(com.elrotia.library.R.string.lib_share_wechat_name))

                        DialogUtil.showShortPromptToast(itemView.context, tips)
                        return
                    } else {

                        val beType = order?.beType

                        // beType 1 maps to 15, 6 maps to 13, and every other value, null included,
                        // maps to 14.
                        val pageType: Int = when (beType) {
                            1 -> { 15 }
                            6 -> { 13 }
                            else -> { 14 }
                        }

                        var sharedData: SharedDataInfo? = null

                        // The first saved entry whose page equals pageType is used. If the list is
                        // absent or nothing matches, the title falls back to the fixed text and
                        // the image is null.
                        val shareSharedPForConf =
                            (SharedPreferenceUtil.getSharedPreferenceData(itemView.context, "share_config") as ArrayList<SharedDataInfo>?)

                        if (shareSharedPForConf != null) {

                            for (data in shareSharedPForConf) {

                                if (data.page == pageType) {

                                    sharedData = data
                                    break
                                }
                            }
                        }

                        val shareModel = ShareModel()
                        shareModel.title = sharedData?.title ?: "拼单"
                        shareModel.imageUrl = sharedData?.image
                        shareModel.thumbUrl = sharedData?.image
                        // The mini-program path carries the order's pinId as its id query value.
                        shareModel.path = "product/pages/collaborateBuying/index?id=${order?.pinId}"
                        shareModel.url = "https://tracking.example/r/U"
                        shareModel.userName = AppConfig.channel

                        // The notice toast is shown before the share starts, not after it ends.
                        DialogUtil.showShortPromptToast(itemView.context, itemView.context.getString(com.elrotia.library.R.string.lib_share_notice))
                        MiniProgramHelper.shareMiniProgram(itemView.context, shareModel, 0)

                    }
                }

                "cancelPin" -> {

                    // Cancelling is passed on with the held order wrapped in a new CardItem, so
                    // the listener decides what happens.
                    actionListener?.onCardAction(model, CardItem().apply {

                        order = this@SpecifierViewHolder.order
                    })
                }
            }

            return
        }

        // Only the store name gets a String tag, its storeCode, so this branch handles store-name
        // taps.
        if (model is String && order != null) {

            val info = RNPageParameter()

            info.rctModule = "mcdaddress"

            info.rctModuleName = "storeSelect"

            val map = hashMapOf<String, Any>()

            // storeInfo is always added, even when its code is null. storeCode and beType are
            // added only when non-null.
            val storeInfo = StoreInfoOutput()

            storeInfo.code = order?.storeCode

            map["storeInfo"] = storeInfo

            map["selectStoreCheckType"] = "2"

            if (order?.storeCode != null)
                map["storeCode"] = order?.storeCode!!

            if (order?.beType != null)
                map["beType"] = order?.beType!!

            map["sourcePage"] = "订单列表页"
            try {
                info.rctModuleParams = JsonUtil.encode(map)
            } catch (e: Exception) {
                // page still opens without params if encoding fails
            }

            UrlRouter.openRnPageWithParams(
                itemView.context,
                "com.elrotia.library.rn.McdReactNativeActivity",
                info
            )

            return
        }
    }
}
