/*
 * Holds one offer as decoded by Gson from the server's JSON keys, and carries it between Android
 * components as a Parcelable. Raw integer codes become typed values only when asked for:
 * getOfferType maps the offerType number to the OfferType enum by position, and
 * getOrderDiscountType maps orderDiscountType 0, 1 or 2 to an OfferRedemptionType. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order, because a
 * Parcel carries no field names. getOfferObject builds a second instance from a chosen subset of
 * fields, turning the int status flags into booleans, and compareTo orders offers by their parsed
 * localValidFrom time.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.OfferRedemptionType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * [OfferInfo] - <em>Data Model POJO Class created for Gson Automated Conversion</em>
 */
public class OfferInfo extends AppModel implements Parcelable, Comparable<OfferInfo> {
    // ---------------------------------------
    // Enumerations
    // ---------------------------------------
    public enum OfferType {
        /**
         * getOfferType looks these constants up by ordinal, so their order is the mapping from the
         * server's raw offerType: 0 is OFFER_TYPE_UNKNOWN, 1 is OFFER_TYPE_REWARD, and so on up to
         * 10 for OFFER_TYPE_REWARD_BY_LOCATION. Inserting or reordering a constant changes how
         * every stored number is read.
         */
        OFFER_TYPE_UNKNOWN,
        OFFER_TYPE_REWARD,
        OFFER_TYPE_WEEKLY,
        OFFER_TYPE_LIMITED_TIME,
        OFFER_TYPE_EVERYDAY,
        OFFER_TYPE_FREQUENCY,
        OFFER_TYPE_LOCATION_BASED,
        OFFER_TYPE_MSA,
        OFFER_TYPE_EMAIL_OFFER,
        OFFER_TYPE_RENEWABLE_FREQUENCY,
        OFFER_TYPE_REWARD_BY_LOCATION ;
        /**
         * raw offer type value of a renewable frequency offer
         */
        static final Integer OFFER_TYPE_RENEWABLE_FREQUENCY_ID = 9;
    };

    // ---------------------------------------
    // Public Constant
    // ---------------------------------------

    public static final Creator<OfferInfo> CREATOR = new Creator<OfferInfo>() {
        public OfferInfo createOfferInfo(Parcel in) {
            return new OfferInfo(in);
        }

        public OfferInfo[] createOfferInfoArray(int size) {
            return new OfferInfo[size];
        }

        // Android calls this when it unmarshals an offer. It delegates to createOfferInfo, which
        // runs the Parcel constructor, so the field order is defined there and in writeToParcel.
        @Override
        public OfferInfo createFromParcel(Parcel source) {
            return createOfferInfo(source);
        }

        // Android uses this to size arrays of offers during unmarshalling. The slots start out
        // null.
        @Override
        public OfferInfo[] newArray(int size) {
            return createOfferInfoArray(size);
        }

    };

