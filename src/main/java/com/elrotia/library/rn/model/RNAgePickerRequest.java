/*
 * Age picker labels and bounds; the start, end and selected ages are all kept as strings.
 */
package com.elrotia.library.rn.model;

public class RNAgePickerRequest {
    public String title;
    public String confirmText;
    public String cancelText;
    public String startAge;
    public String endAge;
    public String selectAge;
}
