/*
 * Connects the app layer to the core module by registering one object of each helper and data
 * source type on the static DataSourceHelperModel. initialize must run before core code asks
 * DataSourceHelperModel for any of these. Each call builds new objects and passes them to the
 * setters again.
 */
package com.ralnotra.app.core;

import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.middleware.datasource.ConfigurationDataSourceImpl;
import com.ralnotra.middleware.datasource.LocalDataManagerDataImpl;
import com.ralnotra.middleware.datasource.ModuleManagerDataImpl;
import com.ralnotra.middleware.datasource.NotificationCenterDataImpl;

public class CoreHelper {

    public void initialize() {
        // The seven app-layer objects registered here have no fields, so creating them carries no
        // state. The four data sources come from the middleware package.
        DataSourceHelperModel.setActivityFactory(new ActivityFactoryImplementation());
        DataSourceHelperModel.setAccountHelper(new AccountHelperImplementation());
        DataSourceHelperModel.setOrderHelper(new OrderHelperImplementation());
        DataSourceHelperModel.setHomeHelper(new HomeHelperImplementation());
        DataSourceHelperModel.setLocalDataManagerDataSource(new LocalDataManagerDataImpl());
        DataSourceHelperModel.setOrderingManagerHelper(new OrderingManagerHelperImplementation());
        DataSourceHelperModel.setNotificationCenterDataSource(new NotificationCenterDataImpl());
        DataSourceHelperModel.setConfigurationDataSource(new ConfigurationDataSourceImpl());
        DataSourceHelperModel.setModuleManagerDataSource(new ModuleManagerDataImpl());
        DataSourceHelperModel.setFoundationalOrderManagerHelper(new FoundationalOrderManagerHelperImpl());
        DataSourceHelperModel.setPromotionHelper(new PromotionHelperImplementation());
    }
}
