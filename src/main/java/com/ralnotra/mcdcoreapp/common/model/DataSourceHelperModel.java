/*
 * Holds one static slot per helper or data source interface, each with a getter and a setter, so
 * code anywhere in the process reads the same instance without passing it around. The slots are
 * independent: setting one leaves the others as they are. A slot stays null until its setter runs,
 * so any getter called before start-up setup returns null. Setters overwrite without checks, and
 * passing null clears a slot.
 */
package com.ralnotra.mcdcoreapp.common.model;

import com.ralnotra.mcdcoreapp.helper.interfaces.IAccountHelper;
import com.ralnotra.mcdcoreapp.helper.interfaces.IActivityFactory;
import com.ralnotra.mcdcoreapp.helper.interfaces.IFoundationalOrderManagerHelper;
import com.ralnotra.mcdcoreapp.helper.interfaces.IHomeHelper;
import com.ralnotra.mcdcoreapp.helper.interfaces.IOrderHelper;
import com.ralnotra.mcdcoreapp.helper.interfaces.IOrderingManagerHelper;
import com.ralnotra.mcdcoreapp.helper.interfaces.IPromotionHelper;
import com.ralnotra.middleware.datasource.interfaces.IConfigurationDataSource;
import com.ralnotra.middleware.datasource.interfaces.ILocalDataManagerDataSource;
import com.ralnotra.middleware.datasource.interfaces.IModuleManagerDataSource;
import com.ralnotra.middleware.datasource.interfaces.INotificationCenterDataSource;

/**
 * The implementations that the app hands to the core screens at start (the app's CoreHelper sets
 * them), so that the core code reaches the app's helpers and the SDK through these interfaces.
 */
public final class DataSourceHelperModel {

    /**
     * All slots are static and shared by every caller in the process. They live until the process
     * ends or a setter replaces them.
     */
    private static IActivityFactory sActivityFactory;
    private static IAccountHelper sAccountHelper;
    private static IOrderHelper sOrderHelper;
    private static IHomeHelper sHomeHelper;
    private static ILocalDataManagerDataSource sLocalDataManagerDataSource;
    private static IOrderingManagerHelper sOrderingManagerHelper;
    private static INotificationCenterDataSource sNotificationCenterDataSource;
    private static IConfigurationDataSource sConfigurationDataSource;
    private static IModuleManagerDataSource sModuleManagerDataSource;
    private static IFoundationalOrderManagerHelper sFoundationalOrderManagerHelper;
    private static IPromotionHelper sPromotionHelper;

    /**
     * Private so the class is never instantiated; everything goes through the static methods.
     */
    private DataSourceHelperModel() {
    }

    public static IActivityFactory getActivityFactory() {
        return sActivityFactory;
    }

    /**
     * Replaces any earlier factory. Later getActivityFactory calls return the new one, while
     * callers that kept the old reference go on using it.
     */
    public static void setActivityFactory(IActivityFactory activityFactory) {
        sActivityFactory = activityFactory;
    }

    /**
     * Returns null if setAccountHelper has not run yet, so callers that can run early must check
     * for null.
     */
    public static IAccountHelper getAccountHelper() {
        return sAccountHelper;
    }

    public static void setAccountHelper(IAccountHelper accountHelper) {
        sAccountHelper = accountHelper;
    }

    public static IOrderHelper getOrderHelper() {
        return sOrderHelper;
    }

    public static void setOrderHelper(IOrderHelper orderHelper) {
        sOrderHelper = orderHelper;
    }

    public static IHomeHelper getHomeHelper() {
        return sHomeHelper;
    }

    public static void setHomeHelper(IHomeHelper homeHelper) {
        sHomeHelper = homeHelper;
    }

    public static ILocalDataManagerDataSource getLocalDataManagerDataSource() {
        return sLocalDataManagerDataSource;
    }

    /**
     * Same rule as the other setters: the last value set wins, whether or not it is null.
     */
    public static void setLocalDataManagerDataSource(ILocalDataManagerDataSource localDataManagerDataSource) {
        sLocalDataManagerDataSource = localDataManagerDataSource;
    }

    public static IOrderingManagerHelper getOrderingManagerHelper() {
        return sOrderingManagerHelper;
    }

    public static void setOrderingManagerHelper(IOrderingManagerHelper orderingManagerHelper) {
        sOrderingManagerHelper = orderingManagerHelper;
    }

    public static INotificationCenterDataSource getNotificationCenterDataSource() {
        return sNotificationCenterDataSource;
    }

    public static void setNotificationCenterDataSource(INotificationCenterDataSource notificationCenterDataSource) {
        sNotificationCenterDataSource = notificationCenterDataSource;
    }

    /**
     * No default is built here: with no configuration source set, this returns null.
     */
    public static IConfigurationDataSource getConfigurationDataSource() {
        return sConfigurationDataSource;
    }

    public static void setConfigurationDataSource(IConfigurationDataSource configurationDataSource) {
        sConfigurationDataSource = configurationDataSource;
    }

    public static IModuleManagerDataSource getModuleManagerDataSource() {
        return sModuleManagerDataSource;
    }

    public static void setModuleManagerDataSource(IModuleManagerDataSource moduleManagerDataSource) {
        sModuleManagerDataSource = moduleManagerDataSource;
    }

    /**
     * Like the others, a plain field read with no locking, returning whatever was last stored.
     */
    public static IFoundationalOrderManagerHelper getFoundationalOrderManagerHelper() {
        return sFoundationalOrderManagerHelper;
    }

    public static void setFoundationalOrderManagerHelper(IFoundationalOrderManagerHelper foundationalOrderManagerHelper) {
        sFoundationalOrderManagerHelper = foundationalOrderManagerHelper;
    }

    public static IPromotionHelper getPromotionHelper() {
        return sPromotionHelper;
    }

    /**
     * Nothing in this class checks that all slots were filled.
     */
    public static void setPromotionHelper(IPromotionHelper promotionHelper) {
        sPromotionHelper = promotionHelper;
    }
}
