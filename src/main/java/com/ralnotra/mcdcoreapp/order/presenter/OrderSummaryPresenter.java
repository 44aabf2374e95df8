/*
 * Chooses how an order is checked in from the payment the user picked, and does small payment
 * arithmetic for the order summary screen. A caller first records whether the order total is zero
 * with checkForZeroTotal or setTotalZero. It then passes a filled CheckinData to prepareCheckIns,
 * which reads that flag to pick the zero-total, cash, payment-method or card path on the
 * OrderingManager. After that it reports the chosen payment label to the view if the view is still
 * alive. The list helpers work out the amount still due and build extra OrderPayment entries from
 * saved cards.
 */
package com.ralnotra.mcdcoreapp.order.presenter;

import android.util.Log;

import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcdcoreapp.presenter.BasePresenter;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderPayment;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.util.ArrayList;
import java.util.List;

public class OrderSummaryPresenter extends BasePresenter<OrderSummaryView> {

    public static final String INVALID_DATA_EXCEPTION_MSG = "Invalid data provided. CheckinData cannot be null";
    private static final String TAG = "OrderSummaryPresenter";
    /**
     * Shared between the setters and prepareCheckIns; when true it overrides every payment choice
     * in prepareCheckIns.
     */
    private boolean mIsTotalZero;

    public OrderSummaryPresenter(OrderSummaryView orderSummaryView) {
        setView(orderSummaryView);
    }

    public void setTotalZero(boolean isTotalZero) {
        mIsTotalZero = isTotalZero;
    }

    /*
        Converts a price string to a double; returns -1 when the string is empty or cannot be parsed.
     */
    public double toDouble(final String priceString) {
        double total = -1d;

        if (!AppCoreUtils.isEmpty(priceString)) {
            try {
                total = Double.parseDouble(priceString);
            } catch (Exception e) {
                Log.e(TAG, "toDouble()", e);
            }
        }

        return total;
    }

    /**
     * Uses exact equality, so 0.0 sets the flag and 0.001 clears it; the result is stored as well
     * as returned, so calling this before prepareCheckIns decides the branch taken there.
     */
    public boolean checkForZeroTotal(double orderResponseTotal) {
        mIsTotalZero = orderResponseTotal == 0d;
        return mIsTotalZero;
    }

    public void prepareCheckIns(CheckinData item) throws InvalidDataException {

        // A null holder is rejected up front because every later step reads its managers.
        if (item == null) {
            throw new InvalidDataException(INVALID_DATA_EXCEPTION_MSG);
        }

        final LocalDataManager localDataManager = item.getLocalDataManager();
        final OrderingManager orderingManager = item.getOrderingManager();
        // The cash choice is saved before branching, so it is stored even when the zero-total path
        // ignores it.
        localDataManager.set("CURRENT_PAYMENT_TYPE_CASH", item.isCashSelected());

        String selectedPaymentValue;

        // Branch order sets priority: a zero total beats cash, cash beats a payment method, and a
        // payment method beats the preferred card.
        if (mIsTotalZero) {
            orderingManager.prepareCheckInForZeroOrderTotal();
            // A zero-total order has no payment to show, so the view gets an empty label.
            selectedPaymentValue = "";
        } else if (item.isCashSelected()) {
            selectedPaymentValue = item.getCashStringValue();
            orderingManager.prepareCheckInWithCash();
        } else {
            if (item.getPaymentMethod() != null) {
                selectedPaymentValue = item.getPaymentMethodString();
                PaymentMethod paymentMethod = item.getPaymentMethod();

                orderingManager.prepareCheckInWithPaymentMethod(paymentMethod);
            } else {
                selectedPaymentValue = item.getCardStringValue();
                PaymentCard paymentCard = item.getPreferredPaymentCard();

                // The card is attached to the order before the credit-card check-in is prepared,
                // so that step sees the payment already on the order.
                Order order = getCurrentOrder(orderingManager);
                OrderPayment orderPayment = OrderPayment.fromPaymentCard(paymentCard);
                order.setPayment(orderPayment);

                orderingManager.prepareCheckInWithCreditCard(paymentCard);
                localDataManager.addObjectToCache("ORDER_SUMMARY_PAYMENT_CARD", paymentCard, -1L);
            }
        }

        // The view is only told when it is still alive; otherwise the prepared check-in stays on
        // the managers with no callback.
        OrderSummaryView view = getAliveView();
        if (view != null) {
            view.onCheckInPrepared(selectedPaymentValue);
        }
    }

