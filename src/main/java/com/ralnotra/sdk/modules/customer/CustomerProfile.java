/*
 * Holds the signed-in customer's data as plain fields with getters and setters, and moves between
 * Android components as a Parcelable whose reading and writing are both handed to AppModel helpers
 * given this class. Beyond plain accessors, three lookups derive results: the recent and
 * personalized item lists are read from maps through a shared key built by dayPartKey, and
 * getFavoriteOrderProduct scans the favorites for a line with the same product code. Setters store
 * the references they get without copying, except the LinkedTreeMap overload of setEmployeeOffers,
 * so a caller that later edits a list or map it passed in changes this profile too.
 */
package com.ralnotra.sdk.modules.customer;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.NotificationPreferences;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.sso.model.CustomerPersonalizedAndRecentItem;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.PointAccount;
import com.ralnotra.sdk.sso.model.PointInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The signed-in customer: identity, contact, tokens of the customer and loyalty backends, card, points, favorites and preferences.
 */
public class CustomerProfile extends AppModel implements Parcelable {

    /**
     * Zero until set, since a primitive long has no null; an unset id cannot be told apart from a
     * stored zero.
     */
    private long mCustomerId;
    private String mUserId;
    private String mUserName;
    private String mNewUserName;
    private String mPassword;
    private String mEmailAddress;
    private String mMobileNumber;
    private String mFirstName;
    private String mLastName;
    private String mFullname;
    private Date mBirthDate;
    /**
     * Boxed, so unlike the int and boolean fields it stays null until a value is set.
     */
    private Integer mGender;
    private String mZipCode;
    private String mOpenId;
    private String mMeedyId;
    private String mInviteCode;
    private String mCToken;
    private String mCRefreshToken;
    private String mPrivacyPolicyVersion;
    private String mTermsAndConditionVersion;
    /**
     * Like every boolean field here, false until its setter runs.
     */
    private boolean mEmailActivated;
    private boolean mPasswordChangeRequired;
    private boolean mUsingSocialLogin;
    private boolean mUsingSocialLoginWithoutEmail;
    private boolean mSocialAccountLoginRegistered;
    private int mSocialServiceAuthenticationID;
    private String mSocialUserID;
    private String mSocialAuthenticationToken;
    private boolean mOptInForCommunicationChannel;
    private boolean mReceivePromotions;
    private boolean mSubscribedToOffers;
    private int mPreferredNotification;
    private NotificationPreferences mNotificationPreferences;
    /**
     * Each entry pairs a consent type with a nullable status; see OptIn.
     */
    private List<OptIn> mOptIns;
    /**
     * A Set, so a like added twice is kept once.
     */
    private Set<String> mAccountLikes;
    private String mCardIcon;
    private String mCardImage;
    private String mCardImage2;
    private String mCardDesc1;
    private String mCardDesc2;
    private String mCardDesc3;
    private String mCardDesc4;
    private String mCardDesc5;
    private String mCardRuleUrl;
    private List<PaymentCard> mCardItems;
    private ArrayList<PointAccount> mPointAccount;
    private List<PointInfo> mPointInfos;
    /**
     * Keyed by Integer with untyped values; readers must cast each value themselves.
     */
    private LinkedTreeMap<Integer,Object> mAllOffers;
    private String mEmployeeId;
    private String mEmployeeName;
    private String mEmployeeNickName;
    private String mEmployeeExpired;
    private int mEmployeeSource;
    private String mEnterpriseUnionId;
    /**
     * Filled either as given by the Map setter or as a HashMap copy by the LinkedTreeMap setter.
     */
    private Map<String,List<OfferInfo>> mEmployeeOffers;
    private List<FavoriteItem> mFavoriteItems;
    /**
     * Keyed by the strings dayPartKey builds; there is no getter for the whole map, only the keyed
     * lookup below.
     */
    private Map<String,List<CustomerPersonalizedAndRecentItem>> mRecentPurchaseLists;
    /**
     * Same key format and same keyed-only access as the recent purchase map.
     */
    private Map<String,List<CustomerPersonalizedAndRecentItem>> mPersonalizedProductLists;

    /**
     * Builds the week day, a colon, then the day part's menu type id, so day 2 with menu type 5
     * gives "2:5"; a null day part gives "2:", which only matches an entry stored under that exact
     * key. Maps passed to setRecentPurchaseList and setPersonalizedProductLists must use this same
     * format or every lookup returns null.
     */
    private static String dayPartKey(MenuTypeCalendarItem dayPart, int dayOfWeek) {
        return dayOfWeek + ":" + (dayPart == null ? "" : dayPart.getMenuTypeId());
    }

