/*
 * Serializable holder for a promotion tip: type, display type, styled text parts, icon and
 * promotion id.
 */
package com.elrotia.order.model.order;

import com.elrotia.library.model.CustomTextColorMode;

import java.io.Serializable;
import java.util.ArrayList;

public class BoGoTips implements Serializable {

    public int type;
    public int displayType;

    public ArrayList<CustomTextColorMode> texts;
    public String icon;
    public String promotionId;
}
