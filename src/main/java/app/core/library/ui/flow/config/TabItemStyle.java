/*
 * These are plain mutable public fields with no checks; each is 0 until the caller sets it,
 * including the background resource.
 */
package app.core.library.ui.flow.config;

/**
 * Size of a tab row's items (px): the gap around each item, its height, the most items that share
 * the row's width when the config gives no visible count, and the background of the selected item.
 */
public class TabItemStyle {

    public int itemPadding;
    public int itemHeight;
    public int maxItemsPerRow;
    public int selectedBackgroundRes;
}