    /**
     * The items the customer bought recently in that day part on that week day (Sunday = 0).
     */
    public List<CustomerPersonalizedAndRecentItem> getRecentPurchaseList(MenuTypeCalendarItem dayPart, int dayOfWeek) {
        // Returns null both when no map was set and when the key is absent, so callers cannot tell
        // the two apart; the stored list itself is returned, not a copy.
        return mRecentPurchaseLists == null ? null : mRecentPurchaseLists.get(dayPartKey(dayPart, dayOfWeek));
    }

    /**
     * The items suggested to the customer for that day part on that week day (Sunday = 0).
     */
    public List<CustomerPersonalizedAndRecentItem> getPersonalizedProductList(MenuTypeCalendarItem dayPart, int dayOfWeek) {
        // Same lookup as the recent list but on the personalized map; null has the same two
        // causes.
        return mPersonalizedProductLists == null ? null : mPersonalizedProductLists.get(dayPartKey(dayPart, dayOfWeek));
    }

    /**
     * The favorite line that the order line is saved as (same product code), or null.
     */
    public CustomerOrderProduct getFavoriteOrderProduct(OrderProduct orderProduct) {
        // Any null input (no favorites, no order line, or no product code on it) ends the search
        // with null before the loop.
        if (mFavoriteItems == null || orderProduct == null || orderProduct.getProductCode() == null) {
            return null;
        }
        // Walks favorites in list order and returns the first matching line, so with duplicate
        // codes the earlier favorite wins; favorites of any type other than
        // FAVORITE_PRODUCT_TYPE_ITEM, or with no products, are skipped.
        for (FavoriteItem item : mFavoriteItems) {
            if (item.getType() == FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ITEM && item.getProducts() != null) {
                for (CustomerOrderProduct product : item.getProducts()) {
                    // The favorite's code is compared through toString() against the order line's
                    // code, so any code whose text equals it matches; a favorite line with a null
                    // code is passed over rather than throwing.
                    if (product.getProductCode() != null && orderProduct.getProductCode().equals(product.getProductCode().toString())) {
                        return product;
                    }
                }
            }
        }
        // Reached when no item-type favorite holds a line with that code, including when the
        // favorites list is empty.
        return null;
    }

    /**
     * Copies the entries into a new HashMap, so adding or removing keys on the passed map later
     * does not reach this profile, though the OfferInfo lists are still shared. The overload is
     * picked by the argument's static type: a LinkedTreeMap reference, or a bare null literal,
     * lands here, while a Map reference goes to the other setter and is stored as is.
     */
    public void setEmployeeOffers(LinkedTreeMap<String, List<OfferInfo>> offers) {
        mEmployeeOffers = offers == null ? null : new HashMap<String, List<OfferInfo>>(offers);
    }

    /**
     * Leaves every field at its default: null references, zero numbers, false flags.
     */
    public CustomerProfile() {
    }

