/*
 * Carries an order's invoice details between screens as a Parcelable. The Parcel constructor and
 * writeToParcel read and write the same eleven fields in the same order, and CREATOR rebuilds
 * instances from a parcel. The getters and setters only store and return values and check nothing,
 * so any field may be null or empty.
 */
package com.ralnotra.mcdcoreapp.order.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The invoice details entered for an order, handed back to the web page that asked for them.
 */
public class InvoiceDataFromNav implements Parcelable {

    /**
     * The only numeric field; it goes through writeInt and reads back as 0 if never set. The codes
     * it holds are not defined here.
     */
    private int invoiceType;
    private String invoiceName;
    private String taxNumber;
    private String companyAddress;
    private String companyPhone;
    private String bankName;
    private String bankAccount;
    private String taxMobile;
    private String taxEmail;
    private String orderID;
    private String status;

    public InvoiceDataFromNav() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. A new field has to be added
     * at the same position in both, or every later field reads the wrong value.
     */
    protected InvoiceDataFromNav(Parcel in) {
        invoiceType = in.readInt();
        invoiceName = in.readString();
        taxNumber = in.readString();
        companyAddress = in.readString();
        companyPhone = in.readString();
        bankName = in.readString();
        bankAccount = in.readString();
        taxMobile = in.readString();
        taxEmail = in.readString();
        orderID = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which keeps null, so unset fields come back as null
        // rather than empty.
        dest.writeInt(invoiceType);
        dest.writeString(invoiceName);
        dest.writeString(taxNumber);
        dest.writeString(companyAddress);
        dest.writeString(companyPhone);
        dest.writeString(bankName);
        dest.writeString(bankAccount);
        dest.writeString(taxMobile);
        dest.writeString(taxEmail);
        dest.writeString(orderID);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * The platform uses this to recreate the object from a parcel, for example out of an Intent or
     * Bundle.
     */
    public static final Creator<InvoiceDataFromNav> CREATOR = new Creator<InvoiceDataFromNav>() {
        @Override
        public InvoiceDataFromNav createFromParcel(Parcel in) {
            return new InvoiceDataFromNav(in);
        }

        @Override
        public InvoiceDataFromNav[] newArray(int size) {
            return new InvoiceDataFromNav[size];
        }
    };

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getTaxMobile() {
        return taxMobile;
    }

    public void setTaxMobile(String taxMobile) {
        this.taxMobile = taxMobile;
    }

    public String getTaxEmail() {
        return taxEmail;
    }

    public void setTaxEmail(String taxEmail) {
        this.taxEmail = taxEmail;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
