/*
 * One page of order list results, plus a gift offer and history query tips.
 */
package com.elrotia.order.model.list;

import java.util.List;

public class ListOutput {
    public List<ListItem> list;                 // 订单子列表
    public GiftOutput greatGift;                // 领取优惠礼包
    public String queryOrderTimeTips;           // 订单历史查询规则
}
