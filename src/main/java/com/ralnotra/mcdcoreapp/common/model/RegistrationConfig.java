/*
 * Gson fills the list from the "fields" key. When that key is missing the empty list stays, and
 * getFields returns that same list object.
 */
package com.ralnotra.mcdcoreapp.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration form of the configuration: its inputs.
 */
public class RegistrationConfig {
    @Expose
    @SerializedName("fields")
    private List<InputFields> fields = new ArrayList<>();

    public List<InputFields> getFields() {
        return fields;
    }
}
