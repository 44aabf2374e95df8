/*
 * Request body naming the store by its code.
 */
package com.ralnotra.gma.cn.model.home;

public class RNStoreInput {
    public String storeCode;//门店code
}
