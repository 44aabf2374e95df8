package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.sdk.modules.storelocator.Store;

public class CheckInValidationEngine {

    /**
     * To determine whether bag fee is enabled or not
     *
     * @param serverConfig Server App Config
     * @param store        Instance of current PickUp Store
     * @return true or false based on bag fee enabled value
     */
    public boolean isBagFeeEnabled(ServerConfig serverConfig, Store store) {
        // A null config or null store counts as disabled. Both the server flag and the store flag
        // must be set.
        boolean isBagFeeEnabled = false;
        if (serverConfig != null && store != null) {
            boolean isBagFeeConfigEnabled = serverConfig.getBooleanForKey("user_interface.order.bagFee.isBagFeeEnabled");
            if (isBagFeeConfigEnabled && store.isBagChargeEnabled()) {
                isBagFeeEnabled = true;
            }
        }
        return isBagFeeEnabled;
    }

    public boolean isTableServiceEnabledForEatIn(Store store) {
        // Eat-in table service uses the map flag, while take-out uses the POS flag below.
        return (store != null && store.getTableService() != null && store.getTableService().isTableServiceEnableMap()
                && store.getTableService().isEatInTableServiceEnabled());
    }

    public boolean isTableServiceEnabledForTakeOut(Store store) {
        return (store != null && store.getTableService() != null && store.getTableService().isEnablePOSTableService()
                && store.getTableService().isTakeOutTableServiceEnabled());
    }
}
