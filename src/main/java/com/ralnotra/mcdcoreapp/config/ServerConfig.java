/*
 * Shared ConfigHelper singleton that resolves locale-specific URL and title values by building
 * dotted keys from an attribute and the current language. It also fetches the server configuration
 * through the Configuration module. getServerConfiguration starts an asynchronous request, and a
 * non-empty response is loaded into the shared instance. Values read before that response arrives
 * come from whatever was already loaded.
 */
package com.ralnotra.mcdcoreapp.config;

import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ConfigurationModule;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.services.configuration.Configuration;

import java.util.Map;

public class ServerConfig extends ConfigHelper {

    private static ServerConfig mSharedInstance = null;
    /**
     * Set before the request is issued and never reset, so a failed or empty download is not
     * retried.
     */
    private boolean mIsDownloadedFromServer;

    private ServerConfig() {
        super();
    }

    public static synchronized ServerConfig getSharedInstance() {
        if (mSharedInstance == null) {
            mSharedInstance = new ServerConfig();
            mSharedInstance.setContext(ApplicationContext.getAppContext());
        }
        return mSharedInstance;
    }

    public String getLocalizedUrl(String attribute) {
        //Check if there is a url for the current language, if no then return the default locale's url
        String specificCountryUrl = attribute+"."+Configuration.getSharedInstance().getCurrentLocale().getLanguage()+"_url";
        // Example: attribute "help" with language "fr" tries "help.fr_url". If that key has no
        // value, it falls back to "help.<locale.default_locale value>_url".
        if(getValueForKey(specificCountryUrl)==null) {
            return (String) getValueForKey(getDefaultLocalUrl(attribute));
        }
        return (String) getValueForKey(specificCountryUrl);
    }

    public String getLocalizedTitle(String attribute) {
        // Builds a key such as "help.fr". Unlike getLocalizedUrl, there is no fallback to the
        // default locale.
        return (String) getValueForKey(attribute+"."+Configuration.getSharedInstance().getCurrentLocale().getLanguage());
    }

    private String getDefaultLocalUrl(String hostKey) {
        return hostKey+"."+getSharedInstance().getValueForKey("locale.default_locale")+"_url";
    }
    public void getServerConfiguration() {
        if (ModuleManager.isModuleEnabled("Configuration") && !mIsDownloadedFromServer) {
            mIsDownloadedFromServer=true;
            ((ConfigurationModule) ModuleManager.getModule("Configuration")).getServerConfiguration(new AsyncListener<Map<String, Object>>() {
                @Override
                public void onResponse(Map<String, Object> response, AsyncToken token, AsyncException exception) {
                  applyServerConfiguration(response, token, exception);
                }

                public void applyServerConfiguration(Map<String, Object> response, AsyncToken token, AsyncException exception) {
                    // Null or empty responses are ignored, and the exception argument is not
                    // examined.
                    if (response != null && !response.isEmpty()) {
                        ServerConfig.getSharedInstance().loadConfigurationWithJsonObject(response);
                    }
                }
            });
        }
    }

}
