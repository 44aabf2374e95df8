package com.elrotia.pay.model;

/**
 * Plain holder for one position's image, link and title strings.
 */
public class PositionItem {
    public String imageUrl;
    public String appUrl;
    public String title;
}
