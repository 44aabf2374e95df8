/*
 * Callback for a click on a choice, carrying a list of integers and the clicked position.
 */
package com.ralnotra.mcdcoreapp.order.listener;

import java.util.ArrayList;

public interface ChoiceClickListener {
    void handleChoiceClick(ArrayList<Integer> integers, int position);
}
