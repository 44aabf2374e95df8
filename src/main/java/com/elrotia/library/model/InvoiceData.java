/*
 * Holds one invoice's buyer and delivery details and converts them between an Android Parcel, JSON
 * and plain getters and setters. writeToParcel and the Parcel constructor must handle the fields
 * in exactly the same order. initData and toJSONObject use the same eleven key names, which match
 * the field names, so JSON from toJSONObject reads back through initData. CREATOR is what Android
 * uses to rebuild instances from a Parcel.
 */
package com.elrotia.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceData implements Parcelable {

    public int invoiceType; //发票类型      O：个人     ＃T：公司  [必填]

    public String invoiceName; //发票抬头      商户类型=#T时，必填

    public String taxNumber; //纳税人识别号  商户类型=#T时，必填

    public String companyAddress;//公司地址    商户类型=#T时，非必填

    public String companyPhone;  //公司电话    商户类型=#T时，非必填

    public String bankName;  //开户银行    商户类型=#T时，非必填

    public String bankAccount; //银行账号     商户类型=#T时，非必填

    public String taxMobile; //接收发票短信  [非必填]

    public String taxEmail; //接受发票邮箱  [非必填]

    public String orderID; //订单ID      [非必填]

    public String status;  //发票状态     开具的状态    S：开具中    C：已开具 [非必填]

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: taxEmail goes last, after status, and the Parcel
        // constructor also reads it last. Reordering one side alone would shift every later string
        // into the wrong field.
        dest.writeInt(invoiceType);
        dest.writeString(invoiceName);
        dest.writeString(taxNumber);
        dest.writeString(companyAddress);
        dest.writeString(companyPhone);
        dest.writeString(bankName);
        dest.writeString(bankAccount);
        dest.writeString(taxMobile);
        dest.writeString(orderID);
        dest.writeString(status);
        dest.writeString(taxEmail);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, with taxEmail read after status.
     */
    public InvoiceData(Parcel in) {
        invoiceType = in.readInt();
        invoiceName = in.readString();
        taxNumber = in.readString();
        companyAddress = in.readString();
        companyPhone = in.readString();
        bankName = in.readString();
        bankAccount = in.readString();
        taxMobile = in.readString();
        orderID = in.readString();
        status = in.readString();
        taxEmail = in.readString();
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<InvoiceData> CREATOR = new Creator<InvoiceData>() {
        @Override
        public InvoiceData createFromParcel(Parcel in) {
            return new InvoiceData(in);
        }

        @Override
        public InvoiceData[] newArray(int size) {
            return new InvoiceData[size];
        }
    };

    /**
     * Leaves invoiceType at 0 and every string null, ready to be filled through the setters or
     * initData.
     */
    public InvoiceData(){

    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getTaxMobile() {
        return taxMobile;
    }

    public String getTaxEmail() {
        return taxEmail;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getStatus() {
        return status;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setTaxMobile(String taxMobile) {
        this.taxMobile = taxMobile;
    }

    public void setTaxEmail(String taxEmail) {
        this.taxEmail = taxEmail;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * invoiceType is required and getInt throws JSONException if it is missing; a missing string
     * key is read back as null, matching toJSONObject leaving out null fields.
     */
    public void initData(JSONObject json) throws JSONException {

        // invoiceType is read first, so when it is missing the exception is thrown before any
        // setter runs and the object keeps all its earlier values.
        setInvoiceType(json.getInt("invoiceType"));
        setInvoiceName(json.optString("invoiceName", null));
        setTaxNumber(json.optString("taxNumber", null));
        setCompanyAddress(json.optString("companyAddress", null));
        setCompanyPhone(json.optString("companyPhone", null));
        setBankName(json.optString("bankName", null));
        setBankAccount(json.optString("bankAccount", null));
        setTaxMobile(json.optString("taxMobile", null));
        setTaxEmail(json.optString("taxEmail", null));
        setOrderID(json.optString("orderID", null));
        setStatus(json.optString("status", null));
    }

    public JSONObject toJSONObject() throws JSONException {

        JSONObject json = new JSONObject();
        // invoiceType is an int, so it is always written, for example "invoiceType":0 on a fresh
        // instance.
        json.put("invoiceType", invoiceType);
        json.put("invoiceName", invoiceName);
        json.put("taxNumber", taxNumber);
        json.put("companyAddress", companyAddress);
        json.put("companyPhone", companyPhone);
        json.put("bankName", bankName);
        json.put("bankAccount", bankAccount);
        json.put("taxMobile", taxMobile);
        json.put("taxEmail", taxEmail);
        json.put("orderID", orderID);
        json.put("status", status);
        return json;
    }
}
