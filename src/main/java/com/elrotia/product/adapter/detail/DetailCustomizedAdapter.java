/*
 * Reuses DetailCoffeeAdapter's row binding and price sum unchanged; the constructor forwards only
 * the context, the groups and the listener. getTotalPrice defers to the parent, and
 * setCustomizations adds a full redraw after new groups are stored.
 */
package com.elrotia.product.adapter.detail;

import android.content.Context;

import com.elrotia.library.model.detail.DetailCustomization;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.listener.OnItemClickListener;

/**
 * Customization groups of a product that is not a cafe drink (for example a burger without onion
 * or with extra cheese): the same rows as the coffee adapter. The product picture and its flag
 * are taken for the caller's layout; the rows themselves show names and options only.
 */
public class DetailCustomizedAdapter extends DetailCoffeeAdapter {

    public DetailCustomizedAdapter(Context context, ArrayList<DetailCustomization> customizations, String productImage,
                                   OnItemClickListener listener, boolean showImage) {
        super(context, customizations, listener);
    }

    /** The extra price of the checked options. */
    @Override
    public BigDecimal getTotalPrice() {
        return super.getTotalPrice();
    }

    /**
     * Replaces the groups shown, for example after the defaults were restored. This is also the
     * setter of the coffee adapter's customizations property, which setData assigns: it stores them
     * through the property's own setter.
     */
    public void setCustomizations(ArrayList<DetailCustomization> customizations) {
        // The groups are stored through the parent first, so the redraw that follows binds the new
        // ones. Because setData also assigns through this setter, every setData call redraws all
        // rows as well.
        super.setCustomizations(customizations);
        notifyDataSetChanged();
    }
}
