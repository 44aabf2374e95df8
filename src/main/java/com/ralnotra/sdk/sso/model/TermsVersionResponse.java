/*
 * Wraps the list of terms-and-conditions popups that Gson reads from the TnCPopup key. The list is
 * null if the key is absent.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TermsVersionResponse
{
    @SerializedName("TnCPopup")
    private List<TnCPopup> inCPopup;

    public List<TnCPopup> getInCPopup()
    {
        return inCPopup;
    }
}
