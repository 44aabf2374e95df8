/*
 * Plain data holder: label, title, tips, dialog title and selectable OrderItem options.
 */
package com.elrotia.order.model.order;

import java.util.List;

public class MoreInfo {
    public String label;
    public String title;
    public String tips;
    public String optionsDialogTitle;
    public List<OrderItem> options;

}
