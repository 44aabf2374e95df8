/*
 * CarModel carries nullable CarData and reports type 28, and its ViewHolder binds that data into a
 * row. When there is no data, binding shows the add-car group; otherwise it shows the info group
 * with the plate, colour and type text and a thumbnail. The one click listener goes to whichever
 * controls are visible.
 */
package com.elrotia.order.model.order

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.order.R
import com.elrotia.order.model.list.CarData

class CarModel : IBaseModel {

    var data: CarData? = null

    override fun getType(): Int {
        return 28
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var addCarGroup: Group? = itemView.findViewById(R.id.order_car_add_group)
        private var infoCarGroup: Group? = itemView.findViewById(R.id.order_car_info_group)

        private var exChange: TextView? = itemView.findViewById(R.id.order_car_exchange)
        private var carAdd: TextView? = itemView.findViewById(R.id.order_car_add)
        private var carInfoView: ConstraintLayout? = itemView.findViewById(R.id.order_car_info_view)
        private var carTemplateNum: TextView? = itemView.findViewById(R.id.order_license_plate_num)
        private var carCharacterInfo: TextView? = itemView.findViewById(R.id.order_car_characteristic)
        private var carImage: McdImage? = itemView.findViewById(R.id.order_car_icon)

        fun bindData(data: CarModel?, clickListener: View.OnClickListener) {
            val carData = data?.data

            // With no CarData only the add button gets the listener, and old text and tags stay in
            // the views of the hidden info group.
            if (carData == null) {
                carAdd?.setOnClickListener(clickListener)
                addCarGroup?.visibility = View.VISIBLE
                infoCarGroup?.visibility = View.GONE
                return
            }
            addCarGroup?.visibility = View.GONE
            infoCarGroup?.visibility = View.VISIBLE
            exChange?.visibility = View.VISIBLE
            exChange?.setOnClickListener(clickListener)
            // The exchange and plate views both carry the CarData as their tag and share the same
            // listener.
            exChange?.tag = carData
            carTemplateNum?.tag = carData
            carTemplateNum?.setOnClickListener(clickListener)

            carAdd?.visibility = View.GONE
            carInfoView?.visibility = View.VISIBLE
            carTemplateNum?.text = carData.driverLicense
            val carColor = carData.vehicleColourName
            val carType = carData.vehicleTypeName
            // This joins colour and type with " · ", so red and SUV give "red · SUV", SUV alone
            // gives "SUV", and neither gives an empty string.
            var cc: String? = null
            if (carColor != null) {
                cc = carColor
            }
            if (carType != null) {
                cc = if (cc == null) {
                    carType
                } else {
                    "$cc · $carType"
                }
            }
            carCharacterInfo?.text = cc ?: ""
            // The thumbnail loads only when a URL exists, and otherwise the image view keeps
            // whatever it showed before.
            carData.vehicleColourThumbnailUrl?.let {
                carImage?.loadRoundedGifWithOption(it, 0f, R.drawable.order_car_icon)
            }
        }
    }
}
