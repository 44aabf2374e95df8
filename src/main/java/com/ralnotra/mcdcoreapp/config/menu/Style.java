/*
 * Holds a single reference string. Nothing here sets it, so it stays null until it is filled from
 * outside.
 */
package com.ralnotra.mcdcoreapp.config.menu;

/**
 * A colour style of the order screens, found by its reference.
 */
public class Style {

    private String reference;

    public String getReference() {
        return reference;
    }
}
