/*
 * Backs one section of the mall list page: three recommended products shown side by side under a
 * title, built from a model that holds the titles, one icon per slot and a product list. The
 * ViewHolder finds all views once when it is built, and bindData fills the three slots in order:
 * title, price, product image, slot icon, gradient backgrounds, shared title heights, click tags
 * and optional hot icon. The click listener is the holder itself. It reads the product stored in
 * the clicked slot's tag, opens its detail page and sends a tracking event. Holders are reused, so
 * each bind resets layout values that an earlier bind may have changed.
 */
package com.elrotia.mall.model.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.PriceLibUtils
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity

/**
 * 新品推荐
 */
class NewRecommendModel: IBaseModel {
    /**
     * Every instance reports the same fixed view type, 3.
     */
    override fun getViewType(): Int? = 3

    var mTitle: String? = ""
    var mTitleEn : String? = ""

    /**
     * These three icons belong to slot positions, not to products, so the first slot gets
     * mFirstIcon whatever product is in it.
     */
    var mFirstIcon: String? = ""        // 第一张新品图片icon
    var mSecondIcon: String? = ""       // 第二张新品图片icon
    var mThirdIcon: String? = ""        // 第三张新品图片icon

    /**
     * Only the first three entries are shown; a null list or one shorter than three leaves the
     * product slots unbound.
     */
    var mRecommendList: ArrayList<NewRecommendInfo>? = null

    /**
     * Each of the three slots has the same set of views (container, background, foreground, title,
     * price, image, icon), found once here and filled by bindData.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), android.view.View.OnClickListener {
        private var mTitle = view.findViewById<TextView>(R.id.tv_new_recommend_title)
        private var mTitleBig = view.findViewById<TextView>(R.id.tv_title_big)
        private var mFirstRl = view.findViewById<android.view.View>(R.id.rl_recommend_first)
        private var mFirstRlBg = view.findViewById<android.view.View>(R.id.rl_bg_first)
        private var mFirstRlFg = view.findViewById<android.view.View>(R.id.view_above_recommend_first)
        private var mFirstTitleTv = view.findViewById<TextView>(R.id.tv_recommend_title_first)
        private var mFirstPriceTv = view.findViewById<TextView>(R.id.tv_recommend_price_first)
        private var mFirstIv = view.findViewById<McdImage>(R.id.mcd_iv_recommend_first)
        private var mFirstIconIv = view.findViewById<McdImage>(R.id.mcd_image_first_icon)
        private var mSecondRl = view.findViewById<android.view.View>(R.id.rl_recommend_second)
        private var mSecondRlBg = view.findViewById<android.view.View>(R.id.rl_bg_second)
        private var mSecondRlFg = view.findViewById<android.view.View>(R.id.view_above_recommend_second)
        private var mSecondTitleTv = view.findViewById<TextView>(R.id.tv_recommend_title_second)
        private var mSecondPriceTv = view.findViewById<TextView>(R.id.tv_recommend_price_second)
        private var mSecondIv = view.findViewById<McdImage>(R.id.mcd_iv_recommend_second)
        private var mSecondIconIv = view.findViewById<McdImage>(R.id.mcd_image_second_icon)
        private var mThirdRl = view.findViewById<android.view.View>(R.id.rl_recommend_third)
        private var mThirdRlBg = view.findViewById<android.view.View>(R.id.rl_bg_third)
        private var mThirdRlFg = view.findViewById<android.view.View>(R.id.view_above_recommend_third)
        private var mThirdTitleTv = view.findViewById<TextView>(R.id.tv_recommend_title_third)
        private var mThirdPriceTv = view.findViewById<TextView>(R.id.tv_recommend_price_third)
        private var mThirdIv = view.findViewById<McdImage>(R.id.mcd_iv_recommend_third)
        private var mThirdIconIv = view.findViewById<McdImage>(R.id.mcd_image_third_icon)

        /**
         * Three equal square images across the screen; for example, if getScreenWidth gives 1080
         * and dip2px of 40 gives 120, each side is (1080 - 120) / 3 = 320.
         */
        private var mImageWidth = (ExtendUtil.getScreenWidth(view.context) - ExtendUtil.dip2px(view.context, 40f)) / 3

