/*
 * A plain holder for one city row in the city lists; it only stores values and does no sorting or
 * checking itself.
 */
package com.ralnotra.mcdcoreapp.order.model;

import java.util.List;

/**
 * A city in the alphabetical city lists: its name, the index letter it is sorted under ("@" for the
 * hot cities on top, "#" for names with no letter) and the business types it is open for.
 */
public class SortModel {

    private String name;
    private String letters;
    /**
     * Null until set. The integers are business type codes that are not defined here.
     */
    private List<Integer> businessType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public List<Integer> getBusinessType() {
        return businessType;
    }

    public void setBusinessType(List<Integer> businessType) {
        this.businessType = businessType;
    }
}
