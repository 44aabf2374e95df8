/*
 * Groups the reset steps that ClearCache, its subclass, sequences when clearing data. resetAll
 * drops the customer profile, synced account and session token, clears every connector and module,
 * then clears local storage except the catalog, then clears the cache. removeInMemoryCache returns
 * the order, basket, delivery address, favorites and login flag to their empty states.
 * clearOnDeleteAccount wipes the content-provider tables and then runs the SDK clean-up.
 */
package com.ralnotra.mcdcoreapp.common.util;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.annotation.GenericData;
import com.ralnotra.mcdcoreapp.common.annotation.UserData;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.SessionManager;

class CacheHandler {

    private static final String TAG = "CacheHandler";

    @UserData
    static void resetAll() {
        // The profile and sync account are removed through the customer module while it is still
        // registered, before the module registry is cleared below.
        CustomerModule module = (CustomerModule) ModuleManager.getModule("Customer");
        module.setCurrentProfile(null);
        module.removeSyncAccount();
        SessionManager.getInstance().setToken(null);
        SessionManager.getInstance().setTokenAuthenticated(false);
        ConnectorManager.getSharedInstance().clearConnectors();
        ModuleManager.getSharedInstance().clearModules();
        // clearAllExceptCatalog runs before clearCache, and both run after the connectors and
        // modules are cleared.
        LocalDataManager.getSharedInstance().clearAllExceptCatalog();
        LocalDataManager.getSharedInstance().clearCache();
    }

    @GenericData
    @UserData
    static void removeInMemoryCache() {
        ModuleManager.setMockLocation(null, null);
        OrderHelper.setFirstPilotCallDone(false);
        OrderingManager.getInstance().deleteCurrentOrder();
        AccountHelper.saveLoggedInStatus(false);
        AccountHelper.clearFavoriteStoresList();
        AccountHelper.clearFavoriteItemsList();
        OrderHelper.clearSavedDeliveryAddress();
        OrderHelper.setSelectedDeliveryAddress(null);
        // After the basket and pending offers are cleared, the current order is deleted again. The
        // module manager's order is then set to null, so neither holder keeps an order.
        OrderingManager.getInstance().clearBasket();
        OrderingManager.getInstance().clearPendingOfferTempArray();
        OrderingManager.getInstance().deleteCurrentOrder();
        ModuleManager.getSharedInstance().updateCurrentOrder(null);
    }

    @GenericData
    static void clearOnDeleteAccount() {
        // A locked database is only logged, so the SDK clean-up below still runs.
        try {
            DatabaseUtil.clearAllTables(McDonalds.getContext());
        } catch (SQLiteDatabaseLockedException e) {
            Log.v(TAG, e.getLocalizedMessage(), e);
        }
        McDonalds.clean(McDonalds.getContext(), null, ConnectorManager.getSharedInstance(), ModuleManager.getSharedInstance());
    }
}
