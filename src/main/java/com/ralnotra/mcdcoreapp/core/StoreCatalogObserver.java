/*
 * Reports, through a Boolean listener, whether the store catalog has been downloaded. It answers
 * at once when the outcome is already known. Otherwise it registers a content observer on the
 * store-catalog URI that waits until the sync status leaves 0, then answers and unregisters
 * itself. A static list of identifier classes stops two observers from running for one identifier,
 * and isMonitoring reads that list.
 */
package com.ralnotra.mcdcoreapp.core;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.provider.Contract;

import java.util.ArrayList;

public class StoreCatalogObserver extends ContentObserver {

    private Context mContext;
    private AsyncListener<Boolean> mStatusListener;
    private Class mIdentifier;


    /**
     * Shared by all observers and checked and changed without locking, so callers are expected to
     * use it from one thread.
     */
    private static ArrayList<Class> mIdentifiersList = new ArrayList<>();

    private StoreCatalogObserver(@NonNull Context context, Class identifier,
                                 @NonNull AsyncListener<Boolean> statusListener) {

        // new Handler() binds to the calling thread's Looper, so onChange runs on that thread; the
        // constructor therefore needs a thread with a Looper.
        super(new Handler());

        mStatusListener = statusListener;
        mContext = context;
        mIdentifier = identifier;
        // Passing true also reports changes to URIs below the catalog URI.
        mContext.getContentResolver().registerContentObserver(Contract.StoreCatalogs.CONTENT_URI, true,
                this);
    }

    //Observer for store catalogs. Once the data is filled in the table the listener will be passed boolean value to detect whether the sync is success
    public static void checkCatalogDownloadStatus(@NonNull Context context, @NonNull Class identifier,
                                                  @NonNull AsyncListener<Boolean> statusListener) {

        //Checks weather the catalog is already downloaded
        if (CatalogManager.hasCatalogDownloaded(context)) {
            statusListener.onResponse(true, null, null);
            //returns if the observer is already added
        } else if (mIdentifiersList.contains(identifier)) {
            // A second request for an identifier already being observed gets false at once instead
            // of a second observer.
            statusListener.onResponse(false, null, null);
        } else if (CatalogManager.getSyncStatus() == 0) {
            // Observes only while the sync status is 0; any other status with no download answers
            // false below.
            mIdentifiersList.add(identifier);
            // The reference is not kept; the resolver registration keeps the observer reachable
            // until onChange unregisters it.
            new StoreCatalogObserver(context, identifier, statusListener);
        } else {
            statusListener.onResponse(false, null, null);
        }

    }

    private StoreCatalogObserver(Handler handler) {
        super(handler);
    }


    /**
     * True from registration until the observer has answered and removed its identifier.
     */
    public static boolean isMonitoring(Class discriminator) {
        return mIdentifiersList.contains(discriminator);
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mStatusListener != null) {
            //Fetching the catalog status
            boolean hasDownloaded = CatalogManager.hasCatalogDownloaded(mContext);
            //Checking for catalog status
            if (CatalogManager.getSyncStatus() != 0) {
                mStatusListener.onResponse(hasDownloaded, null, null);
                mIdentifiersList.remove(mIdentifier);
                mContext.getContentResolver().unregisterContentObserver(this);
            }
        }
    }
}
