/*
 * One titled group with a count, a template id and its module items.
 */
package com.ralnotra.gma.cn.viewmode.bean;

import java.util.List;

public class BrowseHomeItemOutput {
    public String title;
    public int count;
    public int templateId;
    public List<BrowseModuleItem> list;
}
