/*
 * Handles an invoice request in two steps. notifyAuth opens an invoice web page for an order, and
 * the InvoiceData that later arrives over EventBus is sent on as an invoice request. notifyAuth
 * stores the listener and registers with the default EventBus before opening the URL, so that the
 * event can be received. onEvent unregisters, copies the data into an InvoiceInfo and builds an
 * SdkInvoiceRequest, using the stored listener as a TransInfoPresenter.
 */
package pay.wallet.handler

import android.content.Context
import android.text.TextUtils
import app.event.index.PaymentEventIndex
import app.net.http.DataFormat
import app.request.SdkInvoiceRequest
import app.router.UrlRouter
import app.wallet.transrecord.TransDetailCallback
import app.wallet.transrecord.TransInfoPresenter
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransInfoDataModel
import com.elrotia.library.model.InvoiceData
import com.elrotia.library.utils.StringUtil
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import pay.api.AuthListener
import pay.api.listener.PayErrorListener
import pay.api.model.InvoiceInfo
import app.pay.sdk.core.log.ResponseChecker

class InvoiceHandler(context: Context) : AuthListener {
    /**
     * Held weakly so the handler does not keep the context alive; openWebUrl receives null once
     * the context has been collected.
     */
    private val contextRef: WeakReference<Context> = WeakReference<Context>(context)
    private var listener: PayErrorListener? = null

    override fun notifyAuth(params: MutableMap<String, String>?, listener: PayErrorListener?) {
        // With null or empty params, or no listener, nothing is opened and no callback is made.
        if (params != null && !params.isEmpty() && listener != null) {
            this.listener = listener
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.builder()
                    .addIndex(PaymentEventIndex())
                    .build()
                EventBus.getDefault().register(this)
            }
            val orderId = params["orderID"]
            val amount = params["amount"]
            var orderTime = params["orderTime"]
            // Each '/' in orderTime becomes '-' before the invoice URL is built; for example
            // "a/b/c" becomes "a-b-c".
            if (!TextUtils.isEmpty(orderTime) && orderTime != null) {
                orderTime = orderTime.replace('/', '-')
            }
            val url = StringUtil.composeInvoiceURL(orderId, orderTime, amount)
            UrlRouter.openWebUrl(contextRef.get(), url)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(invoiceData: InvoiceData) {
        // Unregisters first so that each notifyAuth call gets one event; the next notifyAuth call
        // registers again.
        EventBus.getDefault().unregister(this)
        val invoiceInfo = InvoiceInfo()
        invoiceInfo.invoiceType = invoiceData.getInvoiceType()
        invoiceInfo.invoiceName = invoiceData.getInvoiceName()
        invoiceInfo.taxNumber = invoiceData.getTaxNumber()
        invoiceInfo.companyAddress = invoiceData.getCompanyAddress()
        invoiceInfo.companyPhone = invoiceData.getCompanyPhone()
        invoiceInfo.bankName = invoiceData.getBankName()
        invoiceInfo.bankAccount = invoiceData.getBankAccount()
        invoiceInfo.taxMobile = invoiceData.getTaxMobile()
        invoiceInfo.taxEmail = invoiceData.getTaxEmail()
        invoiceInfo.orderId = invoiceData.getOrderID()
        listener?.let {
            // The listener stored by notifyAuth must be a TransInfoPresenter here; its model must
            // be a TransInfoDataModel.
            val presenter = it as TransInfoPresenter
            ResponseChecker.check(invoiceInfo)
            // The capacity of 11 matches the eleven keys put below.
            val params = HashMap<String, Any?>(11)
            params["invoiceType"] = invoiceInfo.invoiceType.toString()
            params["invoiceName"] = invoiceInfo.invoiceName
            params["taxNumber"] = invoiceInfo.taxNumber
            params["companyAddress"] = invoiceInfo.companyAddress
            params["companyPhone"] = invoiceInfo.companyPhone
            params["bankName"] = invoiceInfo.bankName
            params["bankAccount"] = invoiceInfo.bankAccount
            params["taxMobile"] = invoiceInfo.taxMobile
            params["taxEmail"] = invoiceInfo.taxEmail
            params["orderId"] = invoiceInfo.orderId
            // memberId comes from the "userId" entry in the presenter model's params.
            params["memberId"] = (presenter.model as TransInfoDataModel).getParams().get("userId")
            // The request body is the params map as JSON. The response goes to a
            // TransDetailCallback built from the presenter, its view and the invoiceInfo.
            SdkInvoiceRequest(JSONObject(params), DataFormat.SERIALIZATION, TransDetailCallback(presenter, presenter.getView(), invoiceInfo))
        }
    }
}
