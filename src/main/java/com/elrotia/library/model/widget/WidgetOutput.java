/*
 * Response holder wrapping the list of WidgetItem entries, one per widget.
 */
package com.elrotia.library.model.widget;

import java.util.List;

public class WidgetOutput {
    public List<WidgetItem> widgetList;               //各WIDGET数组
}
