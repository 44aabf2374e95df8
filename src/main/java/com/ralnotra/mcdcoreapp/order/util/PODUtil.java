/*
 * Holds integer codes for order location types and a check that matches an order error's ECP
 * result code.
 */
package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.modules.models.OrderResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PODUtil {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PODLocationTypes{}
    public final static class PODLocationType{
        //0 - Lobby, 1 - Table Service, 4 - Curbside
        public static final int LOBBY = 0;
        public static final int TABLE_SERVICE = 1;
        public static final int CURBSIDE = 4;

        private PODLocationType() {}
    }

    public static boolean isSameEcpCode(OrderResponse orderResponse, AsyncException orderError, int ecpCode) {
        // Returns true only when both the response and the error are present and the error's code
        // equals ecpCode; the null check on the code comes before the comparison, which unboxes
        // it.
        return orderResponse != null && orderError != null && orderError.getEcpResultCode() != null && orderError.getEcpResultCode() == ecpCode;
    }

}
