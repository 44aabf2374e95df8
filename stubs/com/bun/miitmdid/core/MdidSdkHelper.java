// Stand-in for the device-identifier (OAID) SDK. The identifier comes from a vendor service of the
// phone's system, which this host does not have: the SDK answers at once that the identifier is
// not supported (an empty OAID), so the app falls back to its own device token.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    /** Returns -1: the device offers no identifier service. */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return -1;
    }
}
