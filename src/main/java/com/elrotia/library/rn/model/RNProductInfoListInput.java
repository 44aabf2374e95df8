/*
 * Wraps a single ProductInfoListModel as an input payload.
 */
package com.elrotia.library.rn.model;

import com.elrotia.library.model.detail.ProductInfoListModel;

public class RNProductInfoListInput {

    public ProductInfoListModel productInfo;
}
