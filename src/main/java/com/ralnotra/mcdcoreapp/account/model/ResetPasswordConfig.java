/*
 * Configuration model for password reset. Gson fills its input field list from the JSON key
 * fields, and four boolean flags record whether email and phone are required and shown.
 */
package com.ralnotra.mcdcoreapp.account.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralnotra.mcdcoreapp.common.model.InputFields;

import java.util.ArrayList;
import java.util.List;

/**
 * The type ResetPassword config.
 */

public class ResetPasswordConfig {
    /**
     * Starts as an empty list, so getFields returns null only if setFields was given null; Gson
     * replaces it when the JSON carries a fields value.
     */
    @Expose
    @SerializedName("fields")
    private List<InputFields> fields = new ArrayList<>();
    private boolean mEmailRequired;
    private boolean mPhoneRequired;
    private boolean mShowPhone;
    private boolean mShowEmail;

    /**
     * Gets fields.
     *
     * @return the fields
     */
    public List<InputFields> getFields() {
        return fields;
    }

    /**
     * Sets fields.
     *
     * @param fields the fields
     */
    public void setFields(final List<InputFields> fields) {
        this.fields = fields;
    }

    public boolean isEmailRequired() {
        return mEmailRequired;
    }

    public void setEmailRequired(final boolean emailRequired) {
        this.mEmailRequired = emailRequired;
    }

    public boolean isPhoneRequired() {
        return mPhoneRequired;
    }

    public void setPhoneRequired(final boolean phoneRequired) {
        this.mPhoneRequired = phoneRequired;
    }

    public boolean isShowPhone() {
        return mShowPhone;
    }

    public void setShowPhone(final boolean showPhone) {
        this.mShowPhone = showPhone;
    }

    public boolean isShowEmail() {
        return mShowEmail;
    }

    public void setShowEmail(final boolean showEmail) {
        this.mShowEmail = showEmail;
    }
}
