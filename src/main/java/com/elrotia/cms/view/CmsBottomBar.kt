/*
 * A detail-page bottom bar showing a read label, a like toggle and an optional products strip,
 * styled dark or light from its XML attributes. The style comes from cmsType, which is read once
 * in init and checked again in setLiked to pick the un-liked icon. Callers fill the bar through
 * bindText and bindProducts. User taps go through onClick to a BottomBarListener. The liked flag
 * and the two like labels are shared state among bindText, setLiked, getLikeText and onClick, and
 * getLikeText only gives the right label once bindText has stored the labels.
 */
package com.elrotia.cms.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import com.elrotia.cms.R
import com.elrotia.cms.model.product.ProductOutput
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil

import app.api.AppConfig
import app.router.UrlRouter

class CmsBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {
    private var liked = false
    private var likeTextLiked = ""
    private var likeTextUnliked = ""
    /**
     * Nothing changes cmsType after init, so an instance keeps its dark or light style for its
     * whole life.
     */
    private var cmsType = "" //video 视频详情，其他详情默认
    private var rootLayout: View
    private var dinnerView: View
    private var likeText: TextView
    private var likeIcon: ImageView
    private var readIcon: ImageView
    private var readText: TextView
    private var dinnerDetailText: TextView
    private var guideline: Guideline

    private var likeLayout: LinearLayout
    private var lookUpLayout: LinearLayout

    private var leftImage: McdImage
    private var leftImageLayout: FrameLayout
    private var rightImage: McdImage
    private var rightImageLayout: FrameLayout
    private var moreImage: McdImage
    private var moreImageLayout: FrameLayout

    init {
        // attrs is null when the bar is built from code, so cmsType stays empty and the light
        // style is used.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.CmsBottomBarType)
            cmsType = array.getString(R.styleable.CmsBottomBarType_cms_type) ?: ""
            array.recycle()
        }

        // Because this is passed as the root, the layout is attached to the bar and inflate
        // returns the bar itself, so every lookup below searches this view.
        rootLayout = LayoutInflater.from(context).inflate(R.layout.cms_detail_bottom_bar,this)
        val clBottomLayout = rootLayout.findViewById<ConstraintLayout>(R.id.cl_bottom_layout)
        dinnerView = rootLayout.findViewById(R.id.dinner)
        likeText = rootLayout.findViewById(R.id.tv_like)
        likeIcon = rootLayout.findViewById(R.id.iv_like)
        readIcon = rootLayout.findViewById(R.id.iv_read)
        readText = rootLayout.findViewById(R.id.tv_read)
        dinnerDetailText = rootLayout.findViewById(R.id.dinner_detail)
        guideline = rootLayout.findViewById(R.id.g_line)
        likeLayout = rootLayout.findViewById(R.id.ll_like)
        lookUpLayout = rootLayout.findViewById(R.id.ll_look_up)

        leftImage = rootLayout.findViewById(R.id.left_img)
        leftImageLayout = rootLayout.findViewById(R.id.left_img_fl)
        rightImage = rootLayout.findViewById(R.id.right_img)
        rightImageLayout = rootLayout.findViewById(R.id.right_img_fl)
        moreImage = rootLayout.findViewById(R.id.more_img)
        moreImageLayout = rootLayout.findViewById(R.id.more_img_fl)

        // onClick tells these views apart by id; only ll_like and dinner have a branch there.
        likeLayout.setOnClickListener(this)
        lookUpLayout.setOnClickListener(this)
        dinnerView.setOnClickListener(this)

