/*
 * Input flag object; needSelectResult defaults to true, so a selection result is asked for unless
 * cleared.
 */
package com.elrotia.library.rn.model;

public class RNAddressListInput {
    public boolean needSelectResult = true; // 是否需要返回选中的地址
}
