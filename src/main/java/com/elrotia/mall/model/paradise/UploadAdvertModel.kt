/*
 * Supplies a list row, view type 92, that shows up to two advert images side by side, each half of
 * the screen width less 30dp. bindData copies the first two entries of adList into the holder's
 * URL and title fields. The click listeners, set once in init, read those fields at click time, so
 * a click always uses the most recent binding. A click is ignored when it is a fast double click.
 * Otherwise it sends an iconClick tracking event and routes to the stored jump URL.
 */
package com.elrotia.mall.model.paradise

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.ParadiseBannerOutput
import com.elrotia.mall.model.list.IBaseModel

class UploadAdvertModel : IBaseModel {

    var adList: List<ParadiseBannerOutput.AdvertInfo>? = null

    override fun getViewType(): Int {
        return 92
    }

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * These four fields are written only by bindData and read only by the click listeners,
         * which lets one set of listeners serve every rebinding.
         */
        private var mLeftUrl: String? = null
        private var mLeftTitle : String? = null
        private var mRightUrl: String? = null
        private var mRightTitle: String? = null
        private val mLeftIv: McdImage = itemView.findViewById(R.id.iv_left_ad)
        private val mRightIv: McdImage = itemView.findViewById(R.id.iv_right_ad)

        init {
            mLeftIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (ExtendUtil.isFastDoubleClick()) {
                        return
                    }
                        // A null URL or title is tracked as an empty string because the event map
                        // holds non-null Any values.
                        AppTrackUtil.track("iconClick",
                            hashMapOf<String, Any>("belong_page" to "开心小会员频道页",
                                "module_name" to "亲子乐园宫格", "url" to (mLeftUrl ?: ""), "iconName" to (mLeftTitle ?: ""))
                        )
                    UrlRouter.openUrl(itemView.context, mLeftUrl)
                }
            })
            mRightIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (ExtendUtil.isFastDoubleClick()) {
                        return
                    }
                    AppTrackUtil.track("iconClick",
                        hashMapOf<String, Any>("belong_page" to "开心小会员频道页",
                            "module_name" to "亲子乐园宫格", "url" to (mRightUrl ?: ""), "iconName" to (mRightTitle ?: ""))
                    )
                    UrlRouter.openUrl(itemView.context, mRightUrl)
                }
            })
        }

        fun bindData(model: UploadAdvertModel) {
            val layoutParams = itemView.layoutParams
            // When ExtendUtil.isListNull flags adList, the row gets height 0 as well as GONE, so
            // it takes no space in the list. The next bind restores WRAP_CONTENT and VISIBLE.
            if (ExtendUtil.isListNull(model.adList)) {
                layoutParams.height = 0
                itemView.visibility = View.GONE
                return
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.visibility = View.VISIBLE
            // Each image gets half of the width left after 30dp is taken off. For example, a
            // 1080px screen where 30dp is 90px gives (1080 - 90) / 2 = 495px per image.
            val width = (AppConfig.screenWidth - BannerUtils.dp2px(30f)).toInt() / 2
            mLeftIv.layoutParams.width = width
            mRightIv.layoutParams.width = width
            mLeftIv.setScaleImageUrl(model.adList?.get(0)?.image)
            mLeftUrl = model.adList?.get(0)?.jumpUrl
            mLeftTitle = model.adList?.get(0)?.title
            // With one advert the right slot stays INVISIBLE, not GONE, so the left image keeps
            // its half width. Entries past the second are not shown.
            if (model.adList?.size == 1) {
                mRightIv.visibility = View.INVISIBLE
            } else {
                mRightIv.visibility = View.VISIBLE
                mRightIv.setScaleImageUrl(model.adList?.get(1)?.image)
                mRightUrl = model.adList?.get(1)?.jumpUrl
                mRightTitle = model.adList?.get(1)?.title
            }
        }
    }
}
