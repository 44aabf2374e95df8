/*
 * Checks the nutrition screens against the rule's server, with store 77 selling one product, code
 * 501, set up before each test. Screens come from the activity factory by navigation constant and
 * are built by open, which adds the product data Bundle only when one is given. The product
 * nutrition screen gets its product from catalogProduct, which first downloads store 77's catalog
 * and then looks the product up by external code. Nutrients for 501 are registered per test with
 * B2NutritionStandIn.addNutrients, and tests that register none check the alert shown instead.
 * shown waits for a list bound to a given adapter type to have rows.
 */
package com.ralnotra.nutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotra.app.application.McDMarketApplication;
import com.ralnotra.app.core.ActivityFactoryImplementation;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.nutrition.adapter.NutritionCategoryAdapter;
import com.ralnotra.nutrition.adapter.NutritionGridAdapter;
import com.ralnotra.sdk.GenBStandIn;
import com.ralnotra.sdk.connectors.ConnectorManager;
import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.Nutrient;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.services.data.CatalogManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.B2NutritionStandIn;
import stubs.server.B2StandIn;
import stubs.server.StubServerRule;

/**
 * Job b10, nutrition: the nutrition screen (opened through the activity factory) lists the categories of the
 * products with nutrition facts, a tapped category its products and a tapped product its details; a product of
 * the catalog opened on the product nutrition screen shows its headline nutrients and lists the others; one
 * without nutrition facts says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = McDMarketApplication.class)
public class NutritionTest {

    /**
     * JUnit makes a new test object per test method, so each test gets its own rule and server.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private Application app;

    /**
     * Resolves the class for the navigation constant through the factory, so the test opens
     * whatever screen the app would. The data goes in under ORDER_PRODUCT_NUTRITION_DATA only when
     * not null, which lets one test pass an empty Bundle to get a screen that has no product.
     */
    private Activity open(AppCoreConstants.NavigationActivity navigation, Bundle nutritionData) {
        Class<?> screen = new ActivityFactoryImplementation().getClass(navigation);
        Intent intent = new Intent(app, screen);
        if (nutritionData != null) {
            intent.putExtra(AppCoreConstants.ORDER_PRODUCT_NUTRITION_DATA, nutritionData);
        }
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Idles the main looper in 20 ms slices on each check until a RecyclerView with this adapter
     * type has rows, then looks it up once more to return it, since the lambda cannot hand the
     * list out.
     */
    private static RecyclerView shown(Activity activity, Class<?> adapterType) {
        GenBStandIn.until(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            RecyclerView list = GenBStandIn.list(activity.getWindow().getDecorView(), adapterType);
            return list != null && list.getChildCount() > 0;
        });
        return GenBStandIn.list(activity.getWindow().getDecorView(), adapterType);
    }

    /**
     * Runs before each test: the SDK is pointed at this test's server before it is initialised,
     * then store 77 is registered selling Burger (501) at 21.5 in Burgers.
     */
    @Before
    public void storeSellingABurger() {
        app = RuntimeEnvironment.getApplication();
        GenBStandIn.pointAt(app, server.get());
        GenBStandIn.initializeSdk(app);
        B2StandIn.addStoreSelling(server.get(), 77, "Harbour Road", 501, "Burger", 5, "Burgers", 21.5);
    }

    /** The product nutrition screen's data: the catalog's product of that code, once the store's catalog is downloaded. */
    private Bundle catalogProduct(String code) {
        // Starts store 77's catalog sync and waits until the manager is idle and reports that
        // catalog downloaded; the product is looked up only after that, since it comes from the
        // catalog.
        CatalogManager.sync(app, 77, (MiddlewareConnector) ConnectorManager.getConnector(MiddlewareConnector.NAME));
        GenBStandIn.until(() -> CatalogManager.getSyncStatus() == CatalogManager.SYNC_STATUS_IDLE && CatalogManager.hasCatalogDownloaded(app, 77));
        Bundle nutritionData = new Bundle();
        nutritionData.putSerializable(AppCoreConstants.DISCOVER_RECIPE_DATA,
                ((OrderingModule) ModuleManager.getModule(OrderingModule.NAME)).getProductForExternalId(code, false));
        return nutritionData;
    }

    @Test
    public void theLandingListsTheProductsAndAProductShowsItsNutrients() {
        // Four nutrients are registered for 501 as name, value, unit triples; Fibre has an empty
        // value.
        B2NutritionStandIn.addNutrients(server.get(), 501, "Calories", "520", "kcal", "Protein", "25", "g",
                "Sugars", "9", "g", "Fibre", "", "g");

        Activity landing = open(AppCoreConstants.NavigationActivity.NUTRITION, null);
        RecyclerView categories = shown(landing, NutritionCategoryAdapter.class);
        assertTrue(GenBStandIn.shows(categories, "Burgers"));
        // Burgers is the only category, so the first child is its row.
        categories.getChildAt(0).performClick();
        RecyclerView products = shown(landing, NutritionGridAdapter.class);
        assertTrue(GenBStandIn.shows(products, "Burgers"));
        assertTrue(GenBStandIn.shows(products, "Burger"));
        // The second child is tapped, the grid holding both the Burgers heading and the product;
        // the details are in once product_name reads Burger.
        products.getChildAt(1).performClick();
        GenBStandIn.until(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View name = GenBStandIn.find(landing.getWindow().getDecorView(), R.id.product_name, false);
            return name != null && "Burger".contentEquals(((TextView) name).getText());
        });

        // catalogProduct runs only here, after the landing, so the landing works without the
        // catalog having been synced by the test.
        Activity nutrients = open(AppCoreConstants.NavigationActivity.ORDER_PRODUCT_NUTRITION, catalogProduct("501"));
        View page = nutrients.getWindow().getDecorView();
        GenBStandIn.until(() -> ((TextView) GenBStandIn.find(page, R.id.calories, false)).length() > 0);
        // Values are shown as decimals: Calories "520" reads 520.0 with no unit, while Protein
        // "25" with unit g reads 25.0g.
        assertEquals("520.0", ((TextView) GenBStandIn.find(page, R.id.calories, false)).getText().toString());
        assertEquals("25.0g", ((TextView) GenBStandIn.find(page, R.id.protein, false)).getText().toString());
        // the other nutrients are listed, less those without a value
        ListView others = (ListView) GenBStandIn.find(page, R.id.standard_nutrients_list, false);
        // Of the two non-headline nutrients, Sugars and Fibre, only Sugars has a value, so the
        // list holds one entry.
        assertEquals(1, others.getAdapter().getCount());
        assertEquals("Sugars", ((Nutrient) others.getAdapter().getItem(0)).getName());
    }

    /** A headline nutrient without a numeric value is not shown; the others are. */
    @Test
    public void aHeadlineNutrientWithoutANumberIsLeftOut() {
        // Protein's value is empty and Sodium's is n/a, neither a number; only Calories has one.
        B2NutritionStandIn.addNutrients(server.get(), 501, "Calories", "520", "kcal", "Protein", "", "g",
                "Sodium", "n/a", "mg");
        Activity nutrients = open(AppCoreConstants.NavigationActivity.ORDER_PRODUCT_NUTRITION, catalogProduct("501"));
        View page = nutrients.getWindow().getDecorView();
        GenBStandIn.until(() -> ((TextView) GenBStandIn.find(page, R.id.calories, false)).length() > 0);
        assertEquals("520.0", ((TextView) GenBStandIn.find(page, R.id.calories, false)).getText().toString());
        // Protein's field stays empty, length 0, while Calories still reads 520.0.
        assertEquals(0, ((TextView) GenBStandIn.find(page, R.id.protein, false)).length());
    }

    @Test
    public void aProductOpenedByIdWithoutNutrientsShowsItsName() {
        // No nutrients are registered for 501, and the screen is opened by the recipeID extra
        // "R501" instead of product data; the test passes once product_name reads Burger.
        B2NutritionStandIn.addNutrients(server.get(), 501);
        Class<?> screen = new ActivityFactoryImplementation().getClass(AppCoreConstants.NavigationActivity.NUTRITION);
        Intent intent = new Intent(app, screen).putExtra("recipeID", "R501");
        Activity details = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        GenBStandIn.until(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View name = GenBStandIn.find(details.getWindow().getDecorView(), R.id.product_name, false);
            return name != null && "Burger".contentEquals(((TextView) name).getText());
        });
    }

    @Test
    public void aProductWithoutNutritionFactsSaysSoAndClosesItsPage() {
        // No nutrients are registered for 501 in this test, so the product has no nutrition facts;
        // the activity is cast to FragmentActivity so its fragment manager can be checked.
        FragmentActivity nutrients = (FragmentActivity) open(AppCoreConstants.NavigationActivity.ORDER_PRODUCT_NUTRITION, catalogProduct("501"));
        GenBStandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // the market's server configuration shows no nutrition info on ordering (display_nutrition false): "ingredient"
        assertEquals(nutrients.getString(R.string.ingredient_product_not_available), Shadows.shadowOf(alert).getMessage().toString());
        // The details fragment stays attached under its tag until the alert's positive button is
        // tapped; after the click and an idle it is gone.
        assertNotNull(nutrients.getSupportFragmentManager().findFragmentByTag(AppCoreConstants.FRAGMENT_NUTRITION_DETAILS));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(nutrients.getSupportFragmentManager().findFragmentByTag(AppCoreConstants.FRAGMENT_NUTRITION_DETAILS));
    }

    @Test
    public void aPageOpenedWithoutItsProductSaysSo() {
        // An empty Bundle is passed, so the data extra is present but holds no
        // DISCOVER_RECIPE_DATA; no catalog is synced in this test.
        Activity nutrients = open(AppCoreConstants.NavigationActivity.ORDER_PRODUCT_NUTRITION, new Bundle());
        GenBStandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(nutrients.getString(R.string.ingredient_product_not_available),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
