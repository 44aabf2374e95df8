/*
 * Mutable invoice form result: invoice type and title, tax number, company address and phone, bank
 * details, the mobile and email for the electronic invoice, order id and status. Every setter
 * returns this, so a caller can start from newInstance and chain the setters to build the whole
 * form in one expression. String fields that are never set stay null, and invoiceType stays 0.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class InvoicResultModel {

    /**
     * Primitive int, so an unset type reads as 0 and cannot be told apart from an explicit 0.
     */
    private int invoiceType;// int 发票类型
    private String invoiceName;// String 发票抬头
    private String taxNumber;// String 税号
    private String companyAddress;// String 公司地址
    private String companyPhone;// String 公司注册电话
    private String bankName;// String 开户银行
    private String bankAccount;// String 银行账号
    private String taxMobile;// String 接收电子发票的手机
    private String taxEmail;// String 接收电子发票的邮箱
    private String orderID;// String 订单编号
    private String status;// 状态

    /**
     * Same as the no-argument constructor; it gives a starting point for a setter chain.
     */
    public static InvoicResultModel newInstance(){
        return new InvoicResultModel();
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    /**
     * Returns this, like every setter here, so calls chain, e.g.
     * newInstance().setInvoiceType(1).setInvoiceName(name).setTaxNumber(no) yields one filled
     * object.
     */
    public InvoicResultModel setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
        return this;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public InvoicResultModel setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
        return this;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public InvoicResultModel setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
        return this;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public InvoicResultModel setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
        return this;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public InvoicResultModel setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
        return this;
    }

    public String getBankName() {
        return bankName;
    }

    public InvoicResultModel setBankName(String bankName) {
        this.bankName = bankName;
        return this;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public InvoicResultModel setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
        return this;
    }

    public String getTaxMobile() {
        return taxMobile;
    }

    public InvoicResultModel setTaxMobile(String taxMobile) {
        this.taxMobile = taxMobile;
        return this;
    }

    public String getTaxEmail() {
        return taxEmail;
    }

    public InvoicResultModel setTaxEmail(String taxEmail) {
        this.taxEmail = taxEmail;
        return this;
    }

    public String getOrderID() {
        return orderID;
    }

    public InvoicResultModel setOrderID(String orderID) {
        this.orderID = orderID;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public InvoicResultModel setStatus(String status) {
        this.status = status;
        return this;
    }
}