    // ---------------------------------------
    // Serialized Members
    // ---------------------------------------
    /**
     * which means the offer is archived
     */
    @SerializedName("Archived")
    private int archived;
    /**
     * which means the offer is selected
     */
    @SerializedName("Selected")
    private int selected;
/**
     * which means the offer is expired.
     */
@SerializedName("Expired")
    private int expired;
    /**
     * which means the offer is redeemed. 0 means not redeemed.
     */
@SerializedName("Redeemed")
    private int redeemed;
    @SerializedName("RedeemedAt")
    private String redeemed_at;
@SerializedName("ExpirationChanged")
    private int expirationChanged;
@SerializedName("ExpirationChangedAt")
    private String expirationChangedAt;
@SerializedName("CurrentPunch")
    private int currentPunch;
@SerializedName("Duration")
    private int duration;
@SerializedName("ExtendToEod")
    private int extendToEod;
@SerializedName("OfferId")
    private String offerId;
@SerializedName("PromotionId")
    private String promotionId;
@SerializedName("EcpOfferId")
    private String ecpOfferId;
@SerializedName("ImageBaseName")
    private String imageBaseName;
@SerializedName("LocalValidFrom")
    private String localValidFrom;
@SerializedName("LocalValidThru")
    private String localValidThru;
@SerializedName("ShortDescription")
    private String shortDescription;
@SerializedName("LongDescription")
    private String longDescription;
@SerializedName("Name")
    private String name;
/**
 * Raw type code, kept boxed. getType returns it unchanged and getOfferType turns it into an
 * OfferType.
 */
@SerializedName("OfferType")
    private Integer offerType;
@SerializedName("OrderDiscount")
    private double orderDiscount;
@SerializedName("OrderDiscountBA")
    private double orderDiscountBA;
/**
 * Stored as a code of 0, 1 or 2. getOrderDiscountType and setOrderDiscountType convert between
 * this code and OfferRedemptionType.
 */
@SerializedName("OrderDiscountType")
    private int orderDiscountType;
@SerializedName("TotalPunch")
    private int totalPunch;
@SerializedName("OperationTag")
    private String operationTag;
@SerializedName("Restaurants")
    private String restaurants;
@SerializedName("Conditions")
    private List<Conditions> conditions;
@SerializedName("ProductSets")
    private List<ProductSets> productSetses;
@SerializedName("IssuedDate")
    private String issuedDate;
@SerializedName("OfferValue")
    private double offerValue;
@SerializedName("OfferState")
    private int offerState;
@SerializedName("UsedDate")
    private String usedDate;
@SerializedName("UsedOrder")
    private String usedOrder;
@SerializedName("ActualValue")
    private double actualValue;
@SerializedName("UsefulDayTime")
    private String usefulDayTime;
@SerializedName("UsefulStores")
    private String usefulStores;
/**
 * Boxed so the JSON can leave it null. writeToParcel writes a null as 0, so after a Parcel round
 * trip it reads back as 0.0.
 */
@SerializedName("PrimeValue")
    private Double primeValue;
/**
 * A null or false value is written to a Parcel as 0 and read back as false. Only a written 1 reads
 * back as true.
 */
@SerializedName("IsPrimeValueStart")
    private Boolean isPrimeValueStart;
@SerializedName("ReduceValue")
    private Double reduceValue;
@SerializedName("IsReduceValueStart")
    private Boolean isReduceValueStart;
@SerializedName("OfferValueText")
    private String offerValueText;
@SerializedName("TodayTotalAvaliableTimes")
    private int todayTotalAvaliableTimes;
@SerializedName("TodayLeftAvaliableTimes")
    private int todayLeftAvaliableTimes;
@SerializedName("IsOfflineRedeem")
    private int isOfflineRedeem;
@SerializedName("DisplayCatagoryType")
    private int displayCatagoryTye;
@SerializedName("DisplayTag")
    private String displayTag;
@SerializedName("IsOnlineRedeem")
    private int isOnlineRedeem;
/**
 * isPrepaid() treats only 1 as true, so any other code, such as 2, reads as false.
 */
@SerializedName("IsPrepaid")
    private int isPrepaid;
@SerializedName("Provider")
    private int provider;
    /**
     * Named values for the provider code: 1 and 2.
     */
    public static class Provider{
        public static final Integer CRM = 1;
        public static final Integer FREEMUD = 2;
    }
@SerializedName("BusinessTag")
    private int businessTag;
@SerializedName("FrequencyType")
    private int frequencyType;
/**
 * Nested Parcelable, written with writeParcelable and read back with the class loader of
 * FrequencyInfo.
 */
@SerializedName("FrequencyInfo")
    private FrequencyInfo mFrequencyInfo;
@SerializedName("ExternalCampaignCode")
    private String externalCampaignCode;

    // ---------------------------------------
    // Private Members
    // ---------------------------------------

