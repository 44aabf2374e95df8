/*
 * Packing fee row for both the list and the detail views. It shows a title and a formatted price,
 * and tapping the title opens a PackingFeeDialog listing per-product fees built from productList.
 */
package com.elrotia.order.model.order

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.dialog.PackingFeeDialog

import com.elrotia.library.model.PackingFee
import com.elrotia.order.R
import com.elrotia.order.model.detail.IBaseDetail

/**
 * 打包费
 */
class PackingFeeModel: IBaseModel, IBaseDetail {
    override fun getType(): Int = 18

    override fun getDetailType(): Int = 16
    var title: String? = null

    var price: String? = null

    /**
     * Cart items that feed the dialog; null leaves the dialog list empty.
     */
    var productList: List<CartItem>? = null

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val mTvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val mTvPrice: TextView = itemView.findViewById(R.id.tv_price)

        fun bindData(model: PackingFeeModel) {
            val context: Context = itemView.context
            mTvTitle.text = model.title
            // 查看规则
            mTvTitle.setOnClickListener {
                // A new dialog and fee list are built on each tap, so they reflect productList at
                // tap time.
                val dialog = PackingFeeDialog(context)
                val list: MutableList<PackingFee> = arrayListOf()
                // Items without realPackingFeeTotalPrice are dropped, so two priced items out of
                // three give a two-entry list.
                model.productList?.let{
                    it.forEach { item ->
                        item?.let { cartItem ->
                            cartItem.realPackingFeeTotalPrice?.let { totalPrice ->
                                list.add(
                                    PackingFee(
                                        cartItem.productName,
                                        cartItem.packingFeePrice,
                                        totalPrice
                                    )
                                )
                            }
                        }
                    }
                }
                // The confirm callback is empty, so confirming does nothing further here.
                dialog.showFees(list, model.price, object : PackingFeeDialog.OnConfirmClickListener{
                    override fun onConfirmClick() {
                    }
                })
                dialog.show()
            }
            // The price is formatted through the order_price string resource.
            mTvPrice.text = context.getString(R.string.order_price, model.price)
        }
    }
}
