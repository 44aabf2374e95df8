/*
 * Checks the ordering manager's basket against a stub server. setUp points the SDK at the server
 * and starts from an empty basket. The line helper builds an order product with one price for
 * every order type, and each test adds lines and reads the total from the price utility.
 * OrderingManager is a single shared instance, so the basket is cleared both before and after
 * every test; without that, lines would leak from one test into the next.
 */
package com.ralnotra.mcdcoreapp.order.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.services.data.CatalogManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.B1StandIn;
import stubs.server.StubServerRule;

/**
 * The basket's rules (part B2): a product added again joins its line, up to the product's own limit or
 * else the market's; the basket's total follows its lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class BasketRulesTest {

    /**
     * Provides the server that setUp and the market-limit test reach through server.get().
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private OrderingManager basket;

    @Before
    public void setUp() {
        // The SDK is pointed at the server before it is initialised, so that initialisation reads
        // from it.
        GenBStandIn.pointAt(RuntimeEnvironment.getApplication(), server.get());
        GenBStandIn.initializeSdk(RuntimeEnvironment.getApplication());
        basket = OrderingManager.getInstance();
        basket.clearBasket();
    }

    /** The basket empties, so the next test starts with none (as after an order). */
    @After
    public void emptyTheBasket() {
        basket.clearBasket();
    }

    /**
     * The product gets the same price for eat-in, take-out and delivery, so the total does not
     * depend on which type the basket uses. A null limit leaves the product without a cap of its
     * own.
     */
    private OrderProduct line(int code, double price, int quantity, Integer limit) {
        Product product = new Product();
        product.setExternalId(code);
        product.setPriceEatIn(price);
        product.setPriceTakeOut(price);
        product.setPriceDelivery(price);
        product.setMaxQttyAllowedPerOrder(limit);
        return basket.createProduct(product, quantity);
    }

    @Test
    public void aProductJoinsItsLineUpToItsLimitAndTheTotalFollowsTheLines() {
        assertTrue(basket.addOrderProduct(line(10, 12.5, 2, 3)));
        assertTrue(basket.addOrderProduct(line(20, 20, 1, 5)));
        // Code 10 again: 2 + 1 = 3 reaches the limit of 3, so it joins the first line. The next
        // add would make 4, so it is refused and leaves the basket untouched.
        assertTrue(basket.addOrderProduct(line(10, 12.5, 1, 3)));
        assertFalse(basket.addOrderProduct(line(10, 12.5, 1, 3)));

        assertEquals(2, basket.getCurrentOrder().getProducts().size());
        // The two lines give 3 × 12.5 + 20 = 57.5; the refused add contributes nothing.
        assertEquals(3 * 12.5 + 20, basket.getPriceUtil().getCurrentOrderPrice(), 0.001);
    }

    @Test
    public void theMarketsLimitAppliesToAProductWithoutOne() {
        // The market's cap is set on the server before the sync, and the test relies on that sync
        // to bring it into the app.
        B1StandIn.setAppParameter(server.get(), "maxQttyOnBasket", "2");
        CatalogManager.sync(RuntimeEnvironment.getApplication(), null,
                (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME));
        GenBStandIn.until(() -> CatalogManager.getSyncStatus() == CatalogManager.SYNC_STATUS_IDLE);

        // This product has no limit of its own, so it falls back to the market's 2. Two are taken
        // and a third is refused, so the total stays at 2 × 5 = 10.
        assertTrue(basket.addOrderProduct(line(30, 5, 2, null)));
        assertFalse(basket.addOrderProduct(line(30, 5, 1, null)));
        assertEquals(10, basket.getPriceUtil().getCurrentOrderPrice(), 0.001);
    }

    /** A line's two paid non-food extras (cup, lid) are both charged, per item of the line. */
    @Test
    public void everyNonFoodExtraOfALineIsCharged() {
        OrderProduct burger = line(40, 10, 2, 5);
        OrderProduct cup = line(41, 1, 1, null);
        OrderProduct lid = line(42, 0.5, 1, null);
        cup.getProduct().setProductType(Product.ProductType.NonFood);
        lid.getProduct().setProductType(Product.ProductType.NonFood);
        // Each extra is added once at quantity 1 but is charged for both burgers: 20 + 2 + 1 = 23.
        burger.addIngredient(cup);
        burger.addIngredient(lid);
        assertTrue(basket.addOrderProduct(burger));
        assertEquals(2 * 10 + 2 * 1 + 2 * 0.5, basket.getPriceUtil().getCurrentOrderPrice(), 0.001);
    }

    /**
     * Builds a meal of product 40 whose one choice selects the given drink, so two meals differ
     * only in that selection.
     */
    private OrderProduct meal(int drink) {
        OrderProduct meal = line(40, 30, 1, 5);
        Choice choice = new Choice(line(50, 0, 1, null));
        choice.setSelection(line(drink, 0, 1, null));
        meal.addChoice(choice);
        return meal;
    }

    @Test
    public void removingALineRemovesThatLineAndNotALikeOneBeforeIt() {
        // Two meals of the same product with different drinks must stay separate lines. If they
        // merged, removing one would leave no line at all.
        assertTrue(basket.addOrderProduct(meal(41)));
        assertTrue(basket.addOrderProduct(meal(42)));
        // lines is read again after the removal, so the assertions rely on it being the basket's
        // own list.
        List<OrderProduct> lines = basket.getCurrentOrder().getProducts();
        basket.removeOrderProduct(lines.get(1));

        assertEquals(1, lines.size());
        // The line that remains is the first meal, the one with drink 41.
        assertEquals("41", lines.get(0).getRealChoices().get(0).getSelection().getProductCode());
    }
}
