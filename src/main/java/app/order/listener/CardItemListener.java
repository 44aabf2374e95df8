/*
 * Callbacks for order cards: a click on a card's list of action items, or a click on a single
 * action given by its code.
 */
package app.order.listener;

import android.view.View;

import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.CardItem;

import java.util.List;

public interface CardItemListener {

    void onCardItemsClick(View v, List<ActionItem> itemList, CardItem item);

    /**
     * 点击事件
     */
    void onActionClick(String actionCode);
}
