/*
 * Holds one deal with its texts, type, validity dates and state flags, plus punch counts,
 * restaurants, product sets, images and order discount, and can travel in an Android Parcel. The
 * only derived values are isPunchCard and isFullPunchCard, computed from the two punch counts;
 * every other getter returns its field as stored. Parceling goes through writeFields and
 * readFields with this class, which must keep the same order.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import java.util.Date;
import java.util.List;

/**
 * A deal of the ordering backend: when and where it is valid, its product sets and discount.
 */
public class Offer extends AppModel implements Parcelable {

    private Integer mOfferId;
    private String mName;
    private String mSubtitle;
    private String mShortDescription;
    private String mLongDescription;
    /**
     * Null until set: an OfferType must be assigned explicitly, because OFFER_TYPE_UNKNOWN is not
     * filled in by default.
     */
    private OfferType mOfferType;
    /**
     * Stored as given, and nothing here compares them with the current time. isExpired reports the
     * separate mExpired flag, not these dates.
     */
    private Date mLocalValidFrom;
    private Date mLocalValidThrough;
    /**
     * These Boolean flags are nullable; using one that was never set directly in a condition
     * throws a NullPointerException on unboxing.
     */
    private Boolean mArchived;
    private Boolean mExpired;
    private Boolean mRedeemed;
    private Date mRedeemedAt;
    private Boolean mSelected;
    private Integer mCurrentPunch;
    private Integer mTotalPunch;
    /**
     * Restaurant ids as Integers; an empty or null list is not interpreted here.
     */
    private List<Integer> mRestaurants;
    private List<OfferProduct> mProductSets;
    private String mSmallImagePath;
    private String mLargeImagePath;
    /**
     * The amount and its redemption type are stored apart; nothing here applies the discount or
     * checks that both are set.
     */
    private Double mOrderDiscount;
    private OfferRedemptionType mOrderDiscountType;
    /**
     * Primitives, so an offer reads as neither delivery nor pickup until the setters run.
     */
    private boolean mDeliveryOffer;
    private boolean mPickupOffer;

    /**
     * The kind of deal.
     */
    public enum OfferType {
        OFFER_TYPE_UNKNOWN, OFFER_TYPE_REWARD, OFFER_TYPE_WEEKLY, OFFER_TYPE_LIMITED_TIME, OFFER_TYPE_EVERYDAY,
        OFFER_TYPE_FREQUENCY, OFFER_TYPE_LOCATION_BASED, OFFER_TYPE_MSA
    }

    public Offer() {
    }

    protected Offer(Parcel in) {
        readFields(in, Offer.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, Offer.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name to rebuild an Offer from a Parcel.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    public Integer getOfferId() {
        return mOfferId;
    }

    public void setOfferId(Integer offerId) {
        mOfferId = offerId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        mShortDescription = shortDescription;
    }

    public String getLongDescription() {
        return mLongDescription;
    }

    public void setLongDescription(String longDescription) {
        mLongDescription = longDescription;
    }

    public OfferType getOfferType() {
        return mOfferType;
    }

    public void setOfferType(OfferType offerType) {
        mOfferType = offerType;
    }

    public Date getLocalValidFrom() {
        return mLocalValidFrom;
    }

    public void setLocalValidFrom(Date localValidFrom) {
        mLocalValidFrom = localValidFrom;
    }

    public Date getLocalValidThrough() {
        return mLocalValidThrough;
    }

    public void setLocalValidThrough(Date localValidThrough) {
        mLocalValidThrough = localValidThrough;
    }

    public Boolean isArchived() {
        return mArchived;
    }

    public void setArchived(Boolean archived) {
        mArchived = archived;
    }

    public Boolean isExpired() {
        return mExpired;
    }

    public void setExpired(Boolean expired) {
        mExpired = expired;
    }

    public Boolean getRedeemed() {
        return mRedeemed;
    }

    public void setRedeemed(Boolean redeemed) {
        mRedeemed = redeemed;
    }

    public Date getRedeemedAt() {
        return mRedeemedAt;
    }

    public void setRedeemedAt(Date redeemedAt) {
        mRedeemedAt = redeemedAt;
    }

    public Boolean getSelected() {
        return mSelected;
    }

    public void setSelected(Boolean selected) {
        mSelected = selected;
    }

    public Integer getCurrentPunch() {
        return mCurrentPunch;
    }

    public void setCurrentPunch(Integer currentPunch) {
        mCurrentPunch = currentPunch;
    }

    /** A punch card: an offer earned by a number of punches. */
    public boolean isPunchCard() {
        // A total above zero marks a punch card: a total of 10 gives true, while null or 0 gives
        // false. The null check comes first, so unboxing never meets null.
        return mTotalPunch != null && mTotalPunch > 0;
    }

    /** A punch card with all its punches. */
    public boolean isFullPunchCard() {
        // Needs a punch card plus a set current count at or above the total. Current 10 of 10 or
        // 12 of 10 give true, 7 of 10 gives false, and a null current count gives false instead of
        // throwing.
        return isPunchCard() && mCurrentPunch != null && mCurrentPunch >= mTotalPunch;
    }

    public Integer getTotalPunch() {
        return mTotalPunch;
    }

    public void setTotalPunch(Integer totalPunch) {
        mTotalPunch = totalPunch;
    }

    public List<Integer> getRestaurants() {
        return mRestaurants;
    }

    public void setRestaurants(List<Integer> restaurants) {
        mRestaurants = restaurants;
    }

    public List<OfferProduct> getProductSets() {
        return mProductSets;
    }

    public void setProductSets(List<OfferProduct> productSets) {
        mProductSets = productSets;
    }

    public String getSmallImagePath() {
        return mSmallImagePath;
    }

    public void setSmallImagePath(String smallImagePath) {
        mSmallImagePath = smallImagePath;
    }

    public String getLargeImagePath() {
        return mLargeImagePath;
    }

    public void setLargeImagePath(String largeImagePath) {
        mLargeImagePath = largeImagePath;
    }

    public Double getOrderDiscount() {
        return mOrderDiscount;
    }

    public void setOrderDiscount(Double orderDiscount) {
        mOrderDiscount = orderDiscount;
    }

    public OfferRedemptionType getOrderDiscountType() {
        return mOrderDiscountType;
    }

    public void setOrderDiscountType(OfferRedemptionType orderDiscountType) {
        mOrderDiscountType = orderDiscountType;
    }

    public boolean isDeliveryOffer() {
        return mDeliveryOffer;
    }

    /**
     * The setter carries an Is prefix while the getter is isDeliveryOffer; both act on
     * mDeliveryOffer.
     */
    public void setIsDeliveryOffer(boolean deliveryOffer) {
        mDeliveryOffer = deliveryOffer;
    }

    public boolean isPickupOffer() {
        return mPickupOffer;
    }

    /**
     * Spelled with a capital U, unlike the getter isPickupOffer; it sets mPickupOffer.
     */
    public void setIsPickUpOffer(boolean pickupOffer) {
        mPickupOffer = pickupOffer;
    }
}