    /**
     * Prefers the temporary bag order from FoundationalOrderManager and falls back to the ordering
     * manager's current order only when that is null.
     */
    private Order getCurrentOrder(OrderingManager orderingManager) {
        Order currentOrder = FoundationalOrderManager.getInstance().getTempOrderForBag();
        if (currentOrder == null) {
            currentOrder = orderingManager.getCurrentOrder();
        }
        return currentOrder;
    }

    /**
     * Subtracts each card's transaction amount in turn, e.g. 20.0 with cards of 5.0 and 3.5 gives
     * 11.5; an empty list returns the total unchanged and nothing stops the result going negative.
     */
    public static double getTotalDueAmount(double totalAmount, List<PaymentCard> paymentOptions) {
        for (PaymentCard card : paymentOptions) {
            totalAmount = totalAmount - card.getTransactionAmount();
        }
        return totalAmount;
    }

    /**
     * Keeps the input order, so position i of the result is the identifier of card i.
     */
    public List<Integer> paymentIdentifierList(List<PaymentCard> paymentCards) {
        List<Integer> customerPaymentMethodIds = new ArrayList<>();
        for (PaymentCard paymentCard : paymentCards) {
            customerPaymentMethodIds.add(paymentCard.getIdentifier());
        }
        return customerPaymentMethodIds;
    }

    /**
     * Requires a non-empty card list, since the first card is dropped. For cards [A, B, C] and
     * store card S the result holds payments for B, C and then S. The caller's list is copied
     * first so it is left unchanged.
     */
    public List<OrderPayment> getAdditionalPayments(PointOfDistribution pointOfDistribution, List<PaymentCard> paymentCards, PaymentCard storePaymentCard) {
        List<PaymentCard> paymentCardsCopy = new ArrayList<>(paymentCards);
        List<OrderPayment> orderPayments = new ArrayList<>();
        paymentCardsCopy.remove(0);
        for (PaymentCard card : paymentCardsCopy) {
            OrderPayment orderPayment = new OrderPayment();
            orderPayment.setPOD(pointOfDistribution);
            orderPayment.setPaymentMethodId(card.getPaymentMethodId());
            orderPayment.setCustomerPaymentMethodId(card.getIdentifier());
            orderPayments.add(orderPayment);
        }
        if(storePaymentCard!=null) {
            OrderPayment orderPayment = OrderPayment.fromPaymentCard(storePaymentCard);
            orderPayment.setPOD(pointOfDistribution);
            orderPayments.add(orderPayment);
        }
        return orderPayments;
    }


    /**
     * Thrown by prepareCheckIns when it is given no CheckinData.
     */
    public static class InvalidDataException extends Exception {
        public InvalidDataException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Input bundle for prepareCheckIns holding the managers, the cash flag, the optional payment
     * method or preferred card, and the display label for each choice.
     */
    public static class CheckinData {
        private LocalDataManager mLocalDataManager;
        private OrderingManager mOrderingManager;
        private boolean mIsCashSelected;
        private String mCashStringValue;
        private String mCardStringValue;
        private PaymentCard mPreferredPaymentCard;
        private PaymentMethod mPaymentMethod;
        private String mPaymentMethodString;

        public LocalDataManager getLocalDataManager() {
            return mLocalDataManager;
        }

        public void setLocalDataManager(LocalDataManager localDataManager) {
            this.mLocalDataManager = localDataManager;
        }

        public OrderingManager getOrderingManager() {
            return mOrderingManager;
        }

        public void setOrderingManager(OrderingManager orderingManager) {
            this.mOrderingManager = orderingManager;
        }

        public PaymentCard getPreferredPaymentCard() {
            return mPreferredPaymentCard;
        }

        public void setPreferredPaymentCard(PaymentCard preferredPaymentCard) {
            this.mPreferredPaymentCard = preferredPaymentCard;
        }

        public boolean isCashSelected() {
            return mIsCashSelected;
        }

        public void setCashSelected(boolean cashSelected) {
            mIsCashSelected = cashSelected;
        }

        public String getCashStringValue() {
            return mCashStringValue;
        }

        public void setCashStringValue(String cashStringValue) {
            mCashStringValue = cashStringValue;
        }

        public String getCardStringValue() {
            return mCardStringValue;
        }

        public void setCardStringValue(String cardStringValue) {
            mCardStringValue = cardStringValue;
        }

        public void setPaymentMethod(PaymentMethod paymentMethod) {
            mPaymentMethod = paymentMethod;
        }

        public PaymentMethod getPaymentMethod() {
            return mPaymentMethod;
        }

        public void setPaymentMethodString(String paymentMethodString) {
            mPaymentMethodString = paymentMethodString;
        }

        public String getPaymentMethodString() {
            return mPaymentMethodString;
        }
    }
}
