/*
 * Holds an order's display number, its status as a string and an OrderView, and reads the status
 * against the string constants declared below. The number and status are fixed at construction,
 * while the view can be replaced later through setOrderView. isAttended and isUnAttended check for
 * the two finalized statuses.
 */
package com.ralnotra.sdk.modules.models;

import com.ralnotra.sdk.modules.AppModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FoundationalOrderStatusResponse extends AppModel {

    private String displayOrderNumber;
    private String orderStatus;
    private OrderView mOrderView;


    public FoundationalOrderStatusResponse(String displayOrderNumber, String orderStatus, OrderView orderView) {
        this.displayOrderNumber = displayOrderNumber;
        this.orderStatus = orderStatus;
        this.mOrderView = orderView;
    }

    public String getDisplayOrderNumber() {
        return displayOrderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public OrderView getOrderView() {
        return mOrderView;
    }

    /**
     * The view is the only field that can change after construction, so callers holding this
     * object see the replaced view.
     */
    public void setOrderView(OrderView orderView) {
        this.mOrderView = orderView;
    }

    /**
     * SOURCE retention means the compiler drops this annotation, so it has no effect when the code
     * runs.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FoundationalOrderStatus {
    }

    /**
     * Statuses are matched with exact, case-sensitive equals, so a value such as "paid" matches
     * none of these.
     */
    public static final String UNDEFINED = "Undefined";
    public static final String STORED = "Stored";
    public static final String SEARCHED = "Searched";
    public static final String PAID = "Paid";
    public static final String PAYMENT_REVERTED = "PaymentReverted";
    public static final String PAYMENT_DENIED = "PaymentDenied";
    public static final String PAYMENT_TO_REVERT = "PaymentToRevert";
    public static final String SENT_TO_STORE_BOUNDARY_CROSS = "SentToStoreBoundaryCross";
    public static final String SENT_TO_DIFFERENT_STORE_BOUNDARY_CROSS = "SentToDifferentStoreBoundaryCross";
    public static final String SECOND_PAYMENT_ATTEMPT_AT_ANOTHER_STORE = "SecondPaymentAttemptAtAnotherStore";
    public static final String FINALIZED_ATTENDED = "FinalizedAttended";
    public static final String FINALIZED_UNATTENDED = "FinalizedUnattended";
    public static final String STORE_REQUEST_PAYMENT = "StoreRequestPayment";
    public static final String STORE_REQUEST_CANCELLED_PAYMENT = "StoreRequestCancelledPayment";
    public static final String SENT_TO_STORE_AT_CHECK_OUT = "SentToStoreAtCheckOut";
    public static final String FAILED_TO_SENT_TO_STORE = "FailedToSentToStore";
    public static final String PARTIALLY_PAID = "PartiallyPaid";


    /**
     * The constant sits on the left of equals, so a null status gives false instead of throwing.
     */
    public boolean isAttended() {
        return FINALIZED_ATTENDED.equals(orderStatus);
    }

    /**
     * Both checks return false for any status that is not finalized, such as "Paid" or
     * "PartiallyPaid".
     */
    public boolean isUnAttended() {
        return FINALIZED_UNATTENDED.equals(orderStatus);
    }
}
