/*
 * Toast text with an int style code and a flag for centred display.
 */
package com.elrotia.library.rn.model;

public class RNToastInfo {
    public String text;
    public int dialogStyle; // 0 yes 1 no
    public boolean showCenter; // 是否剧中显示
}
