// Stand-in for the device-identifier (OAID) SDK: what it answers about this device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
