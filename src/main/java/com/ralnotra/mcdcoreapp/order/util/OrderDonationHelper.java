package com.ralnotra.mcdcoreapp.order.util;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.config.rmhc.MWRMHCConfigItem;
import com.ralnotra.mcdcoreapp.config.rmhc.MWRMHCConfigModel;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.services.data.repository.ProductRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OrderDonationHelper {

    private static final int ROUND_UP_MULTIPLIER = 100;

    private static final String TAG = "OrderDonationHelper";
    /**
     * This list is static yet filled by each new instance, so only the single instance from
     * getInstance should ever populate it.
     */
    private static final List<MWRMHCConfigItem> mAvailableDonationProducts = new ArrayList<>();

    private int mNotTodayCode;
    private int mRoundUpCode;

    private static OrderDonationHelper sInstance = null;
    private boolean mShouldShowDonation;

    private MWRMHCConfigModel mMWRMHCConfigModel;

    private static Comparator<MWRMHCConfigItem> mRMHCComparator = new Comparator<MWRMHCConfigItem>() {
        @Override
        public int compare(MWRMHCConfigItem item1, MWRMHCConfigItem item2) {
            return compareDisplayOrder(item1, item2);
        }

        public int compareDisplayOrder(MWRMHCConfigItem item1, MWRMHCConfigItem item2) {
            return item1.getDisplayOrder() < item2.getDisplayOrder() ? -1 : (item1.getDisplayOrder() == item2
                    .getDisplayOrder()) ? 0 : 1;
        }
    };

    private OrderDonationHelper() {
        setDonationProducts();
    }

    /**
     * Get an instance of the OrderDonationHelper.
     *
     * @return the shared instance
     */
    public static OrderDonationHelper getInstance() {
        // Lazy initialisation with no synchronisation, so it relies on being called from one
        // thread.
        if (sInstance == null) {
            sInstance = new OrderDonationHelper();
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    private void setDonationProducts() {
        // The server config gives raw Gson maps, so the value is converted to JSON and back to
        // bind it to the typed model.
        LinkedTreeMap rmhc = (LinkedTreeMap)ServerConfig.getSharedInstance().getValueForKey("rmhc");
        Gson gson = new Gson();
        JsonElement element = new JsonParser().parse(gson.toJson(rmhc));
        JsonObject jsonObject = element.getAsJsonObject();
        mMWRMHCConfigModel = gson.fromJson(jsonObject, MWRMHCConfigModel.class);
        List<MWRMHCConfigItem> items = mMWRMHCConfigModel.getItems();
        if (items != null) {
            for (MWRMHCConfigItem item : items) {
                if (item.isEnabled()) {
                    // Only enabled items are kept; RoundUp and NotToday also record their item
                    // ids, and any other type is kept as a plain donation product.
                    switch (item.getType()) {
                        case "RoundUp":
                            setRoundUpCode(item.getItemId());
                            break;
                        case "NotToday":
                            setNotTodayCode(item.getItemId());
                            break;
                        default:
                            break;
                    }
                    mAvailableDonationProducts.add(item);
                }
            }
        }
        // Items are ordered by ascending display order, so the first item is the one shown first.
        Collections.sort(mAvailableDonationProducts, mRMHCComparator);
    }

    @NonNull
    public List<MWRMHCConfigItem> getDonationItems() {
        return mAvailableDonationProducts;
    }

    /**
     * Retrieves the Donation product if it is available in the order.
     *
     * @param orderProductList the products to search
     * @return the donation product, or null if none is found
     */
    @Nullable
    public OrderProduct getDonationOrderProductFromList(Collection<OrderProduct> orderProductList) {
        if (orderProductList != null) {
            for (OrderProduct orderProduct : orderProductList) {
                if (isDonationProduct(orderProduct)) {
                    return orderProduct;
                }
            }
        }

        return null;
    }

    /**
     * Retrieves the Donation product if it is in the updated basket.
     *
     * @return OrderProduct
     */
    public OrderProduct getDonationOrderFromBasket() {
        return getDonationOrderProductFromList(OrderingManager.getInstance().getCurrentOrder()
                .getProducts());
    }

    /**
     * Check if the donation product is available in the order.
     *
     * @param orderProductList the products to search
     * @return true if a donation product is found
     */
    public boolean checkForDonationProduct(Collection<OrderProduct> orderProductList) {
        return getDonationOrderProductFromList(orderProductList) != null;
    }

    /**
     * Check if the donation product is in the updated Basket.
     *
     * @return boolean - True if the donation product is found.
     */
    public boolean checkForDonationInBasket() {
        return checkForDonationProduct(OrderingManager.getInstance().getCurrentOrder()
                .getProducts());
    }

    /**
     * Checks whether the order product is one of the available donation products.
     */
    public boolean isDonationProduct(OrderProduct orderProduct) {
        // Throws NumberFormatException when the product code is not an integer.
        int productCode = Integer.parseInt(orderProduct.getProductCode());
        for (MWRMHCConfigItem config : mAvailableDonationProducts) {
            if (config.getItemId() == productCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the donation product, if any, to the end of the current order.
     */
    public void reorderIfDonationExists() {
        OrderProduct orderProduct = getDonationOrderProductFromList(OrderingManager.getInstance()
                .getCurrentOrder().getProducts());
        if (orderProduct != null) {
            // Removing and adding the product again puts the donation last in the order.
            OrderingManager.getInstance().getCurrentOrder().removeProduct(orderProduct);
            OrderingManager.getInstance().getCurrentOrder().addProduct(orderProduct);
        }
    }

    /**
     * Determines whether donation should be shown or not.
     */
    public boolean shouldShowDonation() {
        boolean shouldShowDonation = mMWRMHCConfigModel.isShowDonation();

        // Only the first available donation item is checked against the current store; an empty
        // list hides the donation.
        if (mAvailableDonationProducts.isEmpty() || !ProductRepository.productIsInCurrentStore(McDonalds.getContext(),
                mAvailableDonationProducts.get(0).getItemId())) {
            shouldShowDonation = false;
        }

        if (shouldShowDonation) {
            // Donation shows only when enabled in config, offered by the current store and inside
            // an enabled campaign.
            if (mMWRMHCConfigModel.isCampaignEnabled() && checkIfInDonationCampaign(mMWRMHCConfigModel.getMWCampaign().getStartDate(), mMWRMHCConfigModel.getMWCampaign().getEndDate())) {
                shouldShowDonation = true;
            } else {
                shouldShowDonation = false;
            }
        }
        return shouldShowDonation;
    }

    @SuppressLint("SimpleDateFormat")
    private boolean checkIfInDonationCampaign(String startDate, String endDate) {

        // Once a check has succeeded the result is cached and the dates are not parsed again; a
        // parse failure leaves the flag false.
        if (!mShouldShowDonation) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
            Date currentDate;
            try {
                Date campaignStart = simpleDateFormat.parse(startDate);
                Date campaignEnd = simpleDateFormat.parse(endDate);
                currentDate = new Date();
                // Both ends are exclusive: a moment exactly at the start or end parsed from
                // "MM-dd-yyyy" is outside the campaign.
                mShouldShowDonation = currentDate.after(campaignStart) && currentDate.before(campaignEnd);
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return mShouldShowDonation;
    }

    public MWRMHCConfigModel getmMWRMHCConfigModel() {
        return mMWRMHCConfigModel;
    }

    /**
     * Creates the round up donation product whose quantity rounds the total price
     * up to the next whole unit.
     *
     * @param totalPrice the price to round up
     * @return the round up donation product
     */
    public OrderProduct reCalcRoundUpPrice(Double totalPrice) {
        return OrderProduct.createProduct(ProductRepository.getByProductCode(McDonalds.getContext(), mMWRMHCConfigModel.getsPennyProductCode(), false), calculateRoundUpAmount(totalPrice));
    }

    private int calculateRoundUpAmount(Double totalPrice) {
        // Rounds to the next whole unit, always up: 4.30 gives 5 and a quantity of 70; 4.00 gives
        // 5 and a quantity of 100.
        Double wholePrice = Double.valueOf((totalPrice.intValue()) + 1);
        Double diff = wholePrice - totalPrice;
        return (int) Math.round(diff * ROUND_UP_MULTIPLIER);
    }

    /**
     * Recalculates the round up donation in the basket from the basket total without the
     * donation plus the donationCount.
     *
     * @param donationCount amount added to the basket total before rounding up
     */
    public void reCalcRoundUpOrder(double donationCount) {
        double totalPrice = OrderingManager.getInstance().getBasketPriceWithoutCurrencyFormat();
        OrderProduct orderProduct = OrderDonationHelper.getInstance().getDonationOrderProductFromList(OrderingManager.getInstance().getCurrentOrder().getProducts());
        if (orderProduct != null && Integer.parseInt(orderProduct.getProductCode()) == getRoundUpCode()) {
            // The existing donation price is removed first, so the round up is taken from the
            // basket without it.
            double total = totalPrice - orderProduct.getTotalPrice(OrderHelper.getOrderPriceType());
            total += donationCount;
            int quantity = calculateRoundUpAmount(total);
            // The new amount is stored as the quantity of each customization of the round up
            // product, not of the product itself.
            for (OrderProduct customization : orderProduct.getCustomizations().values()) {
                customization.setQuantity(quantity);
            }
        }
    }

    public int getNotTodayCode() {
        return mNotTodayCode;
    }

    public void setNotTodayCode(int notTodayCode) {
        this.mNotTodayCode = notTodayCode;
    }

    public int getRoundUpCode() {
        return mRoundUpCode;
    }

    public void setRoundUpCode(int roundUpCode) {
        this.mRoundUpCode = roundUpCode;
    }
}
