/*
 * Holds two host-supplied callback objects in one instance that is created eagerly. Other code
 * stores and reads them through plain setters and getters, with no null checks or synchronization.
 */
package cn.bramelio.mcbalancecard.plugin.core.mamanger;

import cn.bramelio.mcbalancecard.plugin.api.IPNPaymentAble;
import cn.bramelio.mcbalancecard.plugin.api.InvoicGetFormResultAble;

public class MhtApiManager {
    /**
     * Created when the class is initialized, so getInstance never returns null.
     */
    private static final MhtApiManager ourInstance = new MhtApiManager();

    public static MhtApiManager getInstance() {
        return ourInstance;
    }

    private IPNPaymentAble ipnPaymentAble;

    private InvoicGetFormResultAble invoicGetFormResultAble;

    private MhtApiManager() {
    }

    /**
     * Returns null until setIpnPaymentAble has been called.
     */
    public IPNPaymentAble getIpnPaymentAble() {
        return ipnPaymentAble;
    }

    public void setIpnPaymentAble(IPNPaymentAble ipnPaymentAble) {
        this.ipnPaymentAble = ipnPaymentAble;
    }

    /**
     * Returns null until setInvoicGetFormResultAble has been called.
     */
    public InvoicGetFormResultAble getInvoicGetFormResultAble() {
        return invoicGetFormResultAble;
    }

    public void setInvoicGetFormResultAble(InvoicGetFormResultAble invoicGetFormResultAble) {
        this.invoicGetFormResultAble = invoicGetFormResultAble;
    }
}
