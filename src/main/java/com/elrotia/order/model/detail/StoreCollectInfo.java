package com.elrotia.order.model.detail;

public class StoreCollectInfo {

    public boolean collectFlg;          //是否收藏     bool
    public boolean shouldShowBubble;    // 是否显示气泡           Bool
    public String bubblePic;            // 气泡展示图片地址	       String
    public String triangPic;            // 收藏按钮下⽅三⻆形方向朝上的图片地址	 String
}
