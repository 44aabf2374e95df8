/*
 * Joins an order list response and a list of splicing orders into one Pair, list output first and
 * splicing list second. OrderListCallback unpacks it in that order.
 */
package app.order.list;

import android.util.Pair;

import com.elrotia.order.model.list.OrderListOutput;

import io.reactivex.functions.BiFunction;

import java.util.List;

public class OrderListZipper implements BiFunction {
    public OrderListZipper(OrderListMergePresenter orderListMergePresenter) {
    }

    @Override
    public Object apply(Object obj, Object obj2) throws Exception {
        OrderListOutput orderListOutput = (OrderListOutput) obj;
        List list = (List) obj2;
        return new Pair(orderListOutput, list);
    }
}
