/*
 * Lists the stores where a coupon can be redeemed. The list arrives from the caller as an
 * ArrayList of CompatibleStore under the "store_info" extra. It is shown in a vertical
 * RecyclerView through CouponStoreAdapter on a white background. initData uses the RecyclerView
 * that initContentView looks up.
 */
package com.elrotia.user.activity

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.user.R
import com.elrotia.user.adapter.CouponStoreAdapter
import com.elrotia.user.model.CompatibleStore

/**
 * 可兑换门店列表
 */
class CompatibleStoreActivity:BaseActivity() {
    lateinit var mBackBtn: View
    lateinit var mRecyclerView: RecyclerView

    override fun getContentLayout(): Int = R.layout.user_activity_coupon_compatible_store

    override fun initContentView() {
        super.initContentView()
        mBackBtn = mRootView.findViewById(R.id.back_btn)
        mRecyclerView = mRootView.findViewById(R.id.recycler_layout)
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.lib_white))
        mBackBtn.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        // Callers must put the list under "store_info". A missing extra gives null, and the cast
        // to a non-null list then throws.
        val storeList : ArrayList<CompatibleStore> = intent.extras?.get("store_info") as ArrayList<CompatibleStore>
        mRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        val couponStoreAdapter = CouponStoreAdapter(this)
        couponStoreAdapter.setStores(storeList)
        mRecyclerView.adapter = couponStoreAdapter
    }
}
