/*
 * Lists compatible stores with each store's name and distance. setStores replaces the list and
 * rebinds all rows. onBindViewHolder picks a string resource and a number format based on the
 * store's distance.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.user.R
import com.elrotia.user.model.CompatibleStore

class CouponStoreAdapter(val context: Context) : RecyclerView.Adapter<CouponStoreAdapter.CouponStoreViewHolder>() {

  /**
   * Stays null until setStores is called, and the item count is 0 meanwhile.
   */
  private var stores: List<CompatibleStore>? = null

  inner class CouponStoreViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val storeName: TextView = itemView.findViewById(R.id.store_name)
    val distance: TextView = itemView.findViewById(R.id.distance)
  }

  override fun getItemCount(): Int {
    return stores?.size ?: 0
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponStoreViewHolder {
    return createViewHolder(parent)
  }

  fun createViewHolder(parent: ViewGroup): CouponStoreViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_coupon_store, parent, false)
    return CouponStoreViewHolder(view)
  }

  override fun onBindViewHolder(holder: CouponStoreViewHolder, position: Int) {
    val store = stores?.get(position)
    holder.storeName.text = store?.name
    // Only distances strictly above 1000 use the kilometer resource, so exactly 1000 still uses
    // the meter resource.
    val distanceRes = if (store?.distance!! > 1000) {
      R.string.user_coupon_detail_store_kilometer
    } else {
      R.string.user_coupon_detail_store_meter
    }
    val distanceStr = if (store?.distance!! > 1000) {
      // The distance is divided by 1000 and shown with one decimal, so 1500 becomes "1.5". The
      // decimal separator follows the default locale.
      String.format("%.1f", store.distance / 1000f)
    } else {
      // Distances of 1000 or less are shown as the raw value, so 850 stays "850".
      store.distance.toString()
    }
    holder.distance.text = context.getString(distanceRes, distanceStr)
  }

  /**
   * The adapter keeps the list it is given, and a null list shows no rows.
   */
  fun setStores(stores: ArrayList<CompatibleStore>?) {
    this.stores = stores
    notifyDataSetChanged()
  }
}
