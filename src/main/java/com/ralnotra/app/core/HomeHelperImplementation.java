/*
 * Lets core code ask whether mobile ordering and digital offers are supported, answering both
 * through the static HomeHelper behind the IHomeHelper interface that CoreHelper registers.
 */
package com.ralnotra.app.core;

import com.ralnotra.mcdcoreapp.helper.interfaces.IHomeHelper;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;

public class HomeHelperImplementation implements IHomeHelper {
    @Override
    public boolean isMobileOrderSupported() {
        return HomeHelper.isMobileOrderSupported();
    }

    @Override
    public boolean isDigitalOfferSupported() {
        return HomeHelper.isDigitalOfferSupported();
    }
}
