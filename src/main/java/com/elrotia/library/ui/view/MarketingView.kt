/*
 * Shows a popup marketing overlay from a MarketingOutput. It stays GONE until a locally stored
 * display record allows it and its images have loaded with Glide. setData applies the per-id
 * frequency rules and picks either one item or a row of three. adjustLayoutSize sizes the box from
 * the image's aspect ratio. Clicks and closes go to the MarketingListener (none are delivered if
 * no listener is set). recordDisplay then writes a timestamp to the marketing DAO, and the next
 * setData reads it back to decide whether to show again.
 */
package com.elrotia.library.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.elrotia.library.R
import com.elrotia.library.database.McdAppDatabase
import com.elrotia.library.model.MarketingInfo
import com.elrotia.library.model.MarketingItem
import com.elrotia.library.model.MarketingOutput
import com.elrotia.library.utils.ExtendUtil
import app.api.AppConfig
import app.db.entity.MarketingEntity
import app.router.UrlRouter
import app.ui.listener.RoundedBitmapTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.util.ArrayList
import java.util.Calendar
import kotlin.jvm.JvmOverloads

/**
 * 营销类型
 */
class MarketingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : RelativeLayout(context, attrs, defStyleAttr) {

    private var adContainer: RelativeLayout ?= null
    private var adImage: ImageView ?= null
    private var closeImage: ImageView ?= null
    private var adButton: Button?= null
    private var moreLayout: LinearLayout? = null
    internal var listener: MarketingListener? = null
    /**
     * Set by setData and read by the click and close handlers and by recordDisplay; while null,
     * callbacks receive empty names and zero types and nothing is recorded.
     */
    internal var marketingInfo: MarketingInfo? = null
    /**
     * Filled only by showSingleItem from the first item; showImage reads it, so it is null until
     * showSingleItem has run.
     */
    private var actionType: Int? = null
    private var actionUrl: String ?= ""

    init{
        val root = inflate(context, R.layout.lib_layout_marketing_view, this)
        // The whole view starts hidden and is made VISIBLE only inside the image-load callbacks.
        root.visibility = View.GONE
        adContainer = root.findViewById(R.id.rl_ad)
        closeImage = root.findViewById(R.id.iv_ad_close)
        // 消费点击事件, 不向下传递
        adContainer?.setOnClickListener { }
        // Closing hides the view, reports the close, and then records the time so the frequency
        // check in setData sees this display.
        closeImage?.setOnClickListener {
            visibility = View.GONE
            listener?.onCloseListener(marketingInfo?.name ?: "", marketingInfo?.type ?: 0, actionUrl ?: "")
            recordDisplay()
        }
    }

