/*
 * Keeps one lazily created instance per module name behind a process-wide singleton. getModule
 * checks the configuration first, then looks in the map, and creates the module through a name
 * switch when it is absent. The mock location is a separate static, and the current-order methods
 * only forward to OrderManager's instance.
 */
package com.ralnotra.sdk.modules;

import android.location.Location;

import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.delivery.DeliveryModule;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.nutrition.NutritionModule;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.promotion.PromoModule;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;
import com.ralnotra.sdk.services.configuration.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's modules by name ("Customer", "Ordering", ...). A module is enabled when the
 * configuration has a "modules.&lt;name&gt;" entry; an enabled module is made once and kept until
 * {@link #clearModules}.
 */
public class ModuleManager {

    /**
     * Created on the first getSharedInstance call and never replaced.
     */
    private static ModuleManager sSharedInstance;
    private static Location sMockLocation;

    /**
     * Maps each name to its module; getModule and clearModules both lock on this map.
     */
    private final Map<String, Object> mModules = new HashMap<>();

    private ModuleManager() {
    }

    public static synchronized ModuleManager getSharedInstance() {
        // The method lock makes the null check and the creation atomic, so two threads always get
        // the same instance.
        if (sSharedInstance == null) {
            sSharedInstance = new ModuleManager();
        }
        return sSharedInstance;
    }

    public static Boolean isModuleEnabled(String name) {
        // Any non-null value under modules.<name> enables the module, and the value itself is not
        // read; a null name is never enabled.
        return name != null && Configuration.getSharedInstance().getValueForKey("modules." + name) != null;
    }

    /**
     * The module of that name; null when it is not enabled or no module has that name.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getModule(String name) {
        if (!isModuleEnabled(name)) {
            return null;
        }
        ModuleManager manager = getSharedInstance();
        // Lookup and creation share one lock, so concurrent first calls build a single module.
        synchronized (manager.mModules) {
            Object module = manager.mModules.get(name);
            if (module == null) {
                module = create(name);
                // An unknown name is not cached, so each later call runs create again and gets
                // null again.
                if (module != null) {
                    manager.mModules.put(name, module);
                }
            }
            // Unchecked cast: a wrong T fails with ClassCastException where the caller uses the
            // result.
            return (T) module;
        }
    }

    /**
     * The module of that name, handed to the listener.
     */
    public <T> void getModule(String name, AsyncListener<T> listener) {
        // Answers at once on the calling thread with a null token and exception, so a disabled
        // module arrives as a null result rather than as an error.
        listener.onResponse(ModuleManager.<T>getModule(name), null, null);
    }

    private static Object create(String name) {
        // Only names that the configuration enables reach this switch, so name is never null here.
        switch (name) {
            case CustomerModule.NAME:
                return new CustomerModule();
            case OrderingModule.NAME:
                return new OrderingModule();
            case OffersModule.NAME:
                return new OffersModule();
            case StoreLocatorModule.NAME:
                return new StoreLocatorModule();
            case PromoModule.NAME:
                return new PromoModule();
            case DeliveryModule.NAME:
                return new DeliveryModule();
            case NutritionModule.NAME:
                return new NutritionModule();
            case ConfigurationModule.NAME:
                return new ConfigurationModule();
            default:
                return null;
        }
    }

    public void clearModules() {
        synchronized (mModules) {
            // Later getModule calls build fresh modules; e.g. a new CustomerModule reads the
            // cached profile again.
            mModules.clear();
        }
    }

    /**
     * A location that the store and offer searches use instead of the device's; both null clear it.
     */
    public static void setMockLocation(Double latitude, Double longitude) {
        // A single null coordinate is enough to clear the location.
        if (latitude == null || longitude == null) {
            sMockLocation = null;
        } else {
            // The provider name only labels this fake fix.
            Location location = new Location("mock");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            sMockLocation = location;
        }
    }

    public static Location getMockLocation() {
        return sMockLocation;
    }

    public Order getCurrentOrder() {
        // The order methods keep no state here; each one asks OrderManager's instance.
        return OrderManager.getInstance().getCurrentOrder();
    }

    public void updateCurrentOrder(Order order) {
        OrderManager.getInstance().updateCurrentOrder(order);
    }

    public void deleteCurrentOrder() {
        OrderManager.getInstance().updateCurrentOrder(null);
    }

    public int getMaxBasketQuantity() {
        return OrderManager.getInstance().getMaxBasketQuantity();
    }
}
