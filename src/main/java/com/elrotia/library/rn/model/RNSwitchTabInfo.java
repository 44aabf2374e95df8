/*
 * Carries only the int index of the tab to switch to.
 */
package com.elrotia.library.rn.model;

public class RNSwitchTabInfo {
    public int index;
}
