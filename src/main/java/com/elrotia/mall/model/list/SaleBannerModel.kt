/*
 * Carries sales-volume items for a list row whose view type is 1, and its ViewHolder shows them in
 * a vertical banner that ignores swipes. bindData wraps the items in a MallListSaleAdapter and
 * installs a click listener. A click on a MallSaleVolumeInfo inside a FragmentActivity opens
 * MallDetailActivity for that item's spuId, then sends an operationClick tracking event. Clicks do
 * nothing until the holder has been bound.
 */
package com.elrotia.mall.model.list

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.ui.banner.transformer.AlphaPageTransformer
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallDetailActivity
import com.elrotia.mall.adapter.MallListSaleAdapter

/**
 * <p>
 *  销量轮播图model
 * <p/>
 */
class SaleBannerModel : IBaseModel{

    var mBannerList: ArrayList<MallSaleVolumeInfo>? = null

    /**
     * Constant 1 marks this model's row type for the list adapter.
     */
    override fun getViewType(): Int? {
        return 1
    }

    /**
     * <p>
     *     销量Banner
     * <p/>
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null if the layout lacks this view, so every use below is null-safe.
         */
        private var mBanner: Banner<*, *>? = itemView.findViewById(R.id.mall_banner_sale)

        init {
            mBanner?.addPageTransformer(AlphaPageTransformer())
            mBanner?.setUserInputEnabled(false)    //不支持左右滑动
            mBanner?.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        }

        /**
         * The unchecked cast lets an adapter built from the list be set on a wildcard banner, so
         * the adapter's item type must match what clicks receive.
         */
        @Suppress("UNCHECKED_CAST")
        fun bindData(model: SaleBannerModel?) {

            val context = itemView.context
            val bannerList = model?.mBannerList

            (mBanner as Banner<Any, BannerAdapter<Any, RecyclerView.ViewHolder>>?)?.setAdapter(
                MallListSaleAdapter(context, bannerList) as BannerAdapter<Any, RecyclerView.ViewHolder>
            )

            /**
             * 商品跳转事件
             */
            mBanner?.setOnBannerListener(object : OnBannerListener<Any> {
                override fun OnBannerClick(data: Any?, position: Int) {

                    val context = itemView.context

                    // Other data, a non-activity context or a quick second click are ignored, so
                    // nothing opens and nothing is tracked.
                    if (data is MallSaleVolumeInfo && context is FragmentActivity && !ExtendUtil.isFastDoubleClick()) {
                        MallDetailActivity.startActivity(
                            context,
                            data.spuId ?: "",
                            "样例商店聚合页",
                            "销量轮播",
                            "1"
                        )

                        //数据埋点
                        val mId: Int? = 2
                        // This is the holder's RecyclerView row position; rank adds one, so row 0
                        // reports 1.
                        val mPosition = this@ViewHolder.position

                        val param = HashMap<String, Any>()
                        param["belong_page"] = "样例商店聚合页"
                        // mId holds 2, so module_rank is sent as 2.
                        param["module_rank"] = mId ?: 0
                        param["module_name"] = "订单跑马灯"
                        param["rank"] = mPosition + 1
                        param["Operation_bit_name"] = ""
                        param["url"] = ""
                        param["belong_page"] = "样例商店"
                        AppTrackUtil.track("operationClick", param)
                    }
                }
            })
        }
    }

}