    /**
     * Calling it again replaces the previous content; a missing pop or a missing item list just
     * hides the view.
     */
    fun setData(data: MarketingOutput?){
        if (data == null || data.pop == null || data.pop!!.items == null){
            visibility = View.GONE
        }else{
            // Removes any item layout inflated by an earlier call, so repeated setData calls don't
            // stack layouts inside the container.
            adContainer?.removeAllViews()
            val marketingData = data.pop
            if (marketingData == null) {
                visibility = GONE
                return
            }
            marketingInfo = marketingData
            val id = marketingData.id
            // 查询是否已经展示过
            val entity = queryDisplayRecord(id)
            if (entity != null && entity.freq == 2){
                // 已经展示过一次, 不再进行展示
                visibility = GONE
                return
            }
            entity?.run {
                // 存在记录
                if (freq == 1){
                    // 每天只显示一次
                    val lastTipDate = time
                    val nowTime = System.currentTimeMillis()
                    // Two checks are combined. More than 24 hours always counts as a new day.
                    // Otherwise only the day-of-month is compared: last shown 23:00 on the 5th and
                    // now 01:00 on the 6th is 2 hours, but 5 != 6, so it shows again.
                    val isTimeout = (nowTime - lastTipDate) > 24 * 60 * 60 * 1000
                    // 是否超过一天
                    val isDiffDay = if (!isTimeout){
                        val currentDate = Calendar.getInstance()
                        currentDate.timeInMillis = nowTime
                        val currentDay: Int = currentDate.get(Calendar.DAY_OF_MONTH) //日
                        val lastDate = Calendar.getInstance()
                        lastDate.timeInMillis = lastTipDate
                        val lastDay: Int = lastDate.get(Calendar.DAY_OF_MONTH) //日
                        currentDay != lastDay
                    } else{
                        true
                    }
                    if (!isDiffDay){
                        visibility = GONE
                        return
                    }
                }
            }
            // drawStyle 3 or 4 wins over style, so prize-draw popups always use the single-item
            // layout.
            when (marketingData.drawStyle){
                3, 4 -> {
                    // 抽取奖品的弹框形式
                    showSingleItem(marketingData)
                }
                else -> {
                    when (marketingData.style) {
                        1, 3, 4 -> {
                            // 单个营销位
                            showSingleItem(marketingData)
                        }
                        2 -> {
                            // 多个营销位
                            moreLayout = LayoutInflater.from(context).inflate(R.layout.lib_layout_include_marketing_three, adContainer).findViewById(R.id.ll_more)
                            val items = marketingData.items
                            // Anything other than exactly three items loads nothing, so the view
                            // stays GONE.
                            if (items != null && items.size == 3 ){
                                showMultiItems(0, items, 0F, 0F ,ArrayList())
                            }
                        }
                        else -> {
                            visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    fun setListener(listener: MarketingListener){
        this.listener = listener
    }

    /**
     * Loads the three images one after another, each Glide callback recursing with the next index,
     * and gathers the bitmaps in list. w and h are fixed by the first image: a 200x300 bitmap
     * gives w=600 (width times three) and h=300, and later images keep those values.
     */
    private fun showMultiItems(imageIndex: Int, items: ArrayList<MarketingItem>, w: Float, h: Float, list: ArrayList<Bitmap>){
        if (context is Activity) {
            if ((context as Activity).isFinishing) {
                return
            }
            if ((context as Activity).isDestroyed) {
                return
            }
        }
        // Runs once all three bitmaps have arrived, in the order they were requested.
        if (imageIndex == 3 && list.size == 3){
            // 设置宽高
            val layoutParams = adContainer?.layoutParams
            val lp = layoutParams as? RelativeLayout.LayoutParams
            adjustLayoutSize(w, h, lp)
            // The fitted width is split evenly, e.g. 900 px gives 300 px per child.
            val singleWidth = (lp?.width ?: 0) / 3
            val height = lp?.height
            val childCount = moreLayout?.childCount ?: throw NullPointerException()
            for (index in 0 until childCount){
                val childLayout = (moreLayout?.getChildAt(index)) as? RelativeLayout ?: return
                val childImage = childLayout.getChildAt(0) as? ImageView ?: return
                childImage.layoutParams?.height = height!!
                childImage.layoutParams?.width = singleWidth
                childImage.setImageBitmap(list[index])
                val button = childLayout.getChildAt(1) as? Button ?: return
                // Tapping a child image acts as tapping its button, which reports that item's own
                // title, url and actionType.
                childImage.setOnClickListener { button.callOnClick() }
                button.setOnClickListener {
                    val item = items[index]
                    listener?.onClickListener(item.title ?: "", marketingInfo?.style ?: 0, marketingInfo?.type ?: 0, item.url ?: "", item.actionType)
                    visibility = View.GONE
                    recordDisplay()
                }
            }
            this.visibility = View.VISIBLE
            AppConfig.markInitialized()
            // 消费触摸事件
            setOnTouchListener { _, _ -> true }
            list.clear()
            return
        }
        Glide.with(context).asBitmap().load(items[imageIndex].img).into(object: SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bitmapHeight = resource.height.toFloat()
                val bitmapWidth = resource.width.toFloat()
                val realWidth = if (w == 0F) bitmapWidth * 3 else w
                val realHeight = if (h == 0F) bitmapHeight else h
                list.add(resource)
                showMultiItems(imageIndex + 1, items, realWidth, realHeight, list)
            }
        })
    }

    /**
     * Reuses adImage and adButton from showSingleItem, so it needs a prior setData that took the
     * single-item path. Its button always reports style 3 and type 2 and does not call
     * recordDisplay.
     */
    fun showImage(url: String?, isLoginSuc: Boolean){
        if (isLoginSuc){
            if (actionType != 1) {
                loadImage(url, adImage)
                adImage?.setOnClickListener {
                    if (AppConfig.safeEnabled) {
                        adButton?.callOnClick()
                    }
                }
                adButton?.setOnClickListener (object: OnClickListener {
                    override fun onClick(v: View?) {
                        visibility = View.GONE
                        listener?.onClickListener(marketingInfo?.name?:"", 3, 2, actionUrl?:"", actionType)
                    }

                })
            } else {
                visibility = View.GONE
            }
        } else {
            visibility = View.GONE
        }
    }


    /**
     * Inflates the one-item layout into the container and uses only the first item, even when more
     * are present.
     */
    private fun showSingleItem(data: MarketingInfo){
        val view = LayoutInflater.from(context).inflate(R.layout.lib_layout_include_marketing_one, adContainer)
        adImage = view.findViewById(R.id.iv_ad)
        adButton = view.findViewById(R.id.btn_ad)
        val dataList = data.items
        // With no items, no image loads, so the view never becomes visible.
        if (dataList == null || dataList.size == 0){
            return
        }
        val singleItemData = dataList[0]
        actionType = singleItemData.actionType
        actionUrl = singleItemData.url
        loadImage(singleItemData.img, adImage)
        adImage?.setOnClickListener {
            if (AppConfig.safeEnabled) {
                adButton?.callOnClick()
            }
        }
        adButton?.setOnClickListener {
            // A logged-out tap only opens the login screen; the view stays up and no display is
            // recorded.
            if (!AppConfig.isLoggedIn()) {
                UrlRouter.startComponentDefault(context, "ComponentUser", "login")
                return@setOnClickListener
            } else {
                val dataType = data.type
                if (dataType == 2) {
                    // 抽奖形式
                    if (data.drawStyle == 3) {
                        val loadimg = singleItemData.loadingImg
                        var isRepeat = true
                        if (!loadimg.isNullOrBlank()) {
                            isRepeat = false
                            loadImage(loadimg, adImage)
                        }
                        listener?.onOpenLuckListener(singleItemData.actionType?: 0, singleItemData.activityCode?: "", isRepeat)
                    } else if (data.drawStyle == 4) {
                        listener?.onClickListener(data.name?: "", data.style?: 0, dataType?: 0, singleItemData.url?: "", singleItemData.actionType)
                        visibility = View.GONE
                    } else{
                        visibility = View.GONE
                    }
                } else {
                    listener?.onClickListener(singleItemData.title?: "", data.style?: 0, dataType?: 0, singleItemData.url?: "", singleItemData.actionType)
                    visibility = View.GONE
                }
            }
            // Reached by every logged-in branch, so any real click updates the display record.
            recordDisplay()
        }
    }

    /**
     * 显示
     */
    private fun loadImage(url: String?, imageView: ImageView?){
        // Glide.with rejects a destroyed Activity, so loading is skipped for a finishing or
        // destroyed host.
        if (context is Activity) {
            if ((context as Activity).isFinishing) {
                return
            }
            if ((context as Activity).isDestroyed) {
                return
            }
        }
        url?:return
        val params = imageView?.layoutParams as RelativeLayout.LayoutParams
        if (context is Activity) {
            if ((context as Activity).isFinishing) {
                return
            }
            if ((context as Activity).isDestroyed) {
                return
            }
        }
        // Decodes to a bitmap first only to learn its intrinsic size, which drives
        // adjustLayoutSize before anything is shown.
        Glide.with(context).asBitmap().load(url).into(object: SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bitmapHeight = resource.height.toFloat()
                val bitmapWeight = resource.width.toFloat()
                adjustLayoutSize(bitmapWeight, bitmapHeight, params)
                // GIF URLs are loaded again straight into adImage so they animate. Other images
                // reuse the decoded bitmap with a center crop and 10-unit rounded corners.
                if (!TextUtils.isEmpty(url) && url!!.endsWith(".gif")) {
                    Glide.with(context).load(url).into(adImage!!)
                    visibility = View.VISIBLE
                    AppConfig.markInitialized()
                } else {
                    Glide.with(context).load(resource).apply(RequestOptions().transform(CenterCrop(), RoundedBitmapTransform(context, 10f, 10f, 10f , 10f))).into(imageView!!)
                    visibility = View.VISIBLE
                    AppConfig.markInitialized()
                }
            }
        })
    }

    /**
     * Fits the box to the image's aspect ratio: the width is the scaled 325 value and the height
     * is capped. For example, with a width of 325 and a cap of 450, ratio 1.0 gives 325x325. Ratio
     * 2.0 would need 650, so the result is 450/2 = 225 wide by 450 high.
     */
    private fun adjustLayoutSize(w: Float, h: Float, lp: RelativeLayout.LayoutParams?){
        // Zero sizes or missing params leave the layout unchanged, which also avoids dividing by a
        // zero width.
        if (h == 0F || w == 0F || lp == null) {
            return
        }
        val margin = 250
        val maxWidth: Float = ExtendUtil.getRatioHeight(275F).toFloat()
        val maxHeight: Float = ExtendUtil.getRatioHeight(450F).toFloat()
        val defaultWidth: Float = ExtendUtil.getRatioHeight(295F).toFloat()
        val gifWidth: Float = ExtendUtil.getRatioHeight(325F).toFloat()
        //高宽比
        val ratio = h/w
        //--- 获取最大高度
        var realMaxHeight = AppConfig.screenHeight - AppConfig.getStatusHeight() - ExtendUtil.dip2px(context, margin.toFloat())
        realMaxHeight = if (maxHeight <= realMaxHeight) maxHeight.toInt() else realMaxHeight
        // 宽度当做某个值, 高度按比例缩放
        if ((gifWidth * ratio) < realMaxHeight){
            lp.height = (gifWidth * ratio).toInt()
            lp.width = gifWidth.toInt()
        } else{
            val newWidth = realMaxHeight/ratio
            if (newWidth <= gifWidth){
                lp.width = newWidth.toInt()
                lp.height = realMaxHeight
            } else {
                // 如果长图高度 比 营销位高度大
                lp.width = defaultWidth.toInt()
                val newHeight = defaultWidth * ratio
                lp.height = newHeight.toInt()
            }
        }
    }

    /**
     * Host callbacks. The extra parameter carries the item or action URL, and onOpenLuckListener
     * is used only for drawStyle 3 prize draws.
     */
    interface MarketingListener{

        fun onClickListener(name: String, style: Int, type: Int, extra: String, actionType: Int?)

        fun onCloseListener(name: String, type: Int, extra: String)

        fun onOpenLuckListener(actionType: Int, activityCode: String, isRepeat: Boolean)

    }

    /**
     * A null id skips the database entirely and counts as "never shown".
     */
    private fun queryDisplayRecord(id: Int?): MarketingEntity?{
        id ?: return null
        // 查询是否已经展示过
        return McdAppDatabase.getDatabase(context).marketingDao().findById(id)
    }

    /**
     * Inserts a record with the current time and the marketing freq on first display. Later
     * displays only refresh the time, so the stored freq stays whatever was first saved. Nothing
     * is written when id or freq is null.
     */
    internal fun recordDisplay(){
        val data = this.marketingInfo
        val id = data?.id
        val freq = data?.freq
        id ?: return
        freq ?: return
        val entity = queryDisplayRecord(id)
        if (entity == null){ // 用户没有展示过
            val newMarketingLog = MarketingEntity(id, System.currentTimeMillis(), freq)
            McdAppDatabase.getDatabase(context).marketingDao().insert(newMarketingLog)
        } else{ // 用户已经展示过
            entity.time = System.currentTimeMillis()
            McdAppDatabase.getDatabase(context).marketingDao().update(entity)
        }
    }
}
