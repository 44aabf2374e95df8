/*
 * Extends an SDK Offer with two extra fields, an item type and a "new" flag. The Offer constructor
 * copies the fields listed in copyOfferData into this object and forces the item type to 5.
 * getOfferObject copies the same fields back into a fresh plain Offer, leaving out the item type
 * and the flag.
 */
package com.ralnotra.mcdcoreapp.offer.model;

import com.ralnotra.sdk.modules.models.Offer;

public class DealsItem extends Offer {
    /**
     * Stays 0 with the no-argument constructor and becomes 5 with the Offer constructor; after
     * that, only setDealsItemType changes it.
     */
    private int dealsItemType;
    private boolean mNew;

    /**
     * Leaves every Offer field at its default; callers fill it in through setters.
     */
    public DealsItem(){}

    public DealsItem(Offer offer){
        copyOfferData(offer);
    }

    public int getDealsItemType() {
        return dealsItemType;
    }

    public void setDealsItemType(int dealsItemType) {
        this.dealsItemType = dealsItemType;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean pNew) {
        mNew = pNew;
    }

    /**
     * Only the fields named here are taken from the source; any other Offer state keeps its
     * default. A null offer throws NullPointerException on the first getter.
     */
    private void copyOfferData(Offer offer) {
        this.setDealsItemType(5);
        setSubtitle(offer.getSubtitle());
        setArchived(offer.isArchived());
        setCurrentPunch(offer.getCurrentPunch());
        setExpired(offer.isExpired());
        setOfferId(offer.getOfferId());
        setLocalValidFrom(offer.getLocalValidFrom());
        setLocalValidThrough(offer.getLocalValidThrough());
        setLongDescription(offer.getLongDescription());
        setName(offer.getName());
        setOfferType(offer.getOfferType());
        setProductSets(offer.getProductSets());
        setRedeemed(offer.getRedeemed());
        setRedeemedAt(offer.getRedeemedAt());
        setRestaurants(offer.getRestaurants());
        setSelected(offer.getSelected());
        setTotalPunch(offer.getTotalPunch());
        setSmallImagePath(offer.getSmallImagePath());
        setLargeImagePath(offer.getLargeImagePath());
        setShortDescription(offer.getShortDescription());
        setOrderDiscount(offer.getOrderDiscount());
        setOrderDiscountType(offer.getOrderDiscountType());
        setIsDeliveryOffer(offer.isDeliveryOffer());
        setIsPickUpOffer((offer.isPickupOffer()));
    }

    /**
     * Mirrors copyOfferData field by field, so a field added to one method must be added to the
     * other, or DealsItem(offer).getOfferObject() will drop it.
     */
    public Offer getOfferObject() {
        Offer offer = new Offer();
        offer.setSubtitle(getSubtitle());
        offer.setArchived(isArchived());
        offer.setCurrentPunch(getCurrentPunch());
        offer.setExpired(isExpired());
        offer.setOfferId(getOfferId());
        offer.setLocalValidFrom(getLocalValidFrom());
        offer.setLocalValidThrough(getLocalValidThrough());
        offer.setLongDescription(getLongDescription());
        offer.setName(getName());
        offer.setOfferType(getOfferType());
        offer.setProductSets(getProductSets());
        offer.setRedeemed(getRedeemed());
        offer.setRedeemedAt(getRedeemedAt());
        offer.setRestaurants(getRestaurants());
        offer.setSelected(getSelected());
        offer.setTotalPunch(getTotalPunch());
        offer.setSmallImagePath(getSmallImagePath());
        offer.setLargeImagePath(getLargeImagePath());
        offer.setShortDescription(getShortDescription());
        offer.setOrderDiscount(getOrderDiscount());
        offer.setOrderDiscountType(getOrderDiscountType());
        offer.setIsPickUpOffer(isPickupOffer());
        offer.setIsDeliveryOffer(isDeliveryOffer());
        return offer;
    }
}
