/*
 * Keeps the last chosen address, the last chosen store and the last located store in process
 * memory as JSON strings, so React Native components and native screens can hand them to each
 * other. Each kind has one global String slot plus a HashMap keyed by an integer workPosition;
 * setters encode with JsonUtil, and readers decode again on every call. Encode and decode failures
 * are caught and logged, and readers then return null. Saving a store, with or without a position,
 * also writes the global store slot and pushes the store's code and name to AppConfig through
 * updateStoreCodeInfo; address and located-store setters touch no global configuration. State
 * lives only in unsynchronised static fields and maps.
 */
package com.elrotia.library.rn;

import android.text.TextUtils;

import app.api.AppConfig;

import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.rn.model.RNChangeInfo;
import com.elrotia.library.rn.model.RNSaveAddressInfo;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 保存组件间传值数据
 */
public class RNDataUtil {

    /**
     * Tag used by every LogUtil.e call in this class; because it is a non-final static,
     * reassigning it changes the tag on all later log lines.
     */
    public static String LOG_TAG = "RNDataUtil";

    /**
     * 保存地址
     */
    public static String sAddressInfoString = "";

    /**
     * 保存门店
     */
    public static String sStoreInfoString = "";

    /**
     * 保存地图 Location Store
     */
    public static String sLocationStoreInfoString = "";

    /**
     * 保存最近的order type
     */
    public static HashMap<Integer, Integer> mLastOrderTypeMap = new HashMap<Integer, Integer >();

    /**
     * 保存主线地址列表
     */
    public static HashMap<Integer, String> mAddressMap = new HashMap<Integer, String>();
    /**
     * 保存主线门店列表
     */
    public static HashMap<Integer, String> mStoreInfoMap = new HashMap<Integer, String>();

    /**
     * 保存主线门店
     */
    public static HashMap<Integer, String> mLocationStoreMap = new HashMap<Integer, String>();

    /**
     * 清除每一个workPosition的map
     * @param workPosition 主线code
     */
    public static void clearLastSelectAddressInfo(int workPosition) {

        // Drops only the per-position entry. sAddressInfoString is left alone, so
        // readLastSelectAddressInfo() without a position still returns the old address.
        if (mAddressMap.containsKey(workPosition)) {
            mAddressMap.remove(workPosition);
        }
    }

    /**
     * 清除每一个workPosition的门店map
     * @param workPosition 主线code
     */
    public static void clearLastSelectStoreInfo(int workPosition) {

        // Drops only the map entry. sStoreInfoString and the store already pushed to AppConfig
        // remain, so the no-argument reader still returns that store.
        if (mStoreInfoMap.containsKey(workPosition)) {
            mStoreInfoMap.remove(workPosition);
        }
    }

    /**
     * 存入 上次选择的地址
     *
     * @param sAddressInfoString 存取对象的地址信息json string
     */
    public static void saveLastSelectAddressInfo(String sAddressInfoString) {

        // Null or empty input is ignored and the earlier address survives; resetting the slot goes
        // through clearLastSelectAddressInfo().
        if (TextUtils.isEmpty(sAddressInfoString)) {
            return;
        }

        // Stored without parsing. Malformed JSON only shows up later, when
        // readLastSelectAddressInfo() fails to decode it and returns null.
        RNDataUtil.sAddressInfoString = sAddressInfoString;
    }

    /**
     * 存入 上次选择的地址
     *
     * @param workPosition 主线code
     * @param sAddressInfoString 存取对象的地址信息json string
     */
    public static void saveLastSelectAddressInfo(int workPosition, String sAddressInfoString) {

        if (TextUtils.isEmpty(sAddressInfoString)) {
            return;
        }

        // Replaces any earlier entry for this position. Unlike the store variant, the global slot
        // is not touched.
        mAddressMap.put(workPosition, sAddressInfoString);
    }

    /**
     * 存入 上次订单类型，使用数字标识类型
     */
    public static void saveLastOrderType(int workPosition, Integer type) {
        // A null type is stored too; containsKey is then true, so getLastOrderType returns null
        // for that position rather than the default 0.
        mLastOrderTypeMap.put(workPosition, type);
    }

    /**
     * 取出 上次订单类型
     * @param workPosition 主线code
     * @return 上次订单类型，没有时为0
     */
    public static Integer getLastOrderType(int workPosition) {
        if (mLastOrderTypeMap.containsKey(workPosition)) {
            return mLastOrderTypeMap.get(workPosition);
        } else {
            // Positions never saved report 0, so a caller cannot tell "unset" apart from a stored
            // 0.
            return 0;
        }
    }

    /**
     * 存入 上次选择的门店
     *
     * @param sStoreInfoString 存取对象的门店信息json string
     */
    public static void saveLastSelectStoreInfo(String sStoreInfoString) {

        if (TextUtils.isEmpty(sStoreInfoString)) {
            return;
        }

        RNDataUtil.sStoreInfoString = sStoreInfoString;
        // This must run after the slot is assigned, because updateStoreCodeInfo re-reads and
        // decodes sStoreInfoString; if that string does not decode, AppConfig keeps its previous
        // store.
        updateStoreCodeInfo();
    }

