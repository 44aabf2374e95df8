/*
 * Shows the details of a card, loading them only when the launching intent carries card_type 1. In
 * that case initData shows a loading dialog and sends a request to the member-rights service,
 * passing the presenter to the subscriber. updateCardDetailView and the loading methods are the
 * CardView callbacks this activity implements. The detail callback builds an
 * InterestCardDetailView under the toolbar and fills the title and instruction text from the same
 * CardInfo.
 */
package com.elrotia.user.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.main.user.presenter.CardDetailPresenter
import app.main.user.presenter.CardDetailSubscriber
import app.redpacket.contract.CardView
import app.user.api.MemberRightsApi
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.model.CardInfo
import com.elrotia.user.view.CouponBottomView
import com.elrotia.user.view.CouponDetailView
import com.elrotia.user.view.InterestCardDetailView

class EmployeeCardDetailActivity : BaseActivity(), CardView {

    lateinit var mCoordinatorLayout: CoordinatorLayout
    lateinit var mToolbar: Toolbar
    lateinit var mBackBtn: View
    lateinit var mTitleTv: TextView
    lateinit var mScrollLayout: View
    lateinit var mInstruction : TextView
    lateinit var mBottomView: CouponBottomView
    lateinit var mCardDetailPresenter: CardDetailPresenter
    lateinit var mDetailView: CouponDetailView

    override fun getContentLayout(): Int {
        return R.layout.user_activity_card_detail
    }

    override fun initContentView() {
        super.initContentView()
        mCoordinatorLayout = mRootView.findViewById(R.id.coordinator_layout)
        mToolbar = mRootView.findViewById(R.id.tool_bar)
        mBackBtn = mRootView.findViewById(R.id.back_btn)
        mTitleTv = mRootView.findViewById(R.id.title)
        mScrollLayout = mRootView.findViewById(R.id.scroll_layout)
        mInstruction = mRootView.findViewById(R.id.instruction_text)
        mBottomView = mRootView.findViewById(R.id.bottom_layout)
        // Mutating the drawable before setting alpha 0 makes the toolbar start transparent without
        // changing state shared with other users of the same drawable.
        mToolbar.background?.also {
            it.mutate()?.alpha = 0
        }
        mBackBtn.setOnClickListener {
            finish()
        }

    }

    override fun initData() {
        super.initData()
        mCardDetailPresenter = CardDetailPresenter(this)

        // A missing extra reads as 0. Any type other than 1 sends no request, so the screen stays
        // empty.
        var type = intent.getIntExtra("card_type", 0)
        if (type == 1) {
            mCardDetailPresenter.loadingView?.showLoadingDialog("")
            // These fixed business-source and scenario values go to the service as query
            // parameters.
            var params = mapOf<String, String>(
                "biz_from" to "1073",
                "biz_scenario" to "201"
            )
            // The card type goes along with the parameters, and the last two arguments are passed
            // as null.
            var observable = HttpManager.getInstance().getService<MemberRightsApi>(MemberRightsApi::class.java).getRightCardDetail(
                params,
                type,
                null,
                null)
            var subsriber =
                APISubscriber(CardDetailSubscriber(mCardDetailPresenter))
            HttpManager.getInstance().toSubscribe(observable, subsriber)
        }

    }

    override fun updateErrorView() {

    }

    override fun updateCardDetailView(cardDetailInfo: CardInfo) {
        // The detail view spans the full width and is only as tall as its content.
        var params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // The top margin equals the toolbar's measured height, so the detail starts below the
        // toolbar. The negative bottom margin of 15 dp lets it extend 15 dp past its normal bottom
        // edge.
        params.setMargins(0, mToolbar.measuredHeight, 0, -ExtendUtil.dip2px(this, 15f))
        mDetailView = InterestCardDetailView(this)
        mDetailView.tag = "card_detail"
        // Index 1 places the view second among the coordinator's children. Each call adds a new
        // view.
        mCoordinatorLayout.addView(mDetailView, 1, params)
        mDetailView.bind(cardDetailInfo)
        updateDetailInfo(cardDetailInfo)
    }

    private fun updateDetailInfo(item: CardInfo) {
        mTitleTv.text = item.title
        mInstruction.text = item.description
    }

    override fun showLoadingDialog(message: String?) {
        showProgressDialog(message)
    }

    override fun hideLoadingDialog() {
        dismissProgressDialog()
    }

}