        /**
         * 部分角圆角的背景颜色
         */
        private fun changeViewBackgroundColor(context: Context?, colorStr: String?, backgroundView: android.view.View?, isBack: Boolean) {
            // Does nothing unless there is a context, a non-empty color string and a view, so the
            // view keeps whatever background it had.
            if (context != null && !colorStr.isNullOrEmpty() && backgroundView != null) {
                val from = 0
                val startIndex: Int = colorStr?.indexOf("(", from) ?: -1
                val endIndex = colorStr?.indexOf(")", from) ?: -1

                // The string needs both brackets; if there is no comma and the brackets are not
                // empty, it returns, so only comma lists pass.
                if (startIndex == -1 || endIndex == -1 || (colorStr?.contains(",") == false && (startIndex + 1) < endIndex)) {
                    return
                }
                // Takes the text between the first "(" and the first ")"; for "(12,34,56)" this
                // gives "12,34,56", which splits into three parts.
                val result: String? = colorStr?.substring(startIndex + 1, endIndex)
                val resultList: List<String>? = result?.split(",")

                // Fewer than three parts, such as "(12,34)", leaves the background unchanged.
                // Extra parts after the third are ignored.
                if ((resultList?.size ?: 0) < 3) {
                    return
                }

                // The three parts are converted with NumberUtil.getInteger using a default of 0
                // and are then used as the red, green and blue channels.
                val color1 = NumberUtil.getInteger(resultList?.get(0), 0) ?: 0
                val color2 = NumberUtil.getInteger(resultList?.get(1), 0) ?: 0
                val color3 = NumberUtil.getInteger(resultList?.get(2), 0) ?: 0

                var argbColorList: ArrayList<Int> = ArrayList()
                // The alpha values are out of 255: 25 and 89 give about 10% and 35% for the
                // background, 229 and 255 give about 90% and 100% for the foreground.
                if (isBack) {
                    // 渐变色 10%->35%
                    argbColorList.add(Color.argb(25, color1, color2, color3))
                    argbColorList.add(Color.argb(89, color1, color2, color3))
                } else {
                    // 渐变色 90%->100%
                    argbColorList.add(Color.argb(229, color1, color2, color3))
                    argbColorList.add(Color.argb(255, color1, color2, color3))
                }

                // 是背景的色渐变，否则是前景渐变
                val gd = GradientDrawable()
                if (isBack) {
                    gd.orientation = GradientDrawable.Orientation.TL_BR
                } else {
                    gd.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                }
                gd.colors = argbColorList.toIntArray()

                // The background rounds all four corners with the same radius.
                val r = ExtendUtil.dip2px(context, 10f).toFloat()
                if (isBack) {
                    gd.cornerRadius = r
                } else {
                    // 部分圆角
                    gd.cornerRadii = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, r, r, r, r)
                }
                gd.shape = GradientDrawable.RECTANGLE
                backgroundView.background = gd
            }
        }

        /**
         * The product type picks between a small tilted image and a full square. Both branches set
         * rotation, size and margins, so a reused holder loses the look of its last product.
         */
        private fun setImageScale(context: Context, image: McdImage?, type: String?, url: String) {
            if (image == null) return
            val layoutParams = image.layoutParams
            when(type) {
                // 90 * 54
                "1" -> {
                    val r = ExtendUtil.dip2px(itemView.context, 6f).toFloat()
                    image.rotation = -30f
                    layoutParams.width = ExtendUtil.getRatioHeight(90f)
                    layoutParams.height = ExtendUtil.getRatioHeight(54f)
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        layoutParams?.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        layoutParams?.setMargins(0, ExtendUtil.dip2px(context, 27f), 0, 0)
                    }
                    image.setImageUrlWithRadii(url, r, r, r, r)
                }
                else -> {
                    val r = ExtendUtil.dip2px(itemView.context, 10f).toFloat()
                    image.rotation = 0f
                    layoutParams.width = mImageWidth
                    layoutParams.height = mImageWidth
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        layoutParams?.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        layoutParams?.setMargins(0, 0, 0, 0)
                    }
                    image.setImageUrlWithRadii(url, r, r, r, r)
                }
            }
        }

        /**
         * A null price is passed on as an empty string. If getPriceForShow returns null, the view
         * keeps its old text.
         */
        private fun setPrice(context: Context, price: String?, priceTv: TextView?) {
            val price = PriceLibUtils.getPriceForShow(context, price ?: "", 12, 12, 0, "", false)
            if (price != null && priceTv != null) {
                priceTv?.text = price
            }
        }

        // 是否有2行
        private fun titleHaveTwoLines(info: NewRecommendInfo?): Boolean {
            // A null product or name counts as length 0. A name of 8 characters counts as two
            // lines; a name of 7 counts as one.
            return ((info?.name?.length ?: 0) >= ONE_LINE_TEXT_LENGTH)
        }

        /**
         * Only slot containers are given a product tag (in bindData), so a click on any other view
         * is ignored.
         */
        override fun onClick(v: android.view.View?) {
            val tag = v?.getTag()
            if (v != null && tag is NewRecommendInfo) {
                // Navigation may be skipped by the checks in goToProductDetail, but the tracking
                // event below is still sent.
                v?.context?.let { goToProductDetail(it, tag) }
                // 埋点
                val moduleRank: Int? = 2
                val modulePosition = position
                val bitName = tag?.name
                val trackData = HashMap<String?, Any>().apply {
                    put("belong_page", "麦麦商城聚合页")
                    put("module_rank", moduleRank ?: 0)
                    put("module_name", "新品推荐")
                    // The rank starts at 1, so the holder at adapter position 0 is reported as
                    // rank 1.
                    put("rank", modulePosition + 1)
                    put("Operation_bit_name", bitName ?: "")
                    put("url", "")
                    put("belong_page", "麦麦商城")
                }
                AppTrackUtil.track("operationClick", trackData)
            }
        }

        private fun goToProductDetail(context: Context?, info: NewRecommendInfo?) {
            // The detail page opens only from a FragmentActivity, only for a non-null product and
            // not when ExtendUtil.isFastDoubleClick reports a repeated tap. A missing spuId is
            // sent as an empty string.
            if (context is FragmentActivity && info != null && !ExtendUtil.isFastDoubleClick()) {
                MallDetailActivity.startActivity(context, info.spuId ?: "", "麦麦商城聚合页", "新品推荐", "1")
            }
        }

        fun bindData(model: NewRecommendModel?) {
            // The titles are set before the list is checked, so a model with too few products
            // still updates its headings.
            mTitle?.text = model?.mTitle ?: ""
            mTitleBig?.text = model?.mTitleEn ?: ""

            val recommendList: ArrayList<NewRecommendInfo>? = model?.mRecommendList

            // On an early return the three slots keep the data, tags and listeners from the last
            // product bound to this holder.
            if (recommendList == null || recommendList.isEmpty() || recommendList.size < 3) {
                return
            }

            val firstInfo = recommendList.get(0)
            val secondInfo = recommendList.get(1)
            val thirdInfo = recommendList.get(2)

            // 第一个、第二个、第三个里面有一个标题是2行，则所有标题行高都变2行
            var isTwoLine = titleHaveTwoLines(firstInfo)
                || titleHaveTwoLines(secondInfo)
                || titleHaveTwoLines(thirdInfo)

            mFirstTitleTv?.text = firstInfo?.name ?: ""
            setPrice(itemView.context, firstInfo?.price, mFirstPriceTv)
            mFirstIv?.setFailureImage(ContextCompat.getDrawable(itemView.context , R.drawable.mall_icon_recommend_first))
            setImageScale(itemView.context, mFirstIv, firstInfo?.type, firstInfo?.url ?: "")
            mFirstIconIv?.setImageUrl(model?.mFirstIcon ?: "")
            changeViewBackgroundColor(itemView.context, firstInfo?.imgHsb, mFirstRlBg, true)
            changeViewBackgroundColor(itemView.context, firstInfo?.imgHsb, mFirstRlFg, false)

            // Title minimum height is 16 for one line and 32 for two, both passed through dip2px.
            var newH = ExtendUtil.dip2px(itemView.context, ONE_LINE_TEXT_HEIGHT)
            if (isTwoLine) {
                newH = ExtendUtil.dip2px(itemView.context, TWO_LINE_TEXT_HEIGHT)
            }
            mFirstTitleTv?.setMinHeight(newH)
            var firstRl = mFirstRlFg
            if (firstRl != null) {
                val layoutParams = firstRl.layoutParams
                if (layoutParams != null) {
                    // The first slot's foreground uses the larger pair, 63 or 76, while the second
                    // and third use 55 or 68.
                    layoutParams.height = ExtendUtil.dip2px(itemView.context, if(isTwoLine)TWO_LINE_MAX_HEIGHT else ONE_LINE_MAX_HEIGHT)
                }
            }

            mSecondTitleTv?.text = secondInfo?.name ?: ""
            setPrice(itemView.context, secondInfo?.price, mSecondPriceTv)
            mSecondIv?.setFailureImage(ContextCompat.getDrawable(itemView.context , R.drawable.mall_icon_recommend_second))
            setImageScale(itemView.context, mSecondIv, secondInfo?.type, secondInfo?.url ?: "")
            mSecondIconIv?.setImageUrl(model?.mSecondIcon ?: "")
            changeViewBackgroundColor(itemView.context, secondInfo?.imgHsb, mSecondRlBg, true)
            changeViewBackgroundColor(itemView.context, secondInfo?.imgHsb, mSecondRlFg, false)

            newH = ExtendUtil.dip2px(itemView.context, ONE_LINE_TEXT_HEIGHT)
            if (isTwoLine) {
                newH = ExtendUtil.dip2px(itemView.context, TWO_LINE_TEXT_HEIGHT)
            }
            mSecondTitleTv?.setMinHeight(newH)
            var secondRl = mSecondRlFg
            if (secondRl != null) {
                val layoutParams = secondRl.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = ExtendUtil.dip2px(itemView.context, if(isTwoLine)TWO_LINE_MIN_HEIGHT else ONE_LINE_MIN_HEIGHT)
                }
            }

            mThirdTitleTv?.text = thirdInfo?.name ?: ""
            setPrice(itemView.context, thirdInfo?.price, mThirdPriceTv)
            mThirdIv?.setFailureImage(ContextCompat.getDrawable(itemView.context , R.drawable.mall_icon_recommend_third))
            setImageScale(itemView.context, mThirdIv, thirdInfo?.type, thirdInfo?.url ?: "")
            mThirdIconIv?.setImageUrl(model?.mThirdIcon ?: "")
            changeViewBackgroundColor(itemView.context, thirdInfo?.imgHsb, mThirdRlBg, true)
            changeViewBackgroundColor(itemView.context, thirdInfo?.imgHsb, mThirdRlFg, false)

            newH = ExtendUtil.dip2px(itemView.context, ONE_LINE_TEXT_HEIGHT)
            if (isTwoLine) {
                newH = ExtendUtil.dip2px(itemView.context, TWO_LINE_TEXT_HEIGHT)
            }
            mThirdTitleTv?.setMinHeight(newH)
            var thirdRl = mThirdRlFg
            if (thirdRl != null) {
                val layoutParams = thirdRl.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = ExtendUtil.dip2px(itemView.context, if(isTwoLine)TWO_LINE_MIN_HEIGHT else  ONE_LINE_MIN_HEIGHT)
                }
            }

            // Each container stores its product as a tag, and onClick reads that tag, so these
            // assignments must stay paired with the listeners.
            mFirstRl?.tag = firstInfo
            mSecondRl?.tag = secondInfo
            mThirdRl?.tag = thirdInfo
            mFirstRl?.setOnClickListener(this)
            mSecondRl?.setOnClickListener(this)
            mThirdRl?.setOnClickListener(this)

            // A non-empty hot icon is shown; a null or empty one hides the view with GONE, which
            // also clears an icon left from an earlier bind.
            val TAG_URL_FIRST_HOT: String? = firstInfo?.hottingIcon
            if (TAG_URL_FIRST_HOT != null && TAG_URL_FIRST_HOT.length > 0) {
                mIvFirst?.visibility = android.view.View.VISIBLE
                mIvFirst?.setImageUrl(TAG_URL_FIRST_HOT)
            } else {
                mIvFirst?.visibility = android.view.View.GONE
            }

            val TAG_URL_Second_HOT: String? = secondInfo?.hottingIcon
            if (TAG_URL_Second_HOT != null && TAG_URL_Second_HOT.length > 0) {
                mIvSecond?.visibility = android.view.View.VISIBLE
                mIvSecond?.setImageUrl(TAG_URL_Second_HOT)
            } else {
                mIvSecond?.visibility = android.view.View.GONE
            }

            val TAG_URL_THIRD_HOT: String? = thirdInfo?.hottingIcon
            if (TAG_URL_THIRD_HOT != null && TAG_URL_THIRD_HOT.length > 0) {
                mIvThird?.visibility = android.view.View.VISIBLE
                mIvThird?.setImageUrl(TAG_URL_THIRD_HOT)
            } else {
                mIvThird?.visibility = android.view.View.GONE
            }
        }

        /**
         * Property initializers run while the holder is constructed, so these views are found
         * before bindData can be called, even though they are declared after it.
         */
        private val mIvFirst: McdImage? = view.findViewById(R.id.iv_warm_up_first)

        private val mIvSecond: McdImage? = view.findViewById(R.id.iv_warm_up_second)

        private val mIvThird: McdImage? = view.findViewById(R.id.iv_warm_up_third)

        /**
         * The heights are dp values converted by dip2px at bind time; the text length limit is a
         * count of characters.
         */
        companion object {
            private const val ONE_LINE_TEXT_HEIGHT = 16.0f        // 标题1行的时候TextView的高度
            private const val ONE_LINE_TEXT_LENGTH = 8            // 名称的文字长度达到8，就折叠成2行
            private const val TWO_LINE_TEXT_HEIGHT = 32.0f        // 标题2行的时候TextView的高度

            private const val ONE_LINE_MIN_HEIGHT = 55.0f          // 第2项和第3项的高度，标题1行的高度
            private const val TWO_LINE_MIN_HEIGHT = 68.0f          // 第2项和第3项的高度，标题2行的高度
            private const val ONE_LINE_MAX_HEIGHT = 63.0f          // 第一项的高度，标题1行的高度
            private const val TWO_LINE_MAX_HEIGHT = 76.0f          // 第一项的高度，标题2行的高度
        }
    }
}
