/*
 * Type token that fixes MWGetAllRecipesResponse at runtime for Gson reading, and also holds the
 * task object given to its constructor in a field.
 */
package com.ralnotra.sdk.connectors.middleware.helpers;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.connectors.middleware.response.MWGetAllRecipesResponse;

// Type token used to deserialize the cached all-recipes response.
class AllRecipesResponseType extends TypeToken<MWGetAllRecipesResponse> {
    /**
     * Reference to the task instance that creates this token.
     */
    final MWNutritionConnectorHelper.GetAllRecipesFromCacheTasks tasks;

    /**
     * Subclassing TypeToken captures the generic type at runtime so Gson can rebuild the response.
     */
    AllRecipesResponseType(MWNutritionConnectorHelper.GetAllRecipesFromCacheTasks tasks) {
        // TypeToken's protected no-arg constructor reads the generic superclass of this class, so
        // it must be called from a subclass like this one.
        super();
        this.tasks = tasks;
    }
}
