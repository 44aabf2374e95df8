/*
 * Mutable holder for four integer edges: left, top, right and bottom.
 */
package app.view.pinned;

public class ItemBounds {

    public int left;
    public int top;
    public int right;
    public int bottom;
}