        // Only the exact value "video" gives the dark background and white icons and text; any
        // other value, including a missing one, gives the light set.
        if (cmsType == "video") {
            clBottomLayout.background = resources.getDrawable(R.drawable.cms_bg_black_top_radius, null)
            (dinnerView as ConstraintLayout).background =
                resources.getDrawable(R.drawable.cms_bg_trans_round_stroke_radius)
            likeIcon.setImageResource(R.drawable.cms_icon_like_white)
            readIcon.setImageResource(R.drawable.cms_icon_read_white)
            likeText.setTextColor(ContextCompat.getColor(context, R.color.lib_white))
            readText.setTextColor(ContextCompat.getColor(context, R.color.lib_white))
            dinnerDetailText.setTextColor(ContextCompat.getColor(context, R.color.lib_white))
        } else {
            clBottomLayout.background = resources.getDrawable(R.drawable.cms_bg_ffffff_top_radius)
            (dinnerView as ConstraintLayout).background = resources.getDrawable(R.drawable.cms_bg_round_stroke_radius)
            likeIcon.setImageResource(R.drawable.cms_icon_like_black)
            readIcon.setImageResource(R.drawable.cms_icon_read_black)
            likeText.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
            readText.setTextColor(ContextCompat.getColor(context, R.color.lib_gray_222))
            dinnerDetailText.setTextColor(ContextCompat.getColor(context, R.color.lib_black))
        }
    }

    /**
     * Nullable, so clicks still update the bar's own like state when no listener is set.
     */
    private var listener: BottomBarListener? = null
    fun setBottomBarListener(listener: BottomBarListener?) {
        this.listener = listener
    }

    /**
     * 点赞文字区分逻辑
     */
    private fun getLikeText(): String {
        // Picks which of the two stored labels to show; both are empty strings until bindText
        // stores them.
        return if (liked) {
            likeTextLiked
        } else {
            likeTextUnliked
        }
    }

    /**
     * 设置底部数据
     */
    fun bindText(lookText: String?, likeTextLiked: String?, likeTextUnliked: String?, isLiked: Boolean) {
        readText.text = lookText ?: ""
        this.likeTextLiked = likeTextLiked ?: ""
        this.likeTextUnliked = likeTextUnliked ?: ""
        setLiked(isLiked)
    }


    /**
     * 点赞按钮状态
     */
    fun setLiked(isLiked: Boolean) {
        // A liked bar shows the red icon in both styles. An un-liked bar falls back to the white
        // or black outline that matches cmsType, so the icon set in init is overwritten.
        liked = isLiked
        var resId: Int = if (cmsType == "video") {
            R.drawable.cms_icon_like_white
        } else {
            R.drawable.cms_icon_like_black
        }

        likeIcon.setImageResource(if (isLiked) R.drawable.cms_icon_like_red else resId)
        likeText.text = getLikeText()
    }

    fun bindProducts(data: ProductOutput) {
        val productList = data.products
        // A null or empty list hides the products strip and moves the guideline to 100%, so the
        // text area takes the full width.
        if (productList.isNullOrEmpty()) {//没有产品，隐藏产品区域，文字区域拉满
            dinnerView.visibility = GONE
            guideline.setGuidelinePercent(1F)
        } else {
            dinnerView.visibility = View.VISIBLE
            // Places the guideline at 53%, which divides the bar between the text controls and the
            // products strip.
            guideline.setGuidelinePercent(0.53F)
            val products = data.products
            val productsAreaTitle = data.productsAreaTitle
            dinnerDetailText.text = productsAreaTitle
            when (products.size) {
                1 -> { // 只有左边图片
                    leftImageLayout.visibility = VISIBLE
                    rightImageLayout.visibility = GONE
                    moreImageLayout.visibility = GONE //右边和更多都隐藏
                    leftImage.setImageUrl(products[0].image)
                }
                2 -> { // 只显示两个小图片，不显示更多的icon，左边和右边图片
                    leftImageLayout.visibility = VISIBLE
                    rightImageLayout.visibility = VISIBLE
                    moreImageLayout.visibility = GONE
                    leftImage.setImageUrl(products[0].image)
                    rightImage.setImageUrl(products[1].image)
                }
                3 -> { // 显示三个小图片
                    leftImageLayout.visibility = VISIBLE
                    rightImageLayout.visibility = VISIBLE
                    moreImageLayout.visibility = VISIBLE
                    leftImage.setImageUrl(products[0].image)
                    rightImage.setImageUrl(products[1].image)
                    moreImage.setImageUrl(products[2].image)
                }
                else -> { // else都显示
                    leftImageLayout.visibility = VISIBLE
                    rightImageLayout.visibility = VISIBLE
                    moreImageLayout.visibility = VISIBLE
                    leftImage.setImageUrl(products[0].image)
                    rightImage.setImageUrl(products[1].image)
                    moreImage.setImageResourceId(R.drawable.cms_icon_dinner_more)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.ll_like) {
            // Repeated taps are dropped while ExtendUtil.isFastDoubleClick with 500 ms reports a
            // fast repeat, so the like state is not flipped twice.
            if (ExtendUtil.isFastDoubleClick(500L)) return
            // The requested new state is the opposite of the current one; for example, liked=false
            // gives isLike=true.
            var isLike = !liked
            // A logged-out user is routed to the "login" target of "ComponentUser" and the
            // listener gets the requested state. The bar's own liked state and icon stay as they
            // were.
            if (!AppConfig.isLoggedIn()) {
                UrlRouter.startComponentDefault(context, "ComponentUser", "login")
                listener?.onLikeClickLogin(isLike)
                return
            }
            // The listener is told first, then the bar flips its own icon and label right away;
            // nothing here undoes the change if the listener's work fails.
            listener?.onLikeClick(isLike)
            setLiked(isLike)
        } else if (id == R.id.dinner) {
            // Uses the default debounce of isFastDoubleClick, unlike the explicit 500 ms on the
            // like branch.
            if (ExtendUtil.isFastDoubleClick()) return
            listener?.onProductClick()
        }
    }

    /**
     * Implemented by the host screen; onLikeClickLogin is called only when the user is logged out.
     */
    interface BottomBarListener {
        fun onLikeClick(isLike: Boolean)
        fun onLikeClickLogin(isLike: Boolean)
        fun onProductClick()
    }

}
