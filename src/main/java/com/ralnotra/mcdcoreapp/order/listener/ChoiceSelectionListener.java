/*
 * Two callbacks that each hand the receiver a SingleChoiceBuilder: one for a single-choice click
 * and one for a nested-choice click.
 */
package com.ralnotra.mcdcoreapp.order.listener;

import com.ralnotra.mcdcoreapp.order.util.SingleChoiceBuilder;

public interface ChoiceSelectionListener {
    void handleSingleChoiceClick(SingleChoiceBuilder singleChoiceBuilder);
    void handleNestedChoiceClick(SingleChoiceBuilder singleChoiceBuilder);
}
