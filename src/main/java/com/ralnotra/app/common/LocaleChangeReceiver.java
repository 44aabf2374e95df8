/*
 * Reacts to the app's own locale-changed broadcast by reapplying the environment configuration. It
 * reads the last stored configuration name from the app's private preferences, strips the
 * default-config prefix to leave the locale, and hands that locale and the in-memory selected app
 * configuration to ConfigHelper.
 */
package com.ralnotra.app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralnotra.app.R;
import com.ralnotra.app.util.ConfigHelper;
import com.ralnotra.sdk.McDonalds;

public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();

        // Any other action is ignored, and putting the constant first means a null action does not
        // throw.
        if("com.ralnotra.app.action.LOCALE_CHANGED".equals(action)) {

            // Preferences come from the SDK's static context rather than the receiver's context
            // parameter.
            final SharedPreferences prefs = McDonalds.getContext()
                    .getSharedPreferences(AppConstants.APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);

            // Falls back to the default_configuration string resource when no configuration has
            // been stored yet.
            final String lastConfig = prefs.getString(AppConstants.PREF_LAST_CONFIG_KEY, McDonalds.getContext()
                    .getString(R.string.default_configuration));

            // replaceFirst takes a regex, but the prefix holds only letters and underscores, so it
            // matches literally. If the prefix is absent the value is passed on unchanged.
            final String configLocale = lastConfig.replaceFirst(AppConstants.PREF_DEFAULT_CONFIG_FILE + "_", "");

            // The selected app configuration is null if AppConstants.setSelectedAppConfig has not
            // been called in this process. The third argument is always null here.
            ConfigHelper.changeAppEnvironmentConfig(configLocale,
                    AppConstants.getSelectedAppConfig(), null);

        }
    }
}
