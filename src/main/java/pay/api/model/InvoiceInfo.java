/*
 * A plain holder of invoice fields and the order id; it has no behavior of its own.
 */
package pay.api.model;

/**
 * An invoice the member asks for on a wallet recharge: the title and tax details filled in on the
 * app's invoice page, and the recharge order it is for.
 */
public class InvoiceInfo {

    public int invoiceType;
    public String invoiceName;
    public String taxNumber;
    public String companyAddress;
    public String companyPhone;
    public String bankName;
    public String bankAccount;
    public String taxMobile;
    public String taxEmail;
    public String orderId;
}
