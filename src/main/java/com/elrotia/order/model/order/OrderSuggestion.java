/*
 * Wraps the suggested products in a single products list.
 */
package com.elrotia.order.model.order;

import java.util.List;

public class OrderSuggestion {

    public List<OrderSuggestionItem> products;
}