    private boolean ecpArchvied;
    /**
     * These fields and ecpArchvied are neither written by writeToParcel nor read by the Parcel
     * constructor, so a parcelled copy has them false or null. getOfferObject fills the ecp flags
     * from the int status fields.
     */
    private boolean ecpSelected;
    private boolean ecpExpired;
    private boolean ecpRedeemed;
    /**
     * Overwritten by each call to getOfferType with the value mapped from offerType.
     */
    private OfferType mOfferType;
    private boolean mIsDeliveryOffer;
    private boolean mIsPickupOffer;
    private boolean mIsEmployeeOffer;
    /**
     * Set only by setOrderDiscountType. getOrderDiscountType derives its result from the int code,
     * not from this field.
     */
    private OfferRedemptionType offerRedemptionType;
    // ---------------------------------------
    // Constructors
    // ---------------------------------------
    private OfferInfo(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field has to be added at
     * the same position in both; otherwise every later field is read from the wrong bytes.
     */
    public OfferInfo(Parcel in){
        // Scratch holder for the two 0/1 flags read further down.
        Integer value = null;

        archived = in.readInt();
        selected = in.readInt();
        expired = in.readInt();
        redeemed = in.readInt();
        redeemed_at = in.readString();
        expirationChanged = in.readInt();
        expirationChangedAt = in.readString();
        currentPunch = in.readInt();
        duration = in.readInt();
        extendToEod = in.readInt();

        offerId = in.readString();
        promotionId = in.readString();
        ecpOfferId = in.readString();
        imageBaseName = in.readString();
        localValidFrom = in.readString();
        localValidThru = in.readString();
        shortDescription = in.readString();
        longDescription = in.readString();
        name = in.readString();
        // The int from the Parcel is autoboxed into the Integer field, so a parcelled offer always
        // has a non-null offerType.
        offerType = in.readInt();
        orderDiscount = in.readDouble();
        orderDiscountBA = in.readDouble();
        orderDiscountType = in.readInt();
        totalPunch = in.readInt();
        operationTag = in.readString();
        restaurants = in.readString();
        // readArrayList needs a class loader to rebuild the Conditions elements that writeList
        // stored. The ProductSets list on the next line works the same way.
        conditions = in.readArrayList(Conditions.class.getClassLoader());
        productSetses = in.readArrayList(ProductSets.class.getClassLoader());
        issuedDate = in.readString();
        offerValue = in.readDouble();
        offerState = in.readInt();
        usedDate = in.readString();
        usedOrder = in.readString();
        actualValue = in.readDouble();
        usefulDayTime = in.readString();
        usefulStores = in.readString();
        // Always yields a Double, because writeToParcel wrote 0 in place of a null.
        primeValue = in.readDouble();
        value = in.readInt();
        // Only 1 maps to true, matching writeToParcel, which writes 1 only for Boolean.TRUE.
        isPrimeValueStart = (value == 1 ? true : false);
        reduceValue = in.readDouble();
        value = in.readInt();
        isReduceValueStart = (value == 1 ? true : false);
        offerValueText = in.readString();
        todayTotalAvaliableTimes = in.readInt();
        todayLeftAvaliableTimes = in.readInt();
        isOfflineRedeem = in.readInt();
        displayCatagoryTye = in.readInt();
        displayTag = in.readString();
        isOnlineRedeem = in.readInt();
        isPrepaid = in.readInt();
        provider = in.readInt();
        businessTag = in.readInt();
        frequencyType = in.readInt();
        // Uses the class loader of FrequencyInfo to find its CREATOR.
        mFrequencyInfo = in.readParcelable(FrequencyInfo.class.getClassLoader());
        externalCampaignCode = in.readString();
    }


    // ---------------------------------------
    // Private Methods
    // ---------------------------------------
    // parse a date string, null if it cannot be parsed

    private Date stringFormatDate(String strDate) {
        // A fresh formatter per call means no SimpleDateFormat state is shared between threads.
        // The pattern expects a date and a 24-hour time separated by a space.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        // Any parse failure is swallowed and leaves date null, and that includes a null argument,
        // for which parse throws.
        try {
            date = format.parse(strDate);
        } catch (Exception e) {
        }
        return date;
    }
    // ---------------------------------------
    // Public Methods
    // ---------------------------------------
    public OfferInfo getOfferObject(){
        // The private no-arg constructor leaves every field not set below at its Java default: 0,
        // null or false.
        OfferInfo mOfferinfo  = new OfferInfo();
        // Int status flags become booleans, so any nonzero value, for example 2, gives true.
        mOfferinfo.setEcpArchvied((this.getArchived() != 0));
        mOfferinfo.setCurrentPunch(this.getCurrentPunch());
        mOfferinfo.setEcpExpired((this.getExpired() != 0));
        mOfferinfo.setOfferId(this.getOfferId());
        mOfferinfo.setLocalValidFrom(this.getLocalValidFrom());
        mOfferinfo.setLocalValidThrough(this.getLocalValidThru());
        mOfferinfo.setLongDescription(this.getLongDescription());
        mOfferinfo.setName(this.getName());
        // The list reference is shared, so later changes to the list show in both objects.
        mOfferinfo.setProductSetses(this.getProductSetes());
        mOfferinfo.setEcpRedeemed((this.getRedeemed() != 0));
        mOfferinfo.setRedeemedAt(this.getRedeemed_at());
        mOfferinfo.setEcpSelected((this.getSelected() != 0));
        mOfferinfo.setTotalPunch(this.getTotalPunch());
        mOfferinfo.setShortDescription(this.getShortDescription());
        mOfferinfo.setOrderDiscount(this.getOrderDiscount());
        // Round-trips through the enum. A stored code of 1 comes back as 1, but an unrecognised
        // code such as 5 reads as UNUSED and is stored as 0 in the copy.
        mOfferinfo.setOrderDiscountType(this.getOrderDiscountType());
        // The delivery and pickup flags are copied, but the employee flag is left false in the
        // copy.
        mOfferinfo.setIsPickupOffer(this.isPickupOffer());
        mOfferinfo.setIsDeliveryOffer(this.isDeliveryOffer());
        // ecpOfferId, imageBaseName and offerType are copied straight from the fields rather than
        // through getters.
        mOfferinfo.setEcpOfferId(this.ecpOfferId);
        mOfferinfo.setImageBaseName(this.imageBaseName);
        mOfferinfo.setType(this.offerType);
        mOfferinfo.setPrimeValue(this.getPrimeValue());
        mOfferinfo.setIsPrimeValueStart(this.getIsPrimeValueStart());
        mOfferinfo.setReduceValue(this.getReduceValue());
        mOfferinfo.setIsReduceValueStart(this.getIsReduceValueStart());
        mOfferinfo.setOfferValueText(this.getOfferValueText());
        mOfferinfo.setTodayLeftAvaliableTimes(this.getTodayLeftAvaliableTimes());
        mOfferinfo.setTodayTotalAvaliableTimes(this.getTodayTotalAvaliableTimes());
        return mOfferinfo;

    }
    public void setImageBaseName(String imageBaseName) {
        this.imageBaseName = imageBaseName;
    }

    public void setEcpOfferId(String ecpOfferId) {
        this.ecpOfferId = ecpOfferId;
    }

    public void setEcpSelected(boolean ecpSelected) {
        this.ecpSelected = ecpSelected;
    }

    public void setEcpRedeemed(boolean ecpRedeemed) {
        this.ecpRedeemed = ecpRedeemed;
    }

    public void setIsPickupOffer(boolean isPickupOffer) {
        this.mIsPickupOffer = isPickupOffer;
    }

    public void setmIsEmployeeOffer(boolean isEmployeeOffer){
        this.mIsEmployeeOffer = isEmployeeOffer;
    }

    public void setTotalPunch(int totalPunch) {
        this.totalPunch = totalPunch;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setOrderDiscount(Double orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public void setOrderDiscountType(OfferRedemptionType orderDiscountType) {
        this.offerRedemptionType = orderDiscountType;
        // PERCENT maps to 1, RELATIVE to 2, and anything else, including null and UNUSED, to 0.
        // This mirrors the decoding in getOrderDiscountType.
        this.orderDiscountType = orderDiscountType == OfferRedemptionType.OFFER_REDEMPTION_TYPE_PERCENT ? 1
                : orderDiscountType == OfferRedemptionType.OFFER_REDEMPTION_TYPE_RELATIVE ? 2 : 0;
    }


    public void setArchived(int archived) {
        this.archived = archived;
    }

    public void setCurrentPunch(int currentPunch) {
        this.currentPunch = currentPunch;
    }

    public void setEcpArchvied(boolean ecpArchvied) {
        this.ecpArchvied = ecpArchvied;
    }

    public void setEcpExpired(boolean ecpExpired) {
        this.ecpExpired = ecpExpired;
    }

    public int getArchived() {
        return this.archived;
    }

    public void setOfferId(String offId){
        this.offerId = offId;
    }
    public void setName(String name){this.name = name;}
    public void setLocalValidFrom(String validFrom){this.localValidFrom = validFrom;}
    public void setLongDescription(String longDescription){this.longDescription = longDescription;}
    public void setLocalValidThrough(String validThrough){this.localValidThru = validThrough;}
    public void setProductSetses(List<ProductSets> productSets){this.productSetses = productSets;}
    /**
     * Returns the value it stores, so a caller can use it in the same expression.
     */
    public String setRedeemedAt(String redeemedAt) {this.redeemed_at = redeemedAt; return  redeemedAt;}
    public void setIsOfflineRedeem(int offlineRedeem){ this.isOfflineRedeem = offlineRedeem;}
    public int getSelected() {
        return selected;
    }

    public int getExpired() {
        return expired;
    }

    public int getRedeemed() {
        return redeemed;
    }

    public String getRedeemed_at() {
        return redeemed_at;
    }

    public int getExpirationChanged() {
        return expirationChanged;
    }

    public String getExpirationChangedAt() {
        return expirationChangedAt;
    }

    public int getCurrentPunch() {
        return currentPunch;
    }

    public int getDuration() {
        return duration;
    }

    public int getExtendToEod() {
        return extendToEod;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getEcpOfferId() {
        return ecpOfferId;
    }

    public String getImageBaseName(){return imageBaseName;}
    public String getLocalValidFrom() {
        return localValidFrom;
    }

    public String getLocalValidThru() {
        return localValidThru;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getName() {
        return name;
    }
    public void setType(Integer offerType){ this.offerType = offerType;}
    public Integer getType() {
        return offerType;
    }
    /**
     * Worked cases: offerType 3 is below the 11 enum constants and gives OFFER_TYPE_LIMITED_TIME,
     * and 9 gives OFFER_TYPE_RENEWABLE_FREQUENCY by position. A value of 11 or more falls to the
     * later branches and, not being 9, gives OFFER_TYPE_UNKNOWN.
     */
    public OfferType getOfferType() {
        if (offerType < OfferType.values().length) {
            mOfferType = OfferType.values()[offerType];
        } else if (offerType.equals(OfferType.OFFER_TYPE_RENEWABLE_FREQUENCY_ID)) {
            mOfferType = OfferType.OFFER_TYPE_RENEWABLE_FREQUENCY;
        } else {
            mOfferType = OfferType.OFFER_TYPE_UNKNOWN;
        }
        return mOfferType;
    }

    public double getOrderDiscount() {
        return orderDiscount;
    }

    public double getOrderDiscountBA() {
        return orderDiscountBA;
    }



    public OfferRedemptionType getOrderDiscountType() {


        OfferRedemptionType type =null;

        // Never returns null. Code 0 and any unknown code both give UNUSED, 1 gives PERCENT and 2
        // gives RELATIVE; for example, a server value of 7 reads as UNUSED.
        switch(this.orderDiscountType){
            case 0:
                type = OfferRedemptionType.OFFER_REDEMPTION_TYPE_UNUSED;
                break;
            case  1:
                type = OfferRedemptionType.OFFER_REDEMPTION_TYPE_PERCENT;
                break;
            case 2:
                type = OfferRedemptionType.OFFER_REDEMPTION_TYPE_RELATIVE;
                break;
            default:
                type = OfferRedemptionType.OFFER_REDEMPTION_TYPE_UNUSED;

        }

        return type;
    }

    public int getTotalPunch() {
        return totalPunch;
    }

    public String getOperationTag() {
        return operationTag;
    }

    public String getRestaurants() {
        return restaurants;
    }

    public List<Conditions> getConditions() {
        return conditions;
    }

    /**
     * Returns the stored list itself, so changes made through it change this offer.
     */
    public List<ProductSets> getProductSetes() {
        return productSetses;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public double getOfferValue() {
        return offerValue;
    }

    public int getOfferState() {
        return offerState;
    }

    public String getUsedDate() {
        return usedDate;
    }

    public String getUsedOrder() {
        return usedOrder;
    }

    public double getActualValue() {
        return actualValue;
    }

    public String getUsefulDayTime() {
        return usefulDayTime;
    }

    public String getUsefulStores() {
        return usefulStores;
    }
    public int getIsOfflineRedeem(){ return isOfflineRedeem;}

    public void setIsDeliveryOffer(boolean isDeliveryOffer) {
        this.mIsDeliveryOffer = isDeliveryOffer;
    }

    public boolean isDeliveryOffer() {
        return mIsDeliveryOffer;
    }

    public boolean isPickupOffer() {
        return mIsPickupOffer;
    }

    public boolean isEmployeeOffer(){
        return mIsEmployeeOffer;
    }

    public Double getPrimeValue() {
        return primeValue;
    }

    public void setPrimeValue(Double primeValue){this.primeValue = primeValue;};

    public Boolean getIsPrimeValueStart() {
        return isPrimeValueStart;
    }

    public void setIsPrimeValueStart(Boolean IsPrimeValueStart) {
        this.isPrimeValueStart = IsPrimeValueStart;
    }

    public Double getReduceValue() {
        return reduceValue;
    }

    public void setReduceValue(Double reduceValue) {
        this.reduceValue = reduceValue;
    }

    public Boolean getIsReduceValueStart() {
        return isReduceValueStart;
    }

    public void setIsReduceValueStart(Boolean IsReduceValueStart) {
        this.isReduceValueStart = IsReduceValueStart;
    }

    public int getTodayTotalAvaliableTimes() {
        return todayTotalAvaliableTimes;
    }

    public void setTodayTotalAvaliableTimes(int todayTotalAvaliableTimes) {
        this.todayTotalAvaliableTimes = todayTotalAvaliableTimes;
    }

    public int getTodayLeftAvaliableTimes() {
        return todayLeftAvaliableTimes;
    }

    public void setTodayLeftAvaliableTimes(int todayLeftAvaliableTimes) {
        this.todayLeftAvaliableTimes = todayLeftAvaliableTimes;
    }

    public String getOfferValueText() {
        return offerValueText;
    }

    public void setOfferValueText(String offerValueText) {
        this.offerValueText = offerValueText;
    }

    public int getDisplayCatagoryTye() {
        return displayCatagoryTye;
    }

    public void setDisplayCatagoryTye(int displayCatagoryTye) {
        this.displayCatagoryTye = displayCatagoryTye;
    }

    public String getDisplayTag() {
        return displayTag;
    }

    public void setDisplayTag(String displayTag) {
        this.displayTag = displayTag;
    }

    public int getIsOnlineRedeem() {
        return isOnlineRedeem;
    }
    /**
     * Only a code of exactly 1 counts as prepaid.
     */
    public boolean isPrepaid() {
        return isPrepaid == 1;
    }

    public int getProvider() {
        return provider;
    }

    public int getBusinessTag() {
        return businessTag;
    }
    public int getFrequencyType() {
        return frequencyType;
    }
    public FrequencyInfo getFrequencyInfo() {
        return mFrequencyInfo;
    }
    public String getExternalCampaignCode() {
        return externalCampaignCode;
    }


    @Override
    /* describeContents is necessary for implmenting
    Parcelable,not used in our case so 0 is the default */
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format read by the Parcel constructor, and both have to
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int value = 0;
        dest.writeInt(archived);
        dest.writeInt(selected);
        dest.writeInt(expired);
        dest.writeInt(redeemed);
        dest.writeString(redeemed_at);
        dest.writeInt(expirationChanged);
        dest.writeString(expirationChangedAt);
        dest.writeInt(currentPunch);
        dest.writeInt(duration);
        dest.writeInt(extendToEod);

        dest.writeString(offerId);
        dest.writeString(promotionId);
        dest.writeString(ecpOfferId);
        dest.writeString(imageBaseName);
        dest.writeString(localValidFrom);
        dest.writeString(localValidThru);
        dest.writeString(shortDescription);
        dest.writeString(longDescription);
        dest.writeString(name);
        dest.writeInt(offerType);
        dest.writeDouble(orderDiscount);
        dest.writeDouble(orderDiscountBA);
        dest.writeInt(orderDiscountType);
        dest.writeInt(totalPunch);
        dest.writeString(operationTag);
        dest.writeString(restaurants);
        // writeList stores each element together with its class, so readArrayList can rebuild it
        // with the given class loader.
        dest.writeList(conditions);
        dest.writeList(productSetses);
        dest.writeString(issuedDate);
        dest.writeDouble(offerValue);
        dest.writeInt(offerState);
        dest.writeString(usedDate);
        dest.writeString(usedOrder);
        dest.writeDouble(actualValue);
        dest.writeString(usefulDayTime);
        dest.writeString(usefulStores);
        // A null is written as 0, so the reader cannot tell a missing value from a real 0. The
        // same holds for reduceValue below.
        dest.writeDouble(primeValue == null ? 0 : primeValue);
        // Null and false both become 0 and true becomes 1. The reader turns only 1 back into true.
        value = isPrimeValueStart == null ? 0 : isPrimeValueStart ? 1 :0;
        dest.writeInt(value);
        dest.writeDouble(reduceValue == null ? 0 : reduceValue);
        value = isReduceValueStart == null ? 0 : isReduceValueStart ? 1 : 0;
        dest.writeInt(value);
        dest.writeString(offerValueText);
        dest.writeInt(todayTotalAvaliableTimes);
        dest.writeInt(todayLeftAvaliableTimes);
        dest.writeInt(isOfflineRedeem);
        dest.writeInt(displayCatagoryTye);
        dest.writeString(displayTag);
        dest.writeInt(isOnlineRedeem);
        dest.writeInt(isPrepaid);
        dest.writeInt(provider);
        dest.writeInt(businessTag);
        dest.writeInt(frequencyType);
        // Flags 0 writes FrequencyInfo as a plain value. The reader accepts a null written here,
        // since readParcelable then returns null.
        dest.writeParcelable(mFrequencyInfo, 0);
        dest.writeString(externalCampaignCode);
    }

    @Override
    // implements Compardable interface
    public int compareTo(@NonNull OfferInfo another) {
        // Orders offers by parsed localValidFrom, earlier start first; for example, a 10:00 start
        // sorts before an 11:00 start on the same day. Precondition: both strings parse with the
        // yyyy-MM-dd HH:mm:ss pattern, since stringFormatDate otherwise returns null.
        return stringFormatDate(localValidFrom).compareTo(stringFormatDate(another.getLocalValidFrom()));
    }
}
