/*
 * Popup ad response: a title plus its list of HomeAdItem entries.
 */
package com.ralnotra.gma.cn.model.home;

import java.util.List;

public class HomeAdOutput {
    public String title;
    public List<HomeAdItem> popList;
}
