/*
 * Answers configuration reads for booleans, strings and the current locale by forwarding each call
 * to the Configuration singleton, fetched on every call so the class holds no state of its own.
 */
package com.ralnotra.middleware.datasource;

import com.ralnotra.middleware.datasource.interfaces.IConfigurationDataSource;
import com.ralnotra.sdk.services.configuration.Configuration;

import java.util.Locale;

public class ConfigurationDataSourceImpl implements IConfigurationDataSource {

    @Override
    public boolean getBooleanForKey(String key) {
        return Configuration.getSharedInstance().getBooleanForKey(key);
    }

    @Override
    public Locale getConfigurationLocale() {
        return Configuration.getSharedInstance().getCurrentLocale();
    }

    @Override
    public String getStringForKey(String key) {
        return Configuration.getSharedInstance().getStringForKey(key);
    }

}
