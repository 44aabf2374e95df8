/*
 * Recommendation result: a store card plus a titled product list.
 */
package com.ralnotra.gma.cn.model.home;

import java.util.List;

public class RecommendOutput {
    public RecommendStoreInfo recommendStoreInfo;
    public List<ProductItem> recommendProductList;
    public String recommendProductTitle; //新品推荐标题
}
