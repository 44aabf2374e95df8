/*
 * Holds a single store identifier, ecpId, as a long, read through its getter.
 */
package com.raldavel.mcdonalds_library.Bean;

/**
 * A store that delivers to a searched address (fields matched by name).
 */
public class SearchByAddressStoreInfoBean {
    private long ecpId;

    public long getEcpId() {
        return ecpId;
    }
}
