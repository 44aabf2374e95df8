package com.ralnotra.mcdcoreapp.common.interfaces;

/**
 * The tutorial's pager screen, as its pages talk to it.
 */
public interface TutorialActivityCallback {
    /**
     * A long press on a page began (true) or ended (false): the animations pause meanwhile.
     */
    void onLongPress(boolean isPause);

    /**
     * The first page has set its texts.
     */
    void onSetTextCompletion(boolean isCompleted);
}
