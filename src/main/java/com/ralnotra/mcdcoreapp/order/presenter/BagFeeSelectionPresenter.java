/*
 * Drives the bag-fee screens through two async chains, each showing an activity indicator during
 * its call. The no-bag chain fetches a configured product, runs a check-in on a temporary order,
 * stores the response and routes by pickup type to inside or curbside screens. The bag chain
 * either hands the fetched product to the view or totals an order at the chosen quantity. A
 * quantity stepper keeps min, max, current quantity and unit price in fields, which must be set
 * through the setters before the increment and decrement methods are used.
 */
package com.ralnotra.mcdcoreapp.order.presenter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.util.CheckInValidationEngine;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.BagFeeQuantitySelectionView;
import com.ralnotra.mcdcoreapp.order.view.BagFeeSelectionView;
import com.ralnotra.mcdcoreapp.presenter.BasePresenter;
import com.ralnotra.mcdcoreapp.view.BaseView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.storelocator.Store;

public class BagFeeSelectionPresenter extends BasePresenter<BagFeeSelectionView> {

    /**
     * Used both as the quantity for the check-in and preview products and as the step for each
     * increment or decrement.
     */
    public static final int DEFAULT_QUANTITY = 1;

    /**
     * These fields default to 0, so with min and max both 0 the stepper cannot move until the
     * setters are called.
     */
    private double mUnitBagAmount;
    private int mMinQuantity;
    private int mMaxQuantity;
    private int mQuantity;

    private CheckInValidationEngine mCheckInValidationEngine;

    public BagFeeSelectionPresenter(BaseView view) {
        setView(view);
        mCheckInValidationEngine = new CheckInValidationEngine();
    }

    /**
     * The product is looked up by the configured external id; on an exception only the indicator
     * stops, and no check-in is made.
     */
    public void prepareNoBagProduct(final BaseActivity activity, final Store store, final int pickupType) {
        int noBagProductCode = ServerConfig.getSharedInstance().getIntForKey("ordering.bagFee.noBagProductCode");
        String extNo = String.valueOf(noBagProductCode);
        if (!AppCoreUtils.isEmpty(extNo)) {
            AppDialogUtils.startActivityIndicator(activity, "prepareNoBagProduct");
            OrderingManager.getInstance().getProductForExternalId(extNo, new AsyncListener<Product>() {
                @Override
                public void onResponse(Product product, AsyncToken token, AsyncException exception) {
                    handleProductForNoBag(product, token, exception);
                }

                private void handleProductForNoBag(Product product, AsyncToken token, AsyncException exception) {
                    AppDialogUtils.stopActivityIndicator();
                    if (null == exception) {
                        invokePickupAPI(activity, product, store, pickupType);
                    }
                }
            });
        }
    }

