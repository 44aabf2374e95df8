/*
 * Pairs a text with an int type code; the only code named here is AES_DECRYPT, with the value 1.
 */
package com.elrotia.library.rn.model;

public class RNAesRequest {
    public static final int AES_DECRYPT = 1;

    public int type;  // 加密类型
    public String word; // 要加密的文本
}
