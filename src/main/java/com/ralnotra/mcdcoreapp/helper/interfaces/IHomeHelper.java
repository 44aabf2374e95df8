/*
 * Two feature switches that the core screens query before offering mobile ordering or digital
 * offers.
 */
package com.ralnotra.mcdcoreapp.helper.interfaces;


/**
 * The home features the core screens check, given by the app (see DataSourceHelperModel).
 */
public interface IHomeHelper {

    boolean isMobileOrderSupported();

    boolean isDigitalOfferSupported();
}
