/*
 * Module lookup by name and replacement of the current order.
 */
package com.ralnotra.middleware.datasource.interfaces;

import com.ralnotra.sdk.modules.models.Order;

public interface IModuleManagerDataSource {

    <T> T getModule(String moduleName);

    void updateCurrentOrder(Order order);

}
