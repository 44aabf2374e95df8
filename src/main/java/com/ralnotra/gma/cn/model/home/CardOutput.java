/*
 * Response wrapper carrying the card entries as a list of ModuleItem objects.
 */
package com.ralnotra.gma.cn.model.home;

import java.util.List;

public class CardOutput {
    public List<ModuleItem> cards;
}
