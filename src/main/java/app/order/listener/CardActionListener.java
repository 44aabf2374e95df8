/*
 * A single callback that receives an action together with the card it belongs to.
 */
package app.order.listener;

import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.list.CardItem;

public interface CardActionListener {
    void onCardAction(ActionItem actionItem, CardItem cardItem);
}
