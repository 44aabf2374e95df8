/*
 * Holds one nutrition category as a fixed pair of id and name; there are no setters, and it is
 * Serializable so it can be written with Java serialization.
 */
package com.ralnotra.nutrition.model;

import java.io.Serializable;

/**
 * A category of the nutrition screen: its id and its name.
 */
public class NutritionCategory implements Serializable {

    private Integer categoryId;
    private String categoryName;

    public NutritionCategory(Integer categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
