package com.elrotia.product.model.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elrotia.library.model.cart.AssociationPromotion;
import com.elrotia.library.model.detail.ProductDetailInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The order and kinds of the cart's lines as the cart list shows them (CartInitOutput.getCartList):
 * lines joined by an association promotion come first, each parent followed by its sub-item, a
 * promotion on one line marks that line, and the other lines follow in their own order.
 */
public class CartListOrderTest {

    /**
     * The sequence is the only field set, because promotions refer to lines by sequence and never
     * by object.
     */
    private static ProductDetailInfo line(int sequence) {
        ProductDetailInfo line = new ProductDetailInfo();
        line.setSequence(sequence);
        return line;
    }

    /**
     * One parent/sub pairing by sequence; pair(1, 3) ties the burger (1) to the fries (3).
     */
    private static AssociationPromotion.PromotionProduct pair(int parent, int sub) {
        AssociationPromotion.PromotionProduct pair = new AssociationPromotion.PromotionProduct();
        pair.setParentSequence(parent);
        pair.setSubSequence(sub);
        return pair;
    }

    @Test
    public void linesFollowTheirAssociationPromotions() {
        ProductDetailInfo burger = line(1);
        ProductDetailInfo cola = line(2);
        ProductDetailInfo fries = line(3);
        ProductDetailInfo muffin = line(4);
        CartInitOutput cart = new CartInitOutput();
        cart.setProducts(new ArrayList<>(Arrays.asList(burger, cola, fries, muffin)));

        // without association promotions the lines stay as they came
        assertSame(cart.getProducts(), cart.getCartList());
        assertEquals(Arrays.asList(burger, cola, fries, muffin), cart.getProducts());

        AssociationPromotion joined = new AssociationPromotion();
        joined.setSequence(1);
        joined.setProductList(new ArrayList<>(Arrays.asList(pair(1, 3))));
        AssociationPromotion single = new AssociationPromotion();
        single.setSequence(4);
        cart.setPmtAssnList(new ArrayList<>(Arrays.asList(joined, single)));

        ArrayList<ProductDetailInfo> shown = cart.getCartList();

        // Worked through: "joined" has sequence 1 and pair (1, 3), so the burger leads, followed
        // by its sub-item, the fries. "single" has sequence 4, so the muffin comes next. The cola
        // belongs to no promotion and comes last.
        assertEquals(Arrays.asList(burger, fries, muffin, cola), shown);
        // The types mark each line's role: 2 for a promotion's parent, 3 for its sub-item, 4 for a
        // line with a promotion of its own, and 1 for a plain line.
        assertEquals(2, burger.getCarProductType());
        assertSame(joined, burger.getCarAssPromotion());
        assertEquals(3, fries.getCarProductType());
        // Only the parent holds the joined promotion; the sub-item's stays null.
        assertNull(fries.getCarAssPromotion());
        assertEquals(4, muffin.getCarProductType());
        assertSame(single, muffin.getCarAssPromotion());
        assertEquals(1, cola.getCarProductType());
        // The reordered list is stored back as the products, so later getProducts calls see the
        // new order.
        assertSame(shown, cart.getProducts());
    }
}
