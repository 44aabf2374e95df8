/*
 * One order category, with its id, its name and its shop sub-tabs.
 */
package com.elrotia.order.model.list;

import java.util.List;

/**
 * 数据类，订单分类
 */

public class ListItem {
    public int id;                          // 分类编号
    public String name;                     // 分类名称
    public List<Subs> subs;                 // 子分类（店铺）
}
