/*
 * Shows one reward from two Parcelable extras and redeems it through two server calls.
 * initContentView fills the name, price, product view and a section list from the detail, then
 * enables the redeem button only when the pre-commit allows it. exchange creates the order and
 * then asks for the popup config, finishing with RESULT_OK whether or not the popup call succeeds.
 * A failed order creation keeps the page open with a toast.
 */
package com.elrotia.reward.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.DialogUtil
import com.elrotia.reward.R
import com.elrotia.reward.adapter.ProductDetailAdapter
import com.elrotia.reward.api.RewardApi
import com.elrotia.reward.model.BaseDetail
import com.elrotia.reward.model.DetailBtnInfo
import com.elrotia.reward.model.ECSDetailOutput
import com.elrotia.reward.model.ECSProductInfo
import com.elrotia.reward.model.ExchangeDetail
import com.elrotia.reward.model.Goods
import com.elrotia.reward.model.PopupConfigInput
import com.elrotia.reward.model.PopupConfigOutput
import com.elrotia.reward.model.PreCommitOutput
import com.elrotia.reward.model.ProductDetail
import com.elrotia.reward.model.ProductUseInfo
import com.elrotia.reward.model.RewardCreateInput
import com.elrotia.reward.model.RewardCreateOutput
import com.elrotia.reward.model.UseDetail
import com.elrotia.reward.view.ProductView

/**
 * A reward of the points plate, opened by the rewards home page with its detail
 * ("reward_ecs_detail") and pre-commit ("reward_pre_commit"). Redeeming it creates the reward
 * order and hands the popup to show back in "reward_detail_exchange_result" (RESULT_OK); back
 * leaves with RESULT_CANCELED.
 */
class ProductDetailActivity : BaseActivity() {

    /**
     * Null when the extra is absent; the page then shows empty name and price, and its button gets
     * no click listener.
     */
    private var detail: ECSDetailOutput? = null
    private var preCommit: PreCommitOutput? = null
    /**
     * Assigned before the null check below, so it is set even when there is no detail.
     */
    private lateinit var exchangeButton: TextView

    override fun getContentLayout() = R.layout.reward_activity_product_detail

    override fun initContentView() {
        super.initContentView()
        detail = intent.getParcelableExtra("reward_ecs_detail")
        preCommit = intent.getParcelableExtra("reward_pre_commit")
        val ecs = detail
        val productView = findViewById<ProductView>(R.id.pv_info)
        // The listener's one added member returns this activity.
        productView.setClickListener(object : ProductDetailClickListener {
            override fun getActivity(): Activity = this@ProductDetailActivity
        })
        findViewById<TextView>(R.id.tv_product_name).text = ecs?.name
        findViewById<TextView>(R.id.tv_price).text = ecs?.points
        exchangeButton = findViewById(R.id.tv_btn)
        if (ecs == null) return
        // The pre-commit's background wins over the detail's; the picture is the first media of
        // type 0, or null.
        productView.setProductView(ECSProductInfo(
            preCommit?.productBgImage ?: ecs.backgroundImage,
            ecs.medias?.firstOrNull { it.type == 0 }?.url,
            ecs.labelText, ecs.name, ecs.labelType))

        // Sections come in the order detail text, labels, note, each only when non-empty; a reward
        // with only a note gets a one-item list.
        val details = mutableListOf<BaseDetail>()
        if (!ecs.detail.isNullOrEmpty()) details.add(ProductDetail(ecs.detail))
        ecs.labels?.takeIf { it.isNotEmpty() }?.let { labels ->
            details.add(UseDetail(labels.map { ProductUseInfo(ProductUseInfo.TYPE_MALL_DIALOG_1, it) }))
        }
        if (!ecs.note.isNullOrEmpty()) details.add(ExchangeDetail(ecs.note))
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@ProductDetailActivity)
            adapter = ProductDetailAdapter(this@ProductDetailActivity, details)
        }

        // Redeeming needs a pre-commit from the server and a reward that is not in error.
        val btn = DetailBtnInfo(null, !ecs.isError && preCommit?.isError != true && !preCommit?.preCommitNo.isNullOrEmpty())
        exchangeButton.text = getString(R.string.reward_redeem)
        exchangeButton.setBackgroundResource(btn.backgroundDrawable)
        // Example: ecs.isError false with preCommit null gives false, because preCommitNo is then
        // null.
        exchangeButton.isEnabled = btn.clickable
        // Captures the non-null detail, so exchange never sees null.
        exchangeButton.setOnClickListener { exchange(ecs) }
    }

    private fun exchange(ecs: ECSDetailOutput) {
        // Stays up through both calls until finishExchanged or the order error removes it.
        showProgressDialog("")
        // Read once so the order and the popup request carry the same city code.
        val cityCode = AppConfig.getLocationCode()
        val input = RewardCreateInput(cityCode, listOf(Goods(1, ecs.defaultSkuId)), preCommit?.preCommitNo,
            0, ecs.shopId, false, false, ecs.medias?.firstOrNull()?.url, 1)
        val api = HttpManager.getInstance().getService(RewardApi::class.java)
        HttpManager.getInstance().toSubscribe(api.createOrder(input), APISubscriber(object : APICallback<RewardCreateOutput?> {
            override fun onNext(data: RewardCreateOutput?) {
                // Order id and coupon codes come from the created order and are null when its body
                // is null.
                val popupInput = PopupConfigInput(ecs.shopId, ecs.name, ecs.spuId, data?.orderId, cityCode, data?.couponCodeList)
                HttpManager.getInstance().toSubscribe(api.getPopupConfig(popupInput), APISubscriber(object : APICallback<PopupConfigOutput?> {
                    override fun onNext(data: PopupConfigOutput?) {
                        finishExchanged(data)
                    }

                    override fun onError(exception: APIException) {
                        // The reward is taken; only its popup is missing.
                        finishExchanged(null)
                    }
                }))
            }

            override fun onError(exception: APIException) {
                // The page stays open with its button still enabled, so the user can try again.
                dismissProgressDialog()
                // Falls back to the generic error string when the exception has no message.
                DialogUtil.showShortPromptToast(this@ProductDetailActivity,
                    exception.message ?: getString(R.string.reward_system_error))
            }
        }))
    }

    private fun finishExchanged(popup: PopupConfigOutput?) {
        dismissProgressDialog()
        // The extra is null when the popup call failed; the caller gets RESULT_OK either way.
        setResult(Activity.RESULT_OK, Intent().putExtra("reward_detail_exchange_result", popup))
        finish()
    }

    override fun onBackPressed() {
        // Back never redeems.
        finishFromBack(this)
    }

    /** The product view's click listener, through which its back button reaches this page. */
    interface ProductDetailClickListener : ProductView.ClickListener {
        fun getActivity(): Activity
    }

    companion object {
        /** Leaves the page without redeeming. */
        @JvmStatic
        fun finishFromBack(activity: Activity) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}
