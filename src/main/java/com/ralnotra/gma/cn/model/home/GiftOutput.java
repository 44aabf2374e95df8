/*
 * Wrapper that holds one GiftModel in the field giftForNew.
 */
package com.ralnotra.gma.cn.model.home;

public class GiftOutput {
    public GiftModel giftForNew;
}
