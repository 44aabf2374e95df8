// Stand-in for the device-identifier (OAID) SDK: receives the SDK's answer.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
