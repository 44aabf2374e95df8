package com.ralnotra.sdk.connectors.middleware.helpers;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.connectors.middleware.response.MWGetAllRecipesResponse;

// Type token used to deserialize the cached all-recipes response.
class MWNutritionConnectorHelper$GetAllRecipesFromCacheTasks$1 extends TypeToken<MWGetAllRecipesResponse> {
    /**
     * Reference to the enclosing task instance, held because this is an anonymous inner subclass.
     */
    final MWNutritionConnectorHelper.GetAllRecipesFromCacheTasks tasks;

    /**
     * Subclassing TypeToken captures the generic type at runtime so Gson can rebuild the response.
     */
    MWNutritionConnectorHelper$GetAllRecipesFromCacheTasks$1(MWNutritionConnectorHelper.GetAllRecipesFromCacheTasks tasks) {
        super();
        this.tasks = tasks;
    }
}