    /**
     * Quantity is fixed at 1 here; a null product yields a temporary order with no product added.
     */
    public void invokePickupAPI(final BaseActivity activity, @Nullable Product bagProduct, final Store store, final int pickupType) {
        Order orderForBag = refreshOrderForBagProduct(bagProduct, DEFAULT_QUANTITY, pickupType);

        AppDialogUtils.startActivityIndicator(activity, "invokePickupAPI");
        OrderHelper.foundationalCheckIn(orderForBag, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                handlePickupResponse(orderResponse, token, exception);
            }

            private void handlePickupResponse(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopActivityIndicator();
                if (null == exception) {
                    handleSuccessResponseForPickup(store, pickupType, orderResponse);
                }
            }
        });
    }

    /**
     * The response is stored before the view check, so it is kept even if the screen is gone.
     * Pickup type 1 goes inside, 2 goes curbside, and any other value only stores the data.
     */
    private void handleSuccessResponseForPickup(Store store, int pickupType, OrderResponse orderResponse) {
        FoundationalOrderManager.setTempDataForBagFee(orderResponse);
        BagFeeSelectionView aliveView = getAliveView();
        if (aliveView != null) {
            if (pickupType == 1) {
                proceedToInsideFlow(aliveView, store);
            } else if (pickupType == 2) {
                aliveView.launchCurbsideNumberScreen();
            }
        }
    }

    /**
     * The sale type is always TakeOut; its name goes to the inside options screen when table
     * service for takeout is enabled, otherwise lobby check-in starts directly.
     */
    private void proceedToInsideFlow(BagFeeSelectionView bagFeeSelectionView, Store store) {
        Order.QRCodeSaleType dineInValue = Order.QRCodeSaleType.TakeOut;
        if (mCheckInValidationEngine.isTableServiceEnabledForTakeOut(store)) {
            bagFeeSelectionView.launchInsideOptionsScreen(dineInValue.name(), store);
        } else {
            initiateLobbyCheckIn(bagFeeSelectionView, dineInValue);
        }
    }

    /**
     * A required CVV entry comes before the cashless lobby check-in.
     */
    private void initiateLobbyCheckIn(BagFeeSelectionView bagFeeSelectionView, Order.QRCodeSaleType dineInValue) {
        if (OrderHelper.checkIfCvvNeeded()) {
            bagFeeSelectionView.proceedToCvv();
        } else {
            bagFeeSelectionView.proceedToCashlessCheckInLobby(dineInValue);
        }
    }


    /**
     * When fromInit is false, quantity and pickupType pass through to the total request.
     */
    public void prepareBagProduct(final BaseActivity activity, final boolean fromInit, final int quantity, final int pickupType) {
        int bagProductCode = ServerConfig.getSharedInstance().getIntForKey("ordering.bagFee.bagProductCode");
        String extNo = String.valueOf(bagProductCode);
        if (!AppCoreUtils.isEmpty(extNo)) {
            AppDialogUtils.startActivityIndicator(activity, "prepareBagProduct");
            OrderingManager.getInstance().getProductForExternalId(extNo, new AsyncListener<Product>() {
                @Override
                public void onResponse(Product product, AsyncToken token, AsyncException exception) {
                    handleBagProductFetched(product, token, exception);
                }

                // Only the total request waits for a fetch without an exception; the view is
                // given the product as received, which may be null.
                private void handleBagProductFetched(Product product, AsyncToken token, AsyncException exception) {
                    AppDialogUtils.stopActivityIndicator();
                    if (fromInit) {
                        notifyUI(product);
                    } else if (null == exception) {
                        invokeTotalAPI(activity, product, quantity, pickupType);
                    }
                }
            });
        }
    }

    /**
     * Wraps the product at quantity 1 so the view can show it before any total is requested.
     */
    private void notifyUI(Product bagProduct) {
        OrderProduct orderProduct = OrderingManager.getInstance().createProduct(bagProduct, DEFAULT_QUANTITY);
        BagFeeSelectionView view = getAliveView();
        if (view != null) {
            view.setUpOrderProduct(orderProduct);
        }
    }

    /**
     * Unlike the pickup chain, the response and exception are always forwarded to the view, which
     * decides how to treat a failure.
     */
    private void invokeTotalAPI(final BaseActivity activity, Product bagProduct, int quantity, int pickupType) {
        Order orderForBag = refreshOrderForBagProduct(bagProduct, quantity, pickupType);

        AppDialogUtils.startActivityIndicator(activity, "invokeTotalAPI");
        OrderHelper.totalizePickUp(orderForBag, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                handleTotalResponse(orderResponse, token, exception);
            }

            private void handleTotalResponse(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                AppDialogUtils.stopActivityIndicator();
                BagFeeSelectionView aliveView = getAliveView();
                if (aliveView != null) {
                    aliveView.handleResponse(orderResponse, exception, false, null, true);
                }
            }
        });
    }

    /**
     * A fresh temporary order is built on every call, so earlier bag products are not carried
     * over. For example, quantity 3 adds one OrderProduct of quantity 3, and a null product leaves
     * the order without products.
     */
    private Order refreshOrderForBagProduct(Product bagProduct, int quantity, int pickupType) {
        Order orderForBag = FoundationalOrderManager.getInstance().createTempOrderForBag(pickupType);
        if (bagProduct != null) {
            OrderProduct orderProduct = OrderingManager.getInstance().createProduct(bagProduct, quantity);
            orderForBag.addProduct(orderProduct);
        }
        return orderForBag;
    }

    /**
     * The alive view must be a BagFeeQuantitySelectionView, or the cast throws. For example, with
     * min 1, max 3 and quantity 2, the call moves to 3 and passes true so the view can mark the
     * maximum; a further call does nothing.
     */
    public void incrementQuantity(final McDTextView totalBagAmtView, final ImageView imgPlus,
                                  final ImageView imgMinus, final McDTextView qtyTextView) {
        BagFeeQuantitySelectionView aliveView = (BagFeeQuantitySelectionView) getAliveView();
        if (aliveView != null && mQuantity < mMaxQuantity) {
            mQuantity += DEFAULT_QUANTITY;
            aliveView.updateUiOnIncrement(mQuantity, mQuantity == mMaxQuantity, imgPlus, imgMinus, qtyTextView);
            updateTotalBagPrice(totalBagAmtView);
        }
    }

    /**
     * Mirrors incrementQuantity: with min 1 and quantity 2, the call moves to 1 and passes true;
     * at the minimum it does nothing.
     */
    public void decrementQuantity(final McDTextView totalBagAmtView, final ImageView imgPlus,
                                  final ImageView imgMinus, final McDTextView qtyTextView) {
        BagFeeQuantitySelectionView aliveView = (BagFeeQuantitySelectionView) getAliveView();
        if (aliveView != null && mQuantity > mMinQuantity) {
            mQuantity -= DEFAULT_QUANTITY;
            aliveView.updateUiOnDecrement(mQuantity, mQuantity == mMinQuantity, imgPlus, imgMinus, qtyTextView);
            updateTotalBagPrice(totalBagAmtView);
        }
    }

    /**
     * The total is recomputed on each call and not stored, for example 0.5 per bag times 3 gives
     * 1.5.
     */
    public void updateTotalBagPrice(McDTextView totalBagAmtView) {
        double totalBagAmt = mUnitBagAmount * mQuantity;
        BagFeeQuantitySelectionView aliveView = (BagFeeQuantitySelectionView) getAliveView();
        if (aliveView != null) {
            aliveView.updateTotalBagPrice(totalBagAmtView, totalBagAmt);
        }
    }

    /**
     * The int bound is returned widened to double.
     */
    public double getMinBagQuantity() {
        return mMinQuantity;
    }

    public void setMinBagQuantity(int minBagQty) {
        mMinQuantity = minBagQty;
    }

    public double getMaxBagQuantity() {
        return mMaxQuantity;
    }

    public void setMaxBagQuantity(int maxBagQty) {
        mMaxQuantity = maxBagQty;
    }

    public int getQuantity() {
        return mQuantity;
    }

    /**
     * The value is stored without clamping to the min and max; only the stepper methods respect
     * those bounds.
     */
    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public double getSingleBagAmount() {
        return mUnitBagAmount;
    }

    public void setSingleBagAmount(double singleBagAmount) {
        mUnitBagAmount = singleBagAmount;
    }
}