    /**
     * Rebuilds a profile from a parcel through AppModel's readFields given this class; CREATOR
     * uses this path.
     */
    protected CustomerProfile(Parcel in) {
        readFields(in, CustomerProfile.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the same class argument that the parcel constructor passes to readFields, so keep
        // the two calls in step when either changes.
        writeFields(dest, CustomerProfile.class);
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors in the parcel.
        return 0;
    }

    /**
     * Android's Parcelable contract finds this field by name to unparcel instances, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<CustomerProfile> CREATOR = new Creator<CustomerProfile>() {
        @Override
        public CustomerProfile createFromParcel(Parcel source) {
            return new CustomerProfile(source);
        }

        @Override
        public CustomerProfile[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new CustomerProfile[size];
        }
    };

    public long getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(long customerId) {
        mCustomerId = customerId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getNewUserName() {
        return mNewUserName;
    }

    public void setNewUserName(String newUserName) {
        mNewUserName = newUserName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        mMobileNumber = mobileNumber;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getFullname() {
        return mFullname;
    }

    public void setFullname(String fullname) {
        mFullname = fullname;
    }

    public Date getBirthDate() {
        return mBirthDate;
    }

    public void setBirthDate(Date birthDate) {
        mBirthDate = birthDate;
    }

    public Integer getGender() {
        return mGender;
    }

    /**
     * Accepts null, which returns the field to its unset state.
     */
    public void setGender(Integer gender) {
        mGender = gender;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getMeedyId() {
        return mMeedyId;
    }

    public void setMeedyId(String meedyId) {
        mMeedyId = meedyId;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    public String getCToken() {
        return mCToken;
    }

    public void setCToken(String cToken) {
        mCToken = cToken;
    }

    /**
     * Accessor names keep the lowercase c; renaming them breaks every caller.
     */
    public String getcRefreshToken() {
        return mCRefreshToken;
    }

    public void setcRefreshToken(String cRefreshToken) {
        mCRefreshToken = cRefreshToken;
    }

    /**
     * These accessor names carry the m prefix; renaming them breaks every caller.
     */
    public String getmPrivacyPolicyVersion() {
        return mPrivacyPolicyVersion;
    }

    public void setmPrivacyPolicyVersion(String privacyPolicyVersion) {
        mPrivacyPolicyVersion = privacyPolicyVersion;
    }

    public String getmTermsAndConditionVersion() {
        return mTermsAndConditionVersion;
    }

    public void setmTermsAndConditionVersion(String termsAndConditionVersion) {
        mTermsAndConditionVersion = termsAndConditionVersion;
    }

    public boolean isEmailActivated() {
        return mEmailActivated;
    }

    public void setEmailActivated(boolean emailActivated) {
        mEmailActivated = emailActivated;
    }

    public boolean isPasswordChangeRequired() {
        return mPasswordChangeRequired;
    }

    public void setPasswordChangeRequired(boolean passwordChangeRequired) {
        mPasswordChangeRequired = passwordChangeRequired;
    }

    public boolean isUsingSocialLogin() {
        return mUsingSocialLogin;
    }

    public void setUsingSocialLogin(boolean usingSocialLogin) {
        mUsingSocialLogin = usingSocialLogin;
    }

    public boolean isUsingSocialLoginWithoutEmail() {
        return mUsingSocialLoginWithoutEmail;
    }

    public void setUsingSocialLoginWithoutEmail(boolean usingSocialLoginWithoutEmail) {
        mUsingSocialLoginWithoutEmail = usingSocialLoginWithoutEmail;
    }

    public boolean isSocialAccountLoginRegistered() {
        return mSocialAccountLoginRegistered;
    }

    public void setSocialAccountLoginRegistered(boolean socialAccountLoginRegistered) {
        mSocialAccountLoginRegistered = socialAccountLoginRegistered;
    }

    public int getSocialServiceAuthenticationID() {
        return mSocialServiceAuthenticationID;
    }

    public void setSocialServiceAuthenticationID(int socialServiceAuthenticationID) {
        mSocialServiceAuthenticationID = socialServiceAuthenticationID;
    }

    public String getSocialUserID() {
        return mSocialUserID;
    }

    public void setSocialUserID(String socialUserID) {
        mSocialUserID = socialUserID;
    }

    public String getSocialAuthenticationToken() {
        return mSocialAuthenticationToken;
    }

    public void setSocialAuthenticationToken(String socialAuthenticationToken) {
        mSocialAuthenticationToken = socialAuthenticationToken;
    }

    public boolean isOptInForCommunicationChannel() {
        return mOptInForCommunicationChannel;
    }

    public void setOptInForCommunicationChannel(boolean optInForCommunicationChannel) {
        mOptInForCommunicationChannel = optInForCommunicationChannel;
    }

    public boolean isReceivePromotions() {
        return mReceivePromotions;
    }

    public void setReceivePromotions(boolean receivePromotions) {
        mReceivePromotions = receivePromotions;
    }

    public boolean isSubscribedToOffers() {
        return mSubscribedToOffers;
    }

    public void setSubscribedToOffers(boolean subscribedToOffers) {
        mSubscribedToOffers = subscribedToOffers;
    }

    public int getPreferredNotification() {
        return mPreferredNotification;
    }

    public void setPreferredNotification(int preferredNotification) {
        mPreferredNotification = preferredNotification;
    }

    public NotificationPreferences getNotificationPreferences() {
        return mNotificationPreferences;
    }

    public void setNotificationPreferences(NotificationPreferences notificationPreferences) {
        mNotificationPreferences = notificationPreferences;
    }

    public List<OptIn> getOptIns() {
        return mOptIns;
    }

    /**
     * Stores the given list itself; changes the caller makes afterward show up here.
     */
    public void setOptIns(List<OptIn> optIns) {
        mOptIns = optIns;
    }

    public Set<String> getAccountLikes() {
        return mAccountLikes;
    }

    public void setAccountLikes(Set<String> accountLikes) {
        mAccountLikes = accountLikes;
    }

    public String getCardIcon() {
        return mCardIcon;
    }

    public void setCardIcon(String cardIcon) {
        mCardIcon = cardIcon;
    }

    public String getCardImage() {
        return mCardImage;
    }

    public void setCardImage(String cardImage) {
        mCardImage = cardImage;
    }

    public String getCardImage2() {
        return mCardImage2;
    }

    public void setCardImage2(String cardImage2) {
        mCardImage2 = cardImage2;
    }

    public String getCardDesc1() {
        return mCardDesc1;
    }

    public void setCardDesc1(String cardDesc1) {
        mCardDesc1 = cardDesc1;
    }

    public String getCardDesc2() {
        return mCardDesc2;
    }

    public void setCardDesc2(String cardDesc2) {
        mCardDesc2 = cardDesc2;
    }

    public String getCardDesc3() {
        return mCardDesc3;
    }

    public void setCardDesc3(String cardDesc3) {
        mCardDesc3 = cardDesc3;
    }

    public String getCardDesc4() {
        return mCardDesc4;
    }

    public void setCardDesc4(String cardDesc4) {
        mCardDesc4 = cardDesc4;
    }

    public String getCardDesc5() {
        return mCardDesc5;
    }

    public void setCardDesc5(String cardDesc5) {
        mCardDesc5 = cardDesc5;
    }

    public String getCardRuleUrl() {
        return mCardRuleUrl;
    }

    public void setCardRuleUrl(String cardRuleUrl) {
        mCardRuleUrl = cardRuleUrl;
    }

    public List<PaymentCard> getCardItems() {
        return mCardItems;
    }

    public void setCardItems(List<PaymentCard> cardItems) {
        mCardItems = cardItems;
    }

    /**
     * ArrayList rather than List in both accessors, so callers must pass and receive that concrete
     * type.
     */
    public ArrayList<PointAccount> getPointAccount() {
        return mPointAccount;
    }

    public void setPointAccount(ArrayList<PointAccount> pointAccount) {
        mPointAccount = pointAccount;
    }

    public List<PointInfo> getPointInfos() {
        return mPointInfos;
    }

    public void setPointInfos(List<PointInfo> pointInfos) {
        mPointInfos = pointInfos;
    }

    public LinkedTreeMap<Integer,Object> getAllOffers() {
        return mAllOffers;
    }

    public void setAllOffers(LinkedTreeMap<Integer,Object> allOffers) {
        mAllOffers = allOffers;
    }

    public String getEmployeeId() {
        return mEmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        mEmployeeId = employeeId;
    }

    public String getEmployeeName() {
        return mEmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        mEmployeeName = employeeName;
    }

    public String getEmployeeNickName() {
        return mEmployeeNickName;
    }

    public void setEmployeeNickName(String employeeNickName) {
        mEmployeeNickName = employeeNickName;
    }

    public String getEmployeeExpired() {
        return mEmployeeExpired;
    }

    public void setEmployeeExpired(String employeeExpired) {
        mEmployeeExpired = employeeExpired;
    }

    public int getEmployeeSource() {
        return mEmployeeSource;
    }

    public void setEmployeeSource(int employeeSource) {
        mEmployeeSource = employeeSource;
    }

    public String getEnterpriseUnionId() {
        return mEnterpriseUnionId;
    }

    public void setEnterpriseUnionId(String enterpriseUnionId) {
        mEnterpriseUnionId = enterpriseUnionId;
    }

    public Map<String,List<OfferInfo>> getEmployeeOffers() {
        return mEmployeeOffers;
    }

    /**
     * Stores the map as given, with no copy, unlike the LinkedTreeMap overload above.
     */
    public void setEmployeeOffers(Map<String,List<OfferInfo>> employeeOffers) {
        mEmployeeOffers = employeeOffers;
    }

    public List<FavoriteItem> getFavoriteItems() {
        return mFavoriteItems;
    }

    /**
     * Holds the list consulted by getFavoriteOrderProduct; it is stored uncopied, so later edits
     * to it change later matches.
     */
    public void setFavoriteItems(List<FavoriteItem> favoriteItems) {
        mFavoriteItems = favoriteItems;
    }

    /**
     * The map must be keyed by dayPartKey strings such as "2:5"; the setter name is singular while
     * the field is plural.
     */
    public void setRecentPurchaseList(Map<String,List<CustomerPersonalizedAndRecentItem>> recentPurchaseLists) {
        mRecentPurchaseLists = recentPurchaseLists;
    }

    /**
     * Keys follow the same dayPartKey format as the recent purchase map.
     */
    public void setPersonalizedProductLists(Map<String,List<CustomerPersonalizedAndRecentItem>> personalizedProductLists) {
        mPersonalizedProductLists = personalizedProductLists;
    }
}
