/*
 * Creates the recipe processor for a requested type, building each one on the shared
 * DatabaseHelper instance obtained for the SDK context.
 */
package com.ralnotra.mcdcoreapp.wotd;

import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.data.database.DatabaseHelper;

public class RecipeProcessorFactory {

    public static final int RECIPE_PROCESSOR_TYPE_LEGACY = 1;
    public static final int RECIPE_PROCESSOR_TYPE_ADVERTISABLE = 2;

    private RecipeProcessorFactory() {

    }

    /**
     * Only type 2 gives an AdvertisableRecipeProcessor; 1 and any other value fall back to
     * RecipeProcessor. A new processor is built on every call.
     */
    public static BaseRecipeProcessor getRecipeProcessor(int type) {
        BaseRecipeProcessor recipeProcessor;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(McDonalds.getContext());
        switch (type) {
            case RECIPE_PROCESSOR_TYPE_ADVERTISABLE:
                recipeProcessor = new AdvertisableRecipeProcessor(databaseHelper);
                break;
            default:
                recipeProcessor = new RecipeProcessor(databaseHelper);
                break;
        }
        return recipeProcessor;
    }
}
