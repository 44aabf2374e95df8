/*
 * Refreshes the social-network part of the market catalog in the local database, but only when the
 * Customer module and the social catalog flag are both on. updateCatalog starts a
 * NonBlockingCatalogUpdater, which asks the configured CustomerConnector for the update. When a
 * catalog arrives with no error, the callback builds a manager that writes the social networks in
 * a Transaction on a new thread, caches their version and notifies Contract.CONTENT_URI. A single
 * static sync status is shared by all callers.
 */
package com.ralnotra.sdk.services.data;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.CustomerConnector;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Catalog;
import com.ralnotra.sdk.modules.models.MarketCatalog;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.database.Transaction;
import com.ralnotra.sdk.services.data.provider.Contract;
import com.ralnotra.sdk.services.data.sync.CatalogVersionType;

public class SocialCatalogManager {

    public static final int SYNC_STATUS_IDDLE = 1;
    public static final int SYNC_STATUS_IN_PROGRESS = 0;
    public static final int SYNC_STATUS_ERROR = 2;
    /**
     * Read through getSyncStatus and written by updateCatalog, fetchCatalog and the connector
     * callback, so it holds whichever write came last.
     */
    private static int SYNC_STATUS = SYNC_STATUS_IDDLE;

    private static final String CUSTOMER_CONNECTOR_KEY = "modules.Customer.connector";
    private static final String SOCIAL_CATALOG_ENABLED_KEY = "SDKParameters.Catalog.socialEnabled";

    private Context mContext;
    private Transaction mTransaction;
    private Catalog mCatalog;

    public static void updateCatalog(Context context) {
        boolean isEnabled = Configuration.getSharedInstance().getBooleanForKey(SOCIAL_CATALOG_ENABLED_KEY);
        if (ModuleManager.isModuleEnabled("Customer") && isEnabled) {
            // Reset to idle here, then fetchCatalog moves it straight to in progress before the
            // request is sent.
            SYNC_STATUS = SYNC_STATUS_IDDLE;
            new NonBlockingCatalogUpdater(context).fetchCatalog();
        }
    }

    public static int getSyncStatus() {
        return SYNC_STATUS;
    }

    private SocialCatalogManager(Catalog catalog, Context ctx) {
        mCatalog = catalog;
        mContext = ctx;
    }

    private void asyncPersist() {
        Thread dbThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("SocialCatalogManager", "Updating db started");
                persist();
                Log.d("SocialCatalogManager", "Updating db ended");
                // Runs whether or not persist succeeded, because persist only prints a
                // SQLiteException, so observers are told of a change even after a failed write.
                mContext.getContentResolver().notifyChange(Contract.CONTENT_URI, null, false);
                Thread.currentThread().interrupt();
            }
        });

        dbThread.start();
    }

    private void persist() {
        if (mCatalog != null) {
            MarketCatalog mMarketCatalog = mCatalog.getMarketCatalog();

            if (mMarketCatalog != null) {
                try {
                    // A Transaction constructor that throws leaves mTransaction null, so the
                    // finally block only finishes a transaction that was created.
                    mTransaction = new Transaction(mContext);
                    mTransaction.insert(mMarketCatalog.getSocialNetworks());
                    mTransaction.commit();
                    // Called only after commit returns, so a failed insert or commit leaves the
                    // previously cached version in place.
                    cacheCatalogVersions();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (mTransaction != null) {
                        mTransaction.finish();
                    }
                }
            }
        }
    }

    private void cacheCatalogVersions(){
        MarketCatalog mMarketCatalog = mCatalog.getMarketCatalog();

        // When the catalog has no version, nothing is cached and the stored version stays
        // unchanged.
        if( mMarketCatalog.getSocialNetworksVersion() != null ){
            String lang = Configuration.getSharedInstance().getConfigName();
            // The stored key is the configuration name followed by the SocialMedia type name,
            // passed through CatalogManager.getDynamicKey.
            LocalDataManager.getSharedInstance().set(CatalogManager.getDynamicKey(lang + CatalogVersionType.SocialMedia.getName()),mMarketCatalog.getSocialNetworksVersion());
        }

    }

    private static class NonBlockingCatalogUpdater {

        private Context context;

        NonBlockingCatalogUpdater(final Context ctx) {
            this.context = ctx;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public void fetchCatalog() {

            SYNC_STATUS = SYNC_STATUS_IN_PROGRESS;

            String connectorName = (String) Configuration.getSharedInstance().getValueForKey(CUSTOMER_CONNECTOR_KEY);
            CustomerConnector connector = (CustomerConnector) ConnectorManager.getConnector(connectorName);

            connector.getSocialLoginCatalogUpdate(new AsyncListener() {
                @Override
                public void onResponse(final Object response, AsyncToken token, AsyncException e) {
                    // A null response passes the cast and is treated as a failure in
                    // handleCatalog.
                    Catalog catalog = (Catalog) response;
                    handleCatalog(catalog, token, e);
                }

                public void handleCatalog(final Catalog appCatalog, final AsyncToken token, final AsyncException e) {

                    if (appCatalog != null && e == null) {
                        SocialCatalogManager manager = new SocialCatalogManager(appCatalog, context);
                        manager.asyncPersist();
                        // Idle is set as soon as the write thread starts, so it does not mean the
                        // database already holds the new catalog.
                        SYNC_STATUS = SYNC_STATUS_IDDLE;
                    }else{
                        SYNC_STATUS = SYNC_STATUS_ERROR;
                        // Failures notify the SocialNetworks URI, whereas a successful write
                        // notifies Contract.CONTENT_URI from the write thread.
                        context.getContentResolver().notifyChange(Contract.SocialNetworks.CONTENT_URI, null, false);
                    }
                }
            });
        }
    }
}
