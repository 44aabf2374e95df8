/*
 * Mutable holder for one invoice request entry: an int invoice type, a FieldType tag and four
 * strings (data, cached, hint, label) that are set and read independently. Nothing is validated or
 * derived, so unset fields stay null, or 0 for the type.
 */
package com.ralnotra.mcdcoreapp.order.model;

public class InvoiceRequestData {

    private FieldType mFieldType;
    private int mInvoiceType;
    private String mData;
    private String mCached;
    private String mHint;
    private String mLabel;

    public int getInvoiceType() {
        return mInvoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        mInvoiceType = invoiceType;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public String getHint() {
        return mHint;
    }

    public void setCached(String cached) {
        mCached = cached;
    }

    public String getCached() {
        return mCached;
    }

    public void setData(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    public void setFieldType(FieldType fieldType) {
        mFieldType = fieldType;
    }

    public FieldType getFieldType() {
        return mFieldType;
    }

    /**
     * Nine kinds of entry a request can carry, covering company, bank and personal contact
     * details.
     */
    public enum FieldType {
        COMPANY_NAME,
        TAX_ID,
        COMPANY_ADDR,
        COMPANY_TEL,
        BANK_BRANCH,
        BANK_ACCT,
        PHONE,
        NAME,
        EMAIL
    }
}
