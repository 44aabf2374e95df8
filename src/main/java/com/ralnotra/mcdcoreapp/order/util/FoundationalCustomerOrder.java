package com.ralnotra.mcdcoreapp.order.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PointOfDistribution;

/**
 * Contains the foundation data for any possible order in the application.
 */
public class FoundationalCustomerOrder extends CustomerOrder {

    /**The payment card for this customer order*/
    private PaymentCard mOrderPaymentCard;
    /**The time of the order request in mills*/
    private long mOrderTime;
    /**The POD this order was checked in at.*/
    private PointOfDistribution mCheckInPOD;
    /**The response of the order*/
    private OrderResponse mOrderResponse;
    /**The location number of the order*/
    private String mLocationNumber;
    /**The full address of the store the order was placed at.*/
    private String mPickupStoreAddress;
    /**Check in data for this order.*/
    private String mCheckInData;
    /**Holds the status on whether or not the order was an attended order during a check in.*/
    private boolean mAttendedOrder;
    /**Holds if the order notification has been scheduled or shown*/
    private boolean mNotificationScheduledOrShown;

    public FoundationalCustomerOrder() {
    }

    public FoundationalCustomerOrder(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, so any change to one
        // method must be mirrored in the other.
        super(in);
        this.mOrderPaymentCard = in.readParcelable(PaymentCard.class.getClassLoader());
        this.mOrderTime = in.readLong();
        int index = in.readInt();
        // -1 marks a missing POD; any other value is an enum ordinal, so reordering
        // PointOfDistribution constants breaks parcels written before the change.
        this.mCheckInPOD = index == -1 ? null : PointOfDistribution.values()[index];
        this.mOrderResponse = in.readParcelable(OrderResponse.class.getClassLoader());
        mLocationNumber = in.readString();
        mPickupStoreAddress = in.readString();
        mCheckInData = in.readString();
        mAttendedOrder = in.readByte() != 0;
        mNotificationScheduledOrShown = in.readByte() != 0;
    }

    /**
     * Writes this object out to a parcel.
     *
     * @param dest The parcel instance
     * @param flags Any flags to write
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written first because the Parcel constructor reads it first
        // through super(in).
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mOrderPaymentCard, flags);
        dest.writeLong(this.mOrderTime);
        // An enum is stored by ordinal, with -1 standing for null, which the reader maps back to
        // null.
        dest.writeInt(this.mCheckInPOD == null ? -1 : this.mCheckInPOD.ordinal());
        dest.writeParcelable(this.mOrderResponse, flags);
        // Check-in data, the attended flag and the notification flag are written last, after the
        // store details.
        dest.writeString(mLocationNumber);
        dest.writeString(mPickupStoreAddress);
        dest.writeString(mCheckInData);
        dest.writeByte((byte) (mAttendedOrder ? 1 : 0));
        dest.writeByte((byte) (mNotificationScheduledOrShown ? 1 : 0));
    }

    /**
     * Creator used by Android to rebuild orders from a parcel.
     */
    public static final Parcelable.Creator<FoundationalCustomerOrder> CREATOR = new Parcelable.Creator<FoundationalCustomerOrder>() {
        @Override
        public FoundationalCustomerOrder createFromParcel(Parcel in) {
            return parseOrder(in);
        }

        @Override
        public FoundationalCustomerOrder[] newArray(int size) {
            return newOrderArray(size);
        }

        public FoundationalCustomerOrder parseOrder(Parcel in) {
            return new FoundationalCustomerOrder(in);
        }

        public FoundationalCustomerOrder[] newOrderArray(int size) {
            return new FoundationalCustomerOrder[size];
        }
    };

    public PaymentCard getPaymentCard() {
        return mOrderPaymentCard;
    }

    public void setPaymentCard(PaymentCard orderPaymentCard) {
        this.mOrderPaymentCard = orderPaymentCard;
    }

    public long getOrderTime() {
        return mOrderTime;
    }

    public void setOrderTime(long mOrderTime) {
        this.mOrderTime = mOrderTime;
    }

    public PointOfDistribution getCheckInPOD() {
        return mCheckInPOD;
    }

    public void setCheckInPOD(PointOfDistribution checkInPOD) {
        this.mCheckInPOD = checkInPOD;
    }

    public OrderResponse getOrderResponse() {
        return mOrderResponse;
    }

    public void setOrderResponse(OrderResponse orderResponse) {
        this.mOrderResponse = orderResponse;
    }

    public String getLocationNumber() {
        return mLocationNumber;
    }

    public void setLocationNumber(String locationNumber) {
        mLocationNumber = locationNumber;
    }

    public String getPickupStoreAddress() {
        return mPickupStoreAddress;
    }

    public void setPickupStoreAddress(String pickupStoreAddress) {
        mPickupStoreAddress = pickupStoreAddress;
    }

    public String getCheckInData() {
        return mCheckInData;
    }

    public void setCheckInData(String checkInData) {
        mCheckInData = checkInData;
    }

    public boolean isAttendedOrder() {
        return mAttendedOrder;
    }

    public void setAttendedOrder(boolean attendedOrder) {
        mAttendedOrder = attendedOrder;
    }

    public boolean isNotificationScheduledOrShown() {
        return mNotificationScheduledOrShown;
    }

    public void setNotificationScheduledOrShown(boolean notificationScheduledOrShown) {
        mNotificationScheduledOrShown = notificationScheduledOrShown;
    }
}
