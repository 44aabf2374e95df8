/*
 * Read-only access to configuration values and the configured locale.
 */
package com.ralnotra.middleware.datasource.interfaces;

import java.util.Locale;

public interface IConfigurationDataSource {

    boolean getBooleanForKey(String key);

    Locale getConfigurationLocale();

    String getStringForKey(String key);

}
