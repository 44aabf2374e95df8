/*
 * Mutable promo entry holding a display order, header and button strings with their accessibility
 * variants, an item link, a content url with its accessibility string, and targeting Criteria.
 * Every field has a plain getter and setter. It carries no serialisation annotations, so any JSON
 * mapping depends on the field names.
 */
package com.ralnotra.mcdcoreapp.home.model;

public class Promo {


    /**
     * Defaults to 0 until set; nothing here sorts or validates it, so ordering is left to callers.
     */
    private int displayOrder;
    private String headerString;
    /**
     * Accessibility strings are kept apart from the visible text, so each can be set on its own,
     * and any of them may be null.
     */
    private String headerAccessibilityString;
    private String buttonString;
    private String buttonAccessibilityString;
    private String itemLink;
    private String contentUrl;
    private String contentAccessiblityString;
    /**
     * The same Criteria type a Moment holds; it is null until setCriteria is called.
     */
    private Criteria criteria;


    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getHeaderString() {
        return headerString;
    }

    public void setHeaderString(String headerString) {
        this.headerString = headerString;
    }

    public String getHeaderAccessibilityString() {
        return headerAccessibilityString;
    }

    public void setHeaderAccessibilityString(String headerAccessibilityString) {
        this.headerAccessibilityString = headerAccessibilityString;
    }

    public String getButtonString() {
        return buttonString;
    }

    public void setButtonString(String buttonString) {
        this.buttonString = buttonString;
    }

    public String getButtonAccessibilityString() {
        return buttonAccessibilityString;
    }

    public void setButtonAccessibilityString(String buttonAccessibilityString) {
        this.buttonAccessibilityString = buttonAccessibilityString;
    }

    public String getItemLink() {
        return itemLink;
    }

    public void setItemLink(String itemLink) {
        this.itemLink = itemLink;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentAccessiblityString() {
        return contentAccessiblityString;
    }

    public void setContentAccessiblityString(String contentAccessiblityString) {
        this.contentAccessiblityString = contentAccessiblityString;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }
}
