/*
 * Mutable state for one home-screen card, filled through setters and read back when the card is
 * drawn. It groups display text, drawable ids for the header icons and the centre image, and flags
 * for the button, the card and a loader. It also links to domain objects: a deal, a store, a
 * location, an order number and a customer order. A RightClickListener lets the owner attach a
 * callback to the card. getPOD is the only derived value, and it reaches through the stored
 * customer order.
 */
package com.ralnotra.mcdcoreapp.home.model;

import android.support.annotation.DrawableRes;

import com.google.android.gms.maps.model.LatLng;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.order.util.FoundationalCustomerOrder;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.storelocator.Store;

public class HomeCardModel extends AppModel {

    private String cardImageUrl;
    private String itemLink;
    private String mDescription;
    private String mTitle;
    private String mSubTitle;
    /**
     * Drawable ids default to 0, which Android never issues as a resource id, so 0 means no icon
     * was set.
     */
    @DrawableRes
    private int mHeaderIconLeft;
    @DrawableRes
    private int mHeaderIconRight;
    private String mHeaderTitle;
    private String mHeaderRightText;
    /**
     * Free-form card type string; nothing here restricts its values.
     */
    private String mType;
    /**
     * Stays 0 until setSubType is called.
     */
    private int mSubType = 0;
    @DrawableRes
    private int mCentreImg;
    private String mButtonText;
    private DealsItem mDealsItem;
    /**
     * Read and written through getDeliveryOrderStatus and setDeliveryOrderStatus; the value is not
     * validated.
     */
    private int mStatus;
    /**
     * Set through setHomeCardRightClickListener and read through getRightClickListener; it is null
     * until set, so callers must check it before invoking.
     */
    private RightClickListener mListener;
    private int position;
    private String mOrderNumber;
    private LatLng mCurrentLocation;
    private FoundationalCustomerOrder mFoundationalCustomerOrder;
    private Store mStore;
    /**
     * All three flags start false, so a new card is enabled, its button is enabled and its loader
     * is off.
     */
    private boolean mIsButtonDisabled;
    private boolean mIsCardDisabled;
    private boolean mIsLoaderEnabled;

    public Store getStore() {
        return mStore;
    }

    /**
     * Keeps the given store reference; passing null clears it.
     */
    public void setStore(Store store) {
        mStore = store;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Stored as given; nothing checks it against a list size.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Single-method callback stored on the model; the model never calls it itself.
     */
    public static interface RightClickListener{
        void onRightClick();
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public int getHeaderIconLeft() {
        return mHeaderIconLeft;
    }

    public void setHeaderIconLeft(@DrawableRes int headerIconLeft) {
        mHeaderIconLeft = headerIconLeft;
    }

    public int getHeaderIconRight() {
        return mHeaderIconRight;
    }

    public void setHeaderIconRight(@DrawableRes int headerIconRight) {
        mHeaderIconRight = headerIconRight;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        mHeaderTitle = headerTitle;
    }

    public String getHeaderRightText() {
        return mHeaderRightText;
    }

    public void setHeaderRightText(String headerRightText) {
        mHeaderRightText = headerRightText;
    }

    public int getCentreImg() {
        return mCentreImg;
    }

    public void setCentreImg(@DrawableRes int centreImg) {
        mCentreImg = centreImg;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    public void setButtonDisabled(boolean isButtonDisabled){
        mIsButtonDisabled = isButtonDisabled;
    }

    public boolean isButtonDisabled(){
        return mIsButtonDisabled;
    }

    public DealsItem getDealsItem() {
        return mDealsItem;
    }

    public void setDealsItem(DealsItem dealsItem) {
        mDealsItem = dealsItem;
    }

    /**
     * Returns the status stored by setDeliveryOrderStatus, or 0 if it was never set.
     */
    public int getDeliveryOrderStatus() {
        return mStatus;
    }

    public void setDeliveryOrderStatus(int status) {
        this.mStatus = status;
    }

    public RightClickListener getRightClickListener() {
        return mListener;
    }

    public void setHomeCardRightClickListener(RightClickListener listener) {
        this.mListener = listener;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

    /**
     * Null until a location is set.
     */
    public LatLng getCurrentLocation() {
        return mCurrentLocation;
    }

    public void setCurrentLocation(LatLng currentLocation) {
        mCurrentLocation = currentLocation;
    }

    public void setFoundationalCustomerOrder(FoundationalCustomerOrder foundationalCustomerOrder) {
        mFoundationalCustomerOrder = foundationalCustomerOrder;
    }

    public FoundationalCustomerOrder getFoundationalCustomerOrder(){
        return mFoundationalCustomerOrder;
    }

    /**
     * Null-safe: returns null when no customer order is stored, otherwise the order's check-in
     * point of distribution.
     */
    public PointOfDistribution getPOD(){
        return mFoundationalCustomerOrder == null ? null: mFoundationalCustomerOrder.getCheckInPOD();
    }


    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public String getItemLink() {
        return itemLink;
    }

    public void setItemLink(String itemLink) {
        this.itemLink = itemLink;
    }

    /**
     * The card and button disabled flags are independent, so setting one does not change the
     * other.
     */
    public void setCardDisabled(boolean isCardDisabled){
        this.mIsCardDisabled = isCardDisabled;
    }

    public boolean isCardDisabled(){
        return mIsCardDisabled;
    }

    public boolean isLoaderEnabled() {
        return mIsLoaderEnabled;
    }

    public void setLoaderEnabled(boolean isLoaderEnabled) {
        this.mIsLoaderEnabled = isLoaderEnabled;
    }
}