    /**
     * 存入 上次选择的门店
     *
     * @param workPosition 主线code
     * @param sStoreInfoString 存取对象的门店信息json string
     */
    public static void saveLastSelectStoreInfo(int workPosition, String sStoreInfoString) {

        if (TextUtils.isEmpty(sStoreInfoString)) {
            return;
        }

        mStoreInfoMap.put(workPosition, sStoreInfoString);
        // Per-position saves also replace the global slot, so the store saved last under any
        // position becomes the one returned by readLastSelectStoreInfo() and sent to AppConfig.
        RNDataUtil.sStoreInfoString = sStoreInfoString;
        updateStoreCodeInfo();
    }

    /**
     * 存入 上次选择的地址
     *
     * @param saveAddressInfo 存取对象
     */
    public static void saveLastSelectAddressInfo(RNSaveAddressInfo saveAddressInfo) {

        if (null == saveAddressInfo) {
            return;
        }

        String jsonString = null;

        try {
            jsonString = JsonUtil.encode(saveAddressInfo);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        // This assignment runs even when encoding threw. A failure therefore replaces the previous
        // address with null, which the reader treats the same as empty.
        sAddressInfoString = jsonString;
    }

    /**
     * 存入 上次选择的地址
     *
     * @param workPosition 主线code
     * @param saveAddressInfo 存取对象
     */
    public static void saveLastSelectAddressInfo(int workPosition, RNSaveAddressInfo saveAddressInfo) {

        if (null == saveAddressInfo) {
            return;
        }

        String jsonString;

        try {
            jsonString = JsonUtil.encode(saveAddressInfo);
            // The put sits inside the try, so if encoding fails the map keeps the previous entry
            // for this position.
            mAddressMap.put(workPosition, jsonString);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }



    public static void saveLastSelectStoreInfo(StoreInfoOutput saveStoreInfo) {

        if (null == saveStoreInfo) {
            return;
        }

        try {
            // The slot changes only if encode returns normally; on failure the earlier store
            // string and AppConfig both stay as they were.
            sStoreInfoString = JsonUtil.encode(saveStoreInfo);
            updateStoreCodeInfo();
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 存入 上次选择的门店
     *
     * @param workPosition 主线code
     * @param saveStoreInfo 存取对象
     */
    public static void saveLastSelectStoreInfo(int workPosition, StoreInfoOutput saveStoreInfo) {

        if (null == saveStoreInfo) {
            return;
        }

        try {
            String jsonString = JsonUtil.encode(saveStoreInfo);
            mStoreInfoMap.put(workPosition, jsonString);
            sStoreInfoString = jsonString;
            updateStoreCodeInfo();
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 存入 上次定位的门店
     *
     * @param storeInfoOutput 存取对象的门店信息
     */
    public static void saveLastLocationStoreInfo(StoreInfoOutput storeInfoOutput) {

        if (null == storeInfoOutput) {
            return;
        }

        String jsonString = null;

        try {
            jsonString = JsonUtil.encode(storeInfoOutput);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        // As in the address setter, a failed encode leaves null here and the earlier located store
        // is lost.
        sLocationStoreInfoString = jsonString;
    }

    /**
     * 存入 上次定位的门店
     *
     * @param workPosition 主线code
     * @param storeInfoOutput 存取对象的门店信息
     */
    public static void saveLastLocationStoreInfo(int workPosition, StoreInfoOutput storeInfoOutput) {

        if (null == storeInfoOutput) {
            return;
        }

        try {
            String jsonString = JsonUtil.encode(storeInfoOutput);
            // Only the map is written, not sLocationStoreInfoString, so the two
            // readLastLocationStoreInfo overloads can return different stores.
            mLocationStoreMap.put(workPosition, jsonString);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 读出上次选择的地址信息
     *
     * @return 上次选择的地址信息
     */
    public static RNSaveAddressInfo readLastSelectAddressInfo() {

        if (TextUtils.isEmpty(sAddressInfoString)) {
            return null;
        }

        RNSaveAddressInfo addressInfo = null;

        try {
            // A string that does not decode is logged and gives null, the same result as having no
            // saved address.
            addressInfo = JsonUtil.decode(sAddressInfoString, RNSaveAddressInfo.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return addressInfo;
    }

    /**
     * 读出上次选择的地址信息
     *
     * @param workPosition 主线code
     * @return 上次选择的地址信息
     */
    public static RNSaveAddressInfo readLastSelectAddressInfo(int workPosition) {

        if (!mAddressMap.containsKey(workPosition)) {
            return null;
        }

        RNSaveAddressInfo addressInfo = null;

        try {
            addressInfo = JsonUtil.decode(mAddressMap.get(workPosition), RNSaveAddressInfo.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return addressInfo;
    }

    /**
     * 读出上次选择的门店信息
     *
     * @return 上次选择的门店信息
     */
    public static StoreInfoOutput readLastSelectStoreInfo() {

        if (TextUtils.isEmpty(sStoreInfoString)) {
            return null;
        }

        StoreInfoOutput storeInfo = null;

        try {
            storeInfo = JsonUtil.decode(sStoreInfoString, StoreInfoOutput.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return storeInfo;
    }

    /**
     * 读出上次定位的门店信息
     *
     * @return 上次定位的门店信息
     */
    public static StoreInfoOutput readLastLocationStoreInfo() {

        if (TextUtils.isEmpty(sLocationStoreInfoString)) {
            return null;
        }

        StoreInfoOutput storeInfo = null;

        try {
            storeInfo = JsonUtil.decode(sLocationStoreInfoString, StoreInfoOutput.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return storeInfo;
    }

    /**
     * 读出上次选择的门店信息
     *
     * @param workPosition 主线code
     * @return 上次选择的门店信息
     */
    public static StoreInfoOutput readLastSelectStoreInfo(int workPosition) {

        if (!mStoreInfoMap.containsKey(workPosition)) {
            return null;
        }

        StoreInfoOutput storeInfo = null;

        try {
            storeInfo = JsonUtil.decode(mStoreInfoMap.get(workPosition), StoreInfoOutput.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return storeInfo;
    }

    /**
     * 读出上次定位的门店信息
     *
     * @param workPosition 主线code
     * @return 上次定位的门店信息
     */
    public static StoreInfoOutput readLastLocationStoreInfo(int workPosition) {

        if (!mLocationStoreMap.containsKey(workPosition)) {
            return null;
        }

        StoreInfoOutput storeInfo = null;

        try {
            storeInfo = JsonUtil.decode(mLocationStoreMap.get(workPosition), StoreInfoOutput.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return storeInfo;
    }

    /**
     * 删除指定地址
     *
     * @param addressId 地址id
     */
    public static void deleteAddressInfoById(String addressId) {

        // The map holds JSON text rather than ids, so every entry has to be decoded to compare.
        // Matches are removed through the iterator, which is the only way to delete from a HashMap
        // during iteration without a ConcurrentModificationException.
        Iterator<Map.Entry<Integer, String>> iterator = mAddressMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            String value = entry.getValue();

            RNSaveAddressInfo rnSaveAddressInfo = null;
            try {
                rnSaveAddressInfo = JsonUtil.decode(value, RNSaveAddressInfo.class);
            } catch (RuntimeException e) {
                LogUtil.e(LOG_TAG, e.getMessage());
            }

            // equals is called on the argument, so a null addressId throws NullPointerException
            // once any entry decodes; entries that fail to decode are kept. The global
            // sAddressInfoString is not checked, so a deleted address can still come back from
            // readLastSelectAddressInfo().
            if (rnSaveAddressInfo != null && addressId.equals(rnSaveAddressInfo.id)) {
                iterator.remove();
            }
        }
    }

    /**
     * 清除上次选择的地址信息
     */
    public static void clearLastSelectAddressInfo() {
        // Sets an empty string rather than null; readers treat both as absent. The per-position
        // maps are untouched.
        sAddressInfoString = "";
    }

    /**
     * 清除上次选择的门店信息
     */
    public static void clearLastSelectStoreInfo() {
        // Does not call updateStoreCodeInfo, so AppConfig still holds the previously selected
        // store.
        sStoreInfoString = "";
    }

    public static void clearLastLocationStoreInfo() {
        sLocationStoreInfoString = "";
    }

    /**
     * 读取变更信息
     *
     * @param rnChangeInfoString json string
     * @return RNChangeInfo
     */
    public static RNChangeInfo readLastChangeInfo(String rnChangeInfoString) {

        // Decodes only the caller's string and reads or writes no stored state.
        if (TextUtils.isEmpty(rnChangeInfoString)) {
            return null;
        }

        RNChangeInfo rnChangeInfo = null;

        try {
            rnChangeInfo = JsonUtil.decode(rnChangeInfoString, RNChangeInfo.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return rnChangeInfo;
    }


    /**
     * 从Json还原StoreInfo对象
     *
     * @param storeInfoString storeInfo json string
     * @return StoreInfoOutput对象
     */
    public static StoreInfoOutput decodeLastSelectStoreInfo(String storeInfoString) {

        // Same decoding as readLastSelectStoreInfo, but applied to the caller's string instead of
        // the saved slot.
        if (TextUtils.isEmpty(storeInfoString)) {
            return null;
        }

        StoreInfoOutput storeInfoOutput = null;

        try {
            storeInfoOutput = JsonUtil.decode(storeInfoString, StoreInfoOutput.class);
        } catch (RuntimeException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return storeInfoOutput;
    }

    /**
     * 将上次选择的门店code和名称同步到全局配置
     */
    public static void updateStoreCodeInfo() {
        // Reads the store back through the decoder rather than taking the caller's object, so
        // string and object setters share one path. A null result, from an empty or undecodable
        // slot, leaves AppConfig unchanged.
        StoreInfoOutput storeInfoOutput = readLastSelectStoreInfo();
        if (null != storeInfoOutput) {
            AppConfig.setStore(storeInfoOutput.getCode(), storeInfoOutput.getName());
        }
    }
}
