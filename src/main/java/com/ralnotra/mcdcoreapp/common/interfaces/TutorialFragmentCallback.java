/*
 * Lets the pager pause a page's animations, ask what the page should say for a position, and set
 * that description on it.
 */
package com.ralnotra.mcdcoreapp.common.interfaces;

/**
 * A page of the tutorial, as its pager screen talks to it.
 */
public interface TutorialFragmentCallback {
    /**
     * What the page says to accessibility services (page position of the count, 1-based).
     */
    String getPageContentDescription(int position, int pageCount);

    void pauseAnimation(boolean pause);

    void setPageContentDescription(String contentDescription);
}
