/*
 * Builds a promotion from a JSON promo and decides whether it applies to a given moment, store,
 * weekday and fulfilment mode. makePromoWithJsonPromo copies the fields, parses the two validity
 * dates and wraps the raw conditions in PromoConditions before deriving the type, because
 * setPromotionType reads those conditions. filterPromotions runs each promotion through five
 * independent checks and keeps those that pass all of them: date window, pickup or delivery, store
 * lists, weekday and hour-of-day ranges. compareTo orders promotions by start date, with missing
 * start dates sorted last.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.sso.model.DateConditions;
import com.ralnotra.sdk.sso.model.PromoConditions;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LocalPromotion extends AppModel implements Comparable<LocalPromotion> {
    private List<String> mTextForDisplay;

    private Date mLocalValidFrom;

    private Date mLocalValidThrough;

    private String mPromoDescription;

    private String mName;

    private String mOrderBannerUrl;

    private String mOrderSuccessMessage;

    /**
     * Derived from the conditions by setPromotionType(int), or assigned directly through
     * setLocalPromoType.
     */
    private PromoType mType;

    private PromoConditions mConditions;

    private List<List<String>> mProducts;

    private Map<String, List<PromoProduct>> mShoppingCartProducts;

    private String mMiniProgrammeUsername;

    private String mMiniProgrammePath;

    private int mMiniProgrammeType;

    /**
     * Both dates are parsed in one try block. If the from-date fails, the through-date is never
     * parsed and both stay null. If only the through-date fails, the from-date is kept. Either way
     * filterPromotions later rejects the promotion as not time valid.
     */
    public static LocalPromotion makePromoWithJsonPromo(CMAPromo promo) {
        //Builds a local promotion from a CMA json promo.
        LocalPromotion localPromotion = new LocalPromotion();
        localPromotion.setName(promo.getName());
        localPromotion.setPromoDescription(promo.getDescription());
        try {
            localPromotion.setLocalValidFrom(DateUtils.parseFromFormat(promo.getLocalValidFrom(), "yyyy/MM/dd HH:mm:ss", false));
            localPromotion.setLocalValidThrough(DateUtils.parseFromFormat(promo.getLocalValidThrough(), "yyyy/MM/dd HH:mm:ss", false));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        localPromotion.setTextForDisplay(promo.getTextForDisplay());
        localPromotion.setProducts(promo.getProducts());
        // Conditions must be set before the type is derived on the next line. Otherwise
        // setPromotionType sees null conditions and always yields UNUSED.
        localPromotion.setConditions(new PromoConditions(promo.getConditions()));
        localPromotion.setPromotionType(promo.getLocalPromoType());
        localPromotion.setOrderBannerUrl(promo.getOrderBannerUrl());
        localPromotion.setOrderSuccessMessage(promo.getOrderSuccessMessage());
        localPromotion.setMiniProgrammeUsername(promo.getMiniProgrammeUsername());
        localPromotion.setMiniProgrammePath(promo.getMiniProgrammePath());
        localPromotion.setMiniProgrammeType(promo.getMiniProgrammeType());
        return localPromotion;
    }

    public Map<String, List<PromoProduct>> getShoppingCartProducts() {
        return mShoppingCartProducts;
    }

    public void setShoppingCartProducts(Map<String, List<PromoProduct>> shoppingCartProducts) {
        this.mShoppingCartProducts = shoppingCartProducts;
    }

    public PromoConditions getConditions() {
        return mConditions;
    }

    public void setConditions(PromoConditions conditions) {
        this.mConditions = conditions;
    }

    public List<List<String>> getProducts() {
        return mProducts;
    }

    public void setProducts(List<List<String>> products) {
        this.mProducts = products;
    }

    public List<String> getTextForDisplay() {
        return mTextForDisplay;
    }

    public void setTextForDisplay(List<String> textForDisplay) {
        this.mTextForDisplay = textForDisplay;
    }

    /**
     * An alias for the shopping cart products. Both getter/setter pairs read and write the same
     * map, so setting through one replaces what the other returns.
     */
    public Map<String, List<PromoProduct>> getRealProducts() {
        return mShoppingCartProducts;
    }

    public void setRealProducts(Map<String, List<PromoProduct>> realProducts) {
        this.mShoppingCartProducts = realProducts;
    }

    public Date getLocalValidFrom() {
        return mLocalValidFrom;
    }

    public void setLocalValidFrom(Date localValidFrom) {
        this.mLocalValidFrom = localValidFrom;
    }

    public Date getLocalValidThrough() {
        return mLocalValidThrough;
    }

    public void setLocalValidThrough(Date localValidThrough) {
        this.mLocalValidThrough = localValidThrough;
    }

    public String getPromoDescription() {
        return mPromoDescription;
    }

    public void setPromoDescription(String promoDescription) {
        this.mPromoDescription = promoDescription;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public PromoType getLocalPromoType() {
        return mType;
    }

    /**
     * Sets the type as given, skipping the derivation rules in setPromotionType(int).
     */
    public void setLocalPromoType(PromoType promoType) {
        this.mType = promoType;
    }

    public void setOrderBannerUrl(String orderBannerUrl) { mOrderBannerUrl = orderBannerUrl; }

    public String getOrderBannerUrl() { return mOrderBannerUrl; }

    public String getOrderSuccessMessage() { return mOrderSuccessMessage; }

    public void setOrderSuccessMessage(String orderSuccessMessage) { mOrderSuccessMessage = orderSuccessMessage; }

    public String getMiniProgrammeUsername() {
        return mMiniProgrammeUsername;
    }

    public void setMiniProgrammeUsername(String mMiniProgrammeUsername) {
        this.mMiniProgrammeUsername = mMiniProgrammeUsername;
    }

    public String getMiniProgrammePath() {
        return mMiniProgrammePath;
    }

    public void setMiniProgrammePath(String mMiniProgrammePath) {
        this.mMiniProgrammePath = mMiniProgrammePath;
    }

    public int getMiniProgrammeType() {
        return mMiniProgrammeType;
    }

    public void setMiniProgrammeType(int mMiniProgrammeType) {
        this.mMiniProgrammeType = mMiniProgrammeType;
    }

    /**
     * Returns a new list, which is empty for a null or empty input. For a non-empty input,
     * filterDate must be non-null and isDelivery is unboxed, so a null Boolean throws. Each
     * promotion's conditions and store conditions are dereferenced directly. Input order is
     * preserved.
     */
    public static List<LocalPromotion> filterPromotions(List<LocalPromotion> promotions, Date filterDate, Boolean isDelivery, String storeId, int dayOfWeek) {
        List<LocalPromotion> filteredPromos = new ArrayList<>();
        if (promotions != null && !ListUtils.isEmpty(promotions) && promotions.size() >= 1) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(filterDate);

            // Hour and minute come from the default time zone calendar and are used only by the
            // hour-of-day check. The date window compares raw millisecond times.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            for (LocalPromotion promotion: promotions) {
                // Both bounds are inclusive, so a promotion is still valid at exactly its
                // through-time. A promotion whose dates failed to parse has null dates and is
                // never time valid.
                Boolean timeValid = promotion.getLocalValidFrom() != null && promotion.getLocalValidThrough() != null && promotion.getLocalValidFrom().getTime() <= filterDate.getTime() && promotion.getLocalValidThrough().getTime() >= filterDate.getTime();
                // Null conditions or a null pod list count as both pickup and delivery. A list of
                // just "PICKUP" fails when isDelivery is true.
                Boolean podValid = false;
                if (isDelivery && LocalPromotion.isDeliveryPromo(promotion).booleanValue()) {
                    podValid = true;
                }

                if (!isDelivery && LocalPromotion.isPickupPromo(promotion).booleanValue()) {
                    podValid = true;
                }

                Boolean storeValid = false;
                List<String> storeExcludes = promotion.getConditions().getStoreConditions().getExcludes();
                List<String> storeIncludes = promotion.getConditions().getStoreConditions().getIncludes();
                // A non-empty include list requires the store to be listed and not also excluded:
                // includes ["12"] with excludes ["12"] rejects store "12". Without includes, only
                // excludes matter, and with neither list every store passes.
                if (storeIncludes != null && !ListUtils.isEmpty(storeIncludes) && storeIncludes.size() > 0) {
                    boolean include = storeIncludes.contains(storeId);
                    boolean exclude = false;
                    if (storeExcludes != null && !ListUtils.isEmpty(storeExcludes) && storeExcludes.size() > 0) {
                        exclude = storeExcludes.contains(storeId);
                    }
                    storeValid = include && !exclude;
                } else {
                    storeValid = (storeExcludes == null || ListUtils.isEmpty(storeExcludes) || storeExcludes.size() <= 0) ? Boolean.valueOf(true) : Boolean.valueOf(!storeExcludes.contains(storeId));
                }

                Boolean dayValid = false;
                // Each entry is tested by substring, so an entry "1,3,5" matches dayOfWeek 3. The
                // numbering of dayOfWeek is whatever the caller passes. With no day conditions,
                // every day is valid.
                if (promotion.getConditions().getDayOfWeekConditions() != null && promotion.getConditions().getDayOfWeekConditions().length > 0) {
                    for (String value : promotion.getConditions().getDayOfWeekConditions()) {
                        if (value.contains(String.valueOf(dayOfWeek))) {
                            dayValid = true;
                            break;
                        }
                    }
                } else {
                    dayValid = true;
                }

                Boolean hourValid = false;
                // A promotion passes if any one range contains the current hour and minute.
                // Without ranges, every time of day passes.
                if (promotion.getConditions().getHourOfDayConditions() != null && !ListUtils.isEmpty(promotion.getConditions().getHourOfDayConditions()) && promotion.getConditions().getHourOfDayConditions().size() > 0) {
                    for (DateConditions time : promotion.getConditions().getHourOfDayConditions()) {
                        Boolean startValid = false;
                        // A bound that does not split into exactly two parts leaves its flag
                        // false, so that range fails. A non-numeric part makes Integer.valueOf
                        // throw NumberFormatException.
                        String[] startStrings = time.getFrom().split(":");
                        if (startStrings != null && startStrings.length == 2) {
                            int startHour = Integer.valueOf(startStrings[0]);
                            int startMinute = Integer.valueOf(startStrings[1]);
                            // The start is inclusive to the minute. With "09:30", the time 09:30
                            // passes and 09:29 fails, while any later hour passes regardless of
                            // minute.
                            if (hour >= startHour) {
                                if (hour == startHour && minute < startMinute) {
                                    startValid = false;
                                } else {
                                    startValid = true;
                                }
                            }
                        }

                        Boolean endValid = false;
                        String[] endStrings = time.getTo().split(":");
                        if (endStrings != null && endStrings.length == 2) {
                            int endHour = Integer.valueOf(endStrings[0]);
                            int endMinute = Integer.valueOf(endStrings[1]);
                            // The end is also inclusive. With "14:00", the time 14:00 passes and
                            // 14:01 fails. Ranges do not wrap past midnight: "22:00" to "02:00"
                            // can never match, since the hour would have to be both at least 22
                            // and at most 2.
                            if (hour <= endHour) {
                                if (hour == endHour && minute > endMinute) {
                                    endValid = false;
                                } else {
                                    endValid = true;
                                }
                            }
                        }

                        hourValid = startValid && endValid;
                        // Stops at the first matching range. Otherwise a later failing range would
                        // overwrite hourValid with false.
                        if (hourValid.booleanValue()) {
                            break;
                        }
                    }
                } else {
                    hourValid = true;
                }

                if (timeValid && dayValid && hourValid && podValid && storeValid) {
                    filteredPromos.add(promotion);
                }
            }
        }

        return filteredPromos;
    }

    /**
     * A null condition set or a null pod list means the promotion is offered for pickup. An empty
     * list matches neither pickup nor delivery.
     */
    public static Boolean isPickupPromo(LocalPromotion promotion) {
        if (promotion.getConditions() == null) {
            return true;
        }
        if (promotion.getConditions().getPodConditions() == null) {
            return true;
        }
        List<String> podConditions = promotion.getConditions().getPodConditions();
        return podConditions.contains("PICKUP");
    }

    /**
     * Mirrors isPickupPromo: missing conditions or a missing pod list count as delivery, while an
     * empty list does not.
     */
    public static Boolean isDeliveryPromo(LocalPromotion promotion) {
        if (promotion.getConditions() == null) {
            return true;
        }
        if (promotion.getConditions().getPodConditions()==null){
            return true;
        }
        List<String> podConditions = promotion.getConditions().getPodConditions();
        return podConditions.contains("DELIVERY");
    }

    /**
     * Rules are tried in order and the first match wins. No conditions gives UNUSED. A raw type of
     * 5 gives CNY regardless of conditions. A non-empty minimum sale amount gives RAGN. Otherwise
     * more than one AND condition gives BMGN, exactly one gives BOGO, any OR condition gives BXGY,
     * and anything else gives UNUSED. So a promo with both a minimum amount and AND conditions
     * becomes RAGN.
     */
    public void setPromotionType(int type) {
        if (mConditions == null) {
            this.mType = PromoType.UNUSED;
        } else if (type == 5) {
            this.mType = PromoType.CNY;
        } else if (mConditions.getSaleAmountConditions() != null && mConditions.getSaleAmountConditions().getMinimum() != null && mConditions.getSaleAmountConditions().getMinimum().length > 0) {
            this.mType = PromoType.RAGN;
        } else if (mConditions.getAndConditions() != null && !ListUtils.isEmpty(mConditions.getAndConditions()) && mConditions.getAndConditions().size() > 0) {
            if (mConditions.getAndConditions().size() > 1) {
                this.mType = PromoType.BMGN;
            } else {
                this.mType = PromoType.BOGO;
            }
        } else if (mConditions.getOrConditions() != null && !ListUtils.isEmpty(mConditions.getOrConditions()) && mConditions.getOrConditions().size() > 0) {
            this.mType = PromoType.BXGY;
        } else {
            this.mType = PromoType.UNUSED;
        }
    }

    @Override
    public int compareTo(LocalPromotion another) {
        if (mLocalValidFrom == null || another.getLocalValidFrom() == null) {
            return mLocalValidFrom == null ? (another.getLocalValidFrom() == null ? 0 : 1) : -1;
        }
        return mLocalValidFrom.compareTo(another.getLocalValidFrom());
    }

    @Override
    public String toString() {
        // Only the two validity dates and the name appear, which is enough to tell promotions
        // apart in logs without dumping their conditions or products.
        return "LocalPromotion{" +
                "mLocalValidFrom=" + mLocalValidFrom +
                ", mLocalValidThrough=" + mLocalValidThrough +
                ", mName=\"" + mName + '\"' +
                '}';
    }

}
