/*
 * Plain holder for two lists of Promo entries, kept as the first and second promo containers, with
 * getters and setters that store and return the lists as given.
 */
package com.ralnotra.mcdcoreapp.home.model;

import java.util.List;

public class PromotionBanner {

    // region Members
    private List<Promo> firstPromoContainer;

    private List<Promo> secondPromoContainer;
    // endregion

    // region Getters & Setters
    public List<Promo> getFirstPromoContainer() {
        return firstPromoContainer;
    }

    public void setFirstPromoContainer(List<Promo> firstPromoContainer) {
        this.firstPromoContainer = firstPromoContainer;
    }

    public List<Promo> getSecondPromoContainer() {
        return secondPromoContainer;
    }

    public void setSecondPromoContainer(List<Promo> secondPromoContainer) {
        this.secondPromoContainer = secondPromoContainer;
    }
    // endregion
}
