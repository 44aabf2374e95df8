/*
 * Maps a NavigationActivity value to the Class to launch for it, so core screens can build intents
 * for screens they cannot reference directly. The four lookups all take the same key, and the
 * caller chooses which one to ask.
 */
package com.ralnotra.mcdcoreapp.helper.interfaces;

import com.ralnotra.mcdcoreapp.common.AppCoreConstants;

/**
 * The screen classes of the app by navigation target, given by the app (see DataSourceHelperModel).
 */
public interface IActivityFactory {

    Class<?> getClass(AppCoreConstants.NavigationActivity screen);

    Class<?> getClassExtended(AppCoreConstants.NavigationActivity screen);

    Class<?> getClassExtendedTwo(AppCoreConstants.NavigationActivity screen);

    Class<?> getOrderClasses(AppCoreConstants.NavigationActivity screen);
}
