/*
 * Confirmation dialog that shows a delivery address behind a location icon and, for takeaway
 * orders, the contact's name, title and phone. onCreate looks up the views and then binds the
 * constructor's model, so bindModel cannot run before onCreate while the lateinit views are unset.
 * All three buttons go through onClick, which forwards the click to the supplied listener and then
 * dismisses. The listener must therefore tell the buttons apart by the view it receives.
 */
package app.order.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.span.ImageCenteredSpan
import com.elrotia.library.utils.DialogUtil
import com.elrotia.order.R
import com.elrotia.order.model.order.InfoModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AddressConfirmDialog(cxt: Context, private var model: InfoModel, private var listener: View.OnClickListener)
    : Dialog(cxt), View.OnClickListener {

    private lateinit var addressView : TextView
    private lateinit var contactView : TextView
    private lateinit var cancelButton : TextView
    private lateinit var confirmButton : TextView
    private lateinit var changeButton : TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * The contact line is filled only for takeaway orders with a non-empty address; otherwise the
     * contact view gets empty text.
     */
    fun bindModel(model: InfoModel) {
        val contactor = StringBuilder()
        if(model.isTakeaway && !TextUtils.isEmpty(model.address)) {
            // Long names are cut to six characters plus an ellipsis, e.g. "Alexander" becomes
            // "Alexan...". Only names of six characters or fewer get a title.
            if(model.name.length > 6) {
                contactor.append(model.name.substring(0, 6))
                contactor.append("...")
            } else {
                contactor.append(model.name)
            }

            // An isMale of 0 adds no title, 1 picks the male string, and any other nonzero value
            // picks the female one.
            if(model.isMale != 0 && !TextUtils.isEmpty(model.name) && model.name.length <= 6) {
                contactor.append(context.getString(if(model.isMale == 1) R.string.order_male else R.string.order_female))
            }

            contactor.append(" ")
            contactor.append(model.phone)
        }
        contactView.text = contactor

        val text = model.address
        // "[icon]" is exactly six characters, so the span over 0 to 6 replaces it with the icon,
        // and the space keeps the icon apart from the address.
        val spanText = "[icon] $text"
        val span = SpannableString(spanText)
        val drawable = context.getDrawable(R.drawable.order_icon_location)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = ImageCenteredSpan(drawable)
        span.setSpan(imageSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        addressView.text = span
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        listener.onClick(v)

        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_dialog_address_confirm)
        window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setBackgroundDrawableResource(R.color.lib_transparent)
        }
        DialogUtil.setDialogWindowDefaultWidth(this)
        addressView = findViewById(R.id.order_address_confirm_address)
        contactView = findViewById(R.id.order_address_confirm_contactor)
        cancelButton = findViewById(R.id.order_address_confirm_cancel)
        confirmButton = findViewById(R.id.order_address_confirm_pay)
        changeButton = findViewById(R.id.order_change_button)
        cancelButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
        changeButton.setOnClickListener(this)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        bindModel(model)
    }
}
