/*
 * Shows one recommended store as a card. bindData passes a StoreInfoOutput's fields to bindViews,
 * which fills or hides the title, theme logo, address, distance, tag and photo views and moves the
 * title layout's margins and constraints to suit what stays visible. It then estimates how many
 * lines the title takes at 16sp and drops title and subtitle to 14sp when that estimate exceeds
 * two. It stores the result in lineCount and attaches RecommendStoreLayoutListener to the title's
 * tree observer. A card tap selects the card and reports the store through Callback.onItemClick,
 * and a photo tap reports the store code through onCodeClick. lineCount, childIndex, titleLayout
 * and the companion accessors are reachable from outside so that addTagView and code beyond this
 * class can work with them.
 */
package com.elrotia.library.ui.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.api.AppConfig
import app.ui.listener.RecommendStoreLayoutListener
import app.ui.listener.RecommendTitleLayoutListener
import app.ui.listener.RoundedBitmapTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.elrotia.library.R
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.model.store.StoreTag
import com.elrotia.library.ui.AutoLineLinearLayout
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.utils.ExtendUtil
import kotlin.math.ceil

open class RecommendStoreItemView : ConstraintLayout {

    private var storeInfo: StoreInfoOutput? = null
    /**
     * Null until the first updateSelected; the click handler treats null as not selected.
     */
    private var selected: Boolean? = null
    /**
     * Title line estimate written at the end of bindViews; addTagView lowers it by one for each
     * added tag.
     */
    var lineCount = 0
    var childIndex = 1
    var bgView: ImageView? = null
    private var selectView: ImageView? = null
    private var shopView: ImageView? = null
    private lateinit var titleTv: TextView
    private lateinit var subTitleTv: TextView
    private var callBack: Callback? = null
    var addressTv: TextView? = null
    private var distanceTv: TextView? = null
    private var tagTv: TextView? = null
    var titleLayout: AutoLineLinearLayout? = null
    private var themeLogo: McdImage? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }


    /**
     * Called from initViews inside the constructors, so an override runs before the subclass's own
     * property initializers have run; the layout it returns must contain the ids initViews looks
     * up.
     */
    open fun getResourceId(): Int {
        return R.layout.lib_view_recommend_store_item
    }

    /**
     * A null info leaves storeInfo and every view unchanged; the tag is bound separately from
     * info.
     */
    fun bindData(info: StoreInfoOutput?, tag: StoreTag?) {
        info?.let {
            storeInfo = info
            bindViews(
                it.shortName,
                it.address,
                it.distanceText,
                tag,
                it.mainPic,
                it.themeLogo,
                it.code,
                it
            )
        }
    }

    open fun bindViews(
        shortName: String?, address: String?, distanceText: String?, tag: StoreTag?,
        mainPic: String?, logoUrl: String?, code: String?, output: StoreInfoOutput?
    ) {
        if (titleTv != null) {
            // set shortName
            if (!TextUtils.isEmpty(shortName)) {
                titleTv?.text = shortName
                titleTv?.visibility = VISIBLE
            } else {
                titleTv?.visibility = GONE
            }
        }

        // A logo is sized to 16dp square before its URL is handed to setGlideImageUrl.
        if (themeLogo != null) {
            if (!TextUtils.isEmpty(logoUrl)) {
                val layoutParams = themeLogo?.layoutParams
                layoutParams?.width = ExtendUtil.dip2px(context, 16f)
                layoutParams?.height = ExtendUtil.dip2px(context, 16f)
                themeLogo?.setGlideImageUrl(logoUrl)
                themeLogo?.visibility = VISIBLE
            } else {
                themeLogo?.visibility = GONE
            }
        }

        if (addressTv != null) {
            if (!TextUtils.isEmpty(address)) {
                // set address
                addressTv?.text = address
                addressTv?.visibility = VISIBLE
            } else {
                addressTv?.visibility = GONE
                // With no address, the title layout is constrained to the bottom of bgView (or of
                // this view when bgView is absent) with a 15dp bottom margin.
                val layoutParams = titleLayout?.layoutParams as ConstraintLayout.LayoutParams?
                layoutParams?.bottomToBottom = bgView?.id ?: id
                layoutParams?.bottomMargin = ExtendUtil.dip2px(context, 15f)
            }
        }

        if (distanceTv != null) {
            if (!TextUtils.isEmpty(distanceText)) {
                distanceTv?.text = distanceText
                distanceTv?.visibility = VISIBLE
            } else {
                // Without a distance, the address gets a 15dp right margin instead.
                val layoutParams = addressTv?.layoutParams as ConstraintLayout.LayoutParams?
                layoutParams?.rightMargin = ExtendUtil.dip2px(context, 15f)
                distanceTv?.visibility = GONE
            }
        }

        if (tagTv != null) {
            if (!TextUtils.isEmpty(tag?.label)) {
                tagTv?.text = tag?.label
                tagTv?.visibility = VISIBLE
            } else {
                tagTv?.visibility = GONE
            }
        }

        // Only a tag value of "reservation" gets the yellow background with gray_222 text; any
        // other value or a null tag gets the default background with white text, and both are
        // applied even while tagTv is hidden.
        tagTv?.setBackgroundResource(
            if ("reservation" == tag?.value) R.drawable.lib_bg_recommend_store_tag_yellow else R.drawable.lib_bg_recommend_store_tag
        )
        tagTv?.setTextColor(
            ContextCompat.getColor(
                context, if ("reservation" == tag?.value) R.color.lib_gray_222 else R.color.lib_white
            )
        )

        val hideImg = mainPic.isNullOrEmpty()
        shopView?.let {
            // On a destroyed context bindViews returns here, so for that bind the photo click
            // listener and the line-count step below are skipped as well.
            if (ExtendUtil.isContextDestroy(context)) {
                return
            }

            // Without a photo the title layout sits 15dp from the left; with one it moves to 85dp,
            // beside the photo.
            if (hideImg) {
                val layoutParams = titleLayout?.layoutParams as ConstraintLayout.LayoutParams?
                layoutParams?.leftMargin = ExtendUtil.dip2px(context, 15f)
                it.visibility = GONE
            } else {
                // Center-crops first, then rounds all four corners with a value of 3.
                val requestOptions = RequestOptions()
                    .transforms(
                        CenterCrop(),
                        RoundedBitmapTransform(context, 3F, 3F, 3F, 3F)
                    )

                Glide.with(context).asBitmap().load(mainPic)
                    .apply(requestOptions)
                    .into(it)

                val layoutParams = titleLayout?.layoutParams as ConstraintLayout.LayoutParams?
                layoutParams?.leftMargin = ExtendUtil.dip2px(context, 85f)

                it.visibility = VISIBLE
            }
        }

        shopView?.setOnClickListener {
            callBack?.onCodeClick(code)
        }

        val title = titleTv?.text
        title?.let {
            val len: Int = title.length

            val text = titleTv?.text?.toString()
            val isEmpty = text.isNullOrEmpty()
            // 标签宽度
            val tagRemainWidth: Float = if (isEmpty.not()) {
                var width = 0f
                tagTv?.let { tag ->
                    if (tag.visibility == View.VISIBLE) {
                        width = BannerUtils.dp2px(11f) + measureTextWidth(
                            tag.text.toString(),
                            9f,
                            false
                        )
                    }
                }
                width
            } else {
                0f
            }

            // logo尺寸
            val endImageRemainWidth: Float = if (isEmpty.not()) {
                (if (themeLogo != null && themeLogo?.visibility == VISIBLE) {
                    BannerUtils.dp2px(17f).toFloat()
                } else {
                    0f
                })
            } else {
                0f
            }

            // 每行最大宽度为屏幕宽度减去 135dp
            val maxWidth: Float = if (isEmpty.not()) {
                (AppConfig.screenWidth - BannerUtils.dp2px(135f)).toFloat()
            } else {
                0f
            }
            // What the last title line has left once the tag and the 17dp logo sit beside it, e.g.
            // 675 − 60 − 51 = 564px.
            var remainWidth: Float = maxWidth - tagRemainWidth
            remainWidth -= endImageRemainWidth
            val titleLineCount: Int = if (isEmpty.not()) {
                getLineCount(
                    maxWidth,
                    remainWidth,
                    text,
                    16f
                )
            } else {
                0
            }
            // Above two lines at 16sp, title and subtitle both switch to 14sp and the count is
            // redone at 14sp; otherwise both are set back to 16sp, so a view that was shrunk on an
            // earlier bind grows again.
            val lineCount: Int = if (!isEmpty && titleLineCount > 2) {
                titleTv?.textSize = 14f
                subTitleTv.textSize = 14f
                getLineCount(
                    maxWidth,
                    remainWidth,
                    text,
                    14f
                )
            } else {
                if (!isEmpty) {
                    titleTv?.textSize = 16f
                    subTitleTv.textSize = 16f
                }
                titleLineCount
            }
            this.lineCount = lineCount
            // The listener receives this view and the title's character count taken before any
            // size change.
            val ob = titleTv?.viewTreeObserver
            if (ob != null) {
                ob.addOnGlobalLayoutListener(RecommendStoreLayoutListener(this, len))
            }

        }
    }

    /**
     * Full lines come from ceil(textWidth / maxWidth), with one more added when the last line
     * overflows remainWidth. Example with maxWidth 675 and remainWidth 564: width 1300 gives 2,
     * and since 1300 % 675 = 625 > 564 the result is 3. A title that fits on one line is never
     * bumped, and empty text gives 0.
     */
    private fun getLineCount(
        maxWidth: Float, remainWidth: Float, text: String?, textSize: Float
    ): Int {
        val textWidth: Float = measureTextWidth(
            text, textSize, true
        )
        var lineCount: Int = ceil((textWidth / maxWidth).toDouble()).toFloat().toInt()
        if (lineCount > 1) {
            val xWidth: Float = textWidth % maxWidth
            if (xWidth > remainWidth) {
                lineCount++
            }
        }
        return lineCount
    }

    /**
     * @param text 文本
     * @param textSize 文本大小
     * @return 返回测量文本总宽度
     */
    private fun measureTextWidth(text: String?, textSize: Float, textBold: Boolean): Float {
        // A new Paint is used on each call; the size is converted from sp to pixels with the
        // display metrics, so the result is in the same pixel units as maxWidth.
        val paint = Paint()
        paint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            textSize,
            context.resources.displayMetrics
        )
        paint.typeface = (if (textBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        return paint.measureText(text)
    }

    fun setCallBack(callBack: Callback) {
        this.callBack = callBack
    }

    /**
     * @param isSelect 是否选中
     */
    fun updateSelected(isSelect: Boolean) {
        // Changes only the selected state and visuals; it does not notify the callback.
        selected = isSelect
        bgView?.isSelected = isSelect
        selectView?.visibility = if (isSelect) VISIBLE else GONE
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        inflate(context, getResourceId(), this)
        bgView = findViewById(R.id.background_view)
        shopView = findViewById(R.id.iv_shop)
        selectView = findViewById(R.id.iv_select)
        titleTv = findViewById(R.id.title)
        subTitleTv = findViewById(R.id.tv_sub_title)
        addressTv = findViewById(R.id.tv_address)
        distanceTv = findViewById(R.id.tv_distance)
        tagTv = findViewById(R.id.tv_tag)
        titleLayout = findViewById(R.id.title_layout)
        titleLayout?.maxLines = Int.MAX_VALUE
        themeLogo = findViewById(R.id.theme_logo)
        // Tapping an already selected card does nothing, so a card is unselected only through
        // updateSelected. Otherwise the card becomes selected and the store from the last
        // bindData, possibly null, goes to onItemClick.
        setOnClickListener {
            if (this.selected == true) {
                return@setOnClickListener
            }
            updateSelected(!(selected ?: false))
            callBack?.onItemClick(storeInfo)
        }
    }

    /**
     * onCodeClick receives the code passed to the most recent bindViews, which may be null.
     */
    interface Callback {
        fun onItemClick(storeInfo: StoreInfoOutput?)

        fun onCodeClick(code: String?)
    }


    companion object {
        /**
         * Each added tag lowers lineCount by one. The tag is a bold 14sp single line with no
         * ellipsis, inserted at childIndex (1, after the first child; the title listener moves it
         * on by one before each further split).
         */
        fun addTagView(view: RecommendStoreItemView, tagText: String) {
            view.lineCount--
            val tagView = TextView(view.context)
            tagView.textSize = 14f
            tagView.typeface = Typeface.DEFAULT_BOLD
            tagView.setTextColor(ContextCompat.getColor(tagView.context, R.color.lib_gray_222))
            tagView.setLines(1)
            tagView.text = tagText
            tagView.ellipsize = null
            val ob = tagView.viewTreeObserver
            ob?.addOnGlobalLayoutListener(
                RecommendTitleLayoutListener(
                    view,
                    tagView,
                    tagText
                )
            )
            view.titleLayout?.addView(tagView, view.childIndex)
        }

        /**
         * Give code outside the class access to the private lateinit title and subtitle views.
         */
        fun getTitleTv(v: RecommendStoreItemView): TextView {
            return v.titleTv
        }

        fun getSubTitleTv(v: RecommendStoreItemView): TextView {
            return v.subTitleTv
        }
    }

}
