/*
 * Holder with public fields, bound by Gson to capitalized JSON keys, for invoice details: a
 * company flag, company name, tax ID, address, telephone, bank account and branch, plus a contact
 * name, phone and email. The flag is a boxed Boolean, so it can be null as well as true or false.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.google.gson.annotations.SerializedName;

public class InvoiceRequestCache {

    @SerializedName("InvoiceTypeIsCompany")
    public Boolean invoiceTypeIsCompany;
    @SerializedName("CompanyName")
    public String companyName;
    @SerializedName("TaxID")
    public String taxId;
    @SerializedName("CompanyAddress")
    public String companyAddress;
    @SerializedName("CompanyTel")
    public String companyTel;
    @SerializedName("BankAcct")
    public String bankAcct;
    @SerializedName("BankBranch")
    public String bankBranch;

    @SerializedName("Name")
    public String name;
    @SerializedName("Phone")
    public String phone;
    @SerializedName("Email")
    public String email;

}
