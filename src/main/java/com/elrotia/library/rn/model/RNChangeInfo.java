/*
 * Holds the chosen address and store; getAddressInfoString turns the address into JSON with
 * JsonUtil and returns an empty string when encoding throws, so callers never get an exception
 * from it.
 */
package com.elrotia.library.rn.model;

import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.utils.JsonUtil;

public class RNChangeInfo {
    public RNSaveAddressInfo selectAddressInfo;  // 选中地址
    public StoreInfoOutput currentStoreInfo;  // 当前选中策略信息

    public String getAddressInfoString() {
        String content = "";
        try {
            content = JsonUtil.encode(selectAddressInfo);
        } catch (Exception e){
        }
        return content;
    }
}
