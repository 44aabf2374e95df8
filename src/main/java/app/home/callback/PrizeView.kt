package app.home.callback

import app.ui.loading.LoadingDialogView
import com.elrotia.library.model.DrawPrizeOutput
import com.elrotia.library.model.MarketingOutput

/**
 * 抽奖活动view
 * @ClassName PrizeView
 */
interface PrizeView : LoadingDialogView{
    /**
     * 营销活动信息加载成功
     * @param marketingOutput 营销活动信息
     */
    fun onMarketingLoad(marketingOutput : MarketingOutput?)

    /**
     * 抽奖回调信息
     * @param prize 奖品信息
     * @param isSuccess 是否加载成功
     * @param msg 加载失败提示信息
     */
    fun onDrawPrize(code: Int, prize: DrawPrizeOutput?, isSuccess : Boolean, msg: String?)
}
