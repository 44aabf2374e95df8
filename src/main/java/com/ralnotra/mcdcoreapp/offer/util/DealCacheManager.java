/*
 * Keeps barcode entries, keyed by random code, in one map stored in LocalDataManager's cache under
 * OFFER_BARCODE_DATA_CACHE. Each operation reads the whole map, changes it and writes the whole
 * map back, so this object holds no state besides the singleton. A lookup drops the requested
 * entry once its expiry has passed, and invalidateBarCodeCache prunes all expired entries on a
 * background thread.
 */
package com.ralnotra.mcdcoreapp.offer.util;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.offer.model.OfferBarCodeDataWithExpiry;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DealCacheManager {

    private static final String OFFER_BARCODE_DATA_CACHE = "OFFER_BARCODE_DATA_CACHE";
    private static DealCacheManager sInstance;

    private DealCacheManager() {
    }

    /**
     * Creates the single instance on the first call.
     */
    public static DealCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new DealCacheManager();
        }
        return sInstance;
    }

    private Map<String, OfferBarCodeDataWithExpiry> getOfferBarCodeCache() {
        // The raw Map cast returns the result deserialized through the Gson TypeToken as the typed
        // map. Callers treat null as an empty cache.
        return (Map) LocalDataManager.getSharedInstance().getObjectFromCache(OFFER_BARCODE_DATA_CACHE, new TypeToken<Map<String, OfferBarCodeDataWithExpiry>>() {

        }.getType());
    }

    final void setOfferBarCodeCache(Map<String, OfferBarCodeDataWithExpiry> pOfferBarCodeCache) {
        // Replaces the stored map as a whole on every write.
        LocalDataManager.getSharedInstance().addObjectToCache(OFFER_BARCODE_DATA_CACHE, pOfferBarCodeCache, -1L);
    }

    public OfferBarCodeDataWithExpiry getCachedBarCodeData(String pRandomCode) {
        Map<String, OfferBarCodeDataWithExpiry> barCodeDataWithExpiryMap = getOfferBarCodeCache();
        if (barCodeDataWithExpiryMap != null) {
            OfferBarCodeDataWithExpiry offerBarCodeDataWithExpiry = barCodeDataWithExpiryMap.get(pRandomCode);
            // A missing key gives null, which isNotExpired treats as expired. So the remove and
            // write-back also run for unknown codes, and the method returns null in both cases.
            if (isNotExpired(offerBarCodeDataWithExpiry)) {
                return offerBarCodeDataWithExpiry;
            } else {
                barCodeDataWithExpiryMap.remove(pRandomCode);
                setOfferBarCodeCache(barCodeDataWithExpiryMap);
            }
        }
        return null;
    }

    final boolean isNotExpired(OfferBarCodeDataWithExpiry offerBarCodeDataWithExpiry) {
        // The check is inclusive: an entry expiring at 1000 is still valid at time 1000 and
        // expired at 1001.
        return offerBarCodeDataWithExpiry != null && System.currentTimeMillis() <= offerBarCodeDataWithExpiry.getExpiryTime();
    }

    public synchronized void setCachedBarCodeData(String pRandomCode, OfferBarCodeDataWithExpiry pBarCodeContentExpiry) {
        Map<String, OfferBarCodeDataWithExpiry> barCodeDataWithExpiryMap = getOfferBarCodeCache();
        // The first write creates the map, and a duplicate code replaces the earlier entry.
        barCodeDataWithExpiryMap = barCodeDataWithExpiryMap == null ? new HashMap<String, OfferBarCodeDataWithExpiry>() : barCodeDataWithExpiryMap;
        barCodeDataWithExpiryMap.put(pRandomCode, pBarCodeContentExpiry);
        setOfferBarCodeCache(barCodeDataWithExpiryMap);
    }

    public synchronized void invalidateBarCodeCache() {
        final Map<String, OfferBarCodeDataWithExpiry> barCodeDataWithExpiryMap = getOfferBarCodeCache();
        if (barCodeDataWithExpiryMap != null) {
            // Drops expired entries off the main thread and stores the rest back
            new AsyncTask<Map, Void, Void>() {
                @Override
                protected Void doInBackground(Map... pMaps) {
                    long currTime = System.currentTimeMillis();
                    // Every entry is compared against the single timestamp taken above.
                    Iterator iterator = pMaps[0].entrySet().iterator();
                    while (iterator.hasNext()) {
                            Map.Entry<String, OfferBarCodeDataWithExpiry> pair = (Map.Entry) iterator.next();
                            // An entry whose expiry equals currTime is kept, matching
                            // isNotExpired.
                            if (currTime > pair.getValue().getExpiryTime()) {
                                // Removing through the iterator lets entries be dropped during the
                                // loop without ConcurrentModificationException.
                                iterator.remove();
                            }
                        }
                    setOfferBarCodeCache(pMaps[0]);
                    return null;
                }
            }.execute(barCodeDataWithExpiryMap);
        }
    }

    public void removeBarCodeFromCache(String pRandomCode) {
        Map<String, OfferBarCodeDataWithExpiry> barCodeDataWithExpiryMap = getOfferBarCodeCache();
        if (barCodeDataWithExpiryMap != null) {
            barCodeDataWithExpiryMap.remove(pRandomCode);
            setOfferBarCodeCache(barCodeDataWithExpiryMap);
        }
    }

    public void clearBarCodeDataCache() {
        // Deletes the stored map outright, whereas removeBarCodeFromCache writes it back without
        // one key.
        LocalDataManager.getSharedInstance().deleteObjectFromCache(OFFER_BARCODE_DATA_CACHE);
    }
}
