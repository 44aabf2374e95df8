/*
 * Payload of one home module: its items, a count and title, a template id and optional time
 * entries.
 */
package com.ralnotra.gma.cn.model.home;

import com.ralnotra.gma.cn.model.home.viewholder.TimeItem;

import java.util.List;

public class HomeItemOutput {
    public List<ModuleItem> list;
    public int count;
    public String title;
    public int templateId;
    public List<TimeItem> timeList;
}
