/*
 * Forwards module lookup to ModuleManager's static getModule and current-order updates to its
 * shared instance; the generic return lets callers assign the module to whatever type they expect.
 */
package com.ralnotra.middleware.datasource;

import com.ralnotra.middleware.datasource.interfaces.IModuleManagerDataSource;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Order;

public class ModuleManagerDataImpl implements IModuleManagerDataSource {

    @Override
    public <T> T getModule(String moduleName) {
        return ModuleManager.getModule(moduleName);
    }

    @Override
    public void updateCurrentOrder(Order order) {
        ModuleManager.getSharedInstance().updateCurrentOrder(order);
    }

}
