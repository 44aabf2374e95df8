package com.ralnotra.sdk.connectors;

import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.LocalPromotion;

import java.util.List;

/**
 * The customer backend as the SDK's modules use it.
 */
public interface CustomerConnector {

    /**
     * The promotions of the store (all stores when null).
     */
    void getCMAPromos(String storeId, AsyncListener<List<LocalPromotion>> listener);

    /**
     * The market's social-network catalog (a Catalog).
     */
    void getSocialLoginCatalogUpdate(AsyncListener listener);
}
