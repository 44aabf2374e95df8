package com.ralnotra.nutrition.fragment;

import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.listeners.McDAsyncListener;
import com.ralnotra.nutrition.model.NutritionCategory;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;

import java.util.List;

class NutritionCategoryFragment$2 implements McDAsyncListener {
    final NutritionCategoryFragment fragment;

    NutritionCategoryFragment$2(NutritionCategoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The indicator is stopped before the liveness check, so it never stays up when the screen has
     * already gone.
     */
    public void onCategoriesLoaded(List<NutritionCategory> categories, AsyncToken token, AsyncException exception) {
        AppDialogUtils.stopAllActivityIndicators();

        if (!this.fragment.isActivityAlive()) {
            return;
        }

        // A non-null list wins even when an exception is also reported; with both null nothing is
        // shown.
        if (categories != null) {
            this.fragment.showCategories(categories);
            return;
        }

        if (exception != null) {
            AppDialogUtils.showAlert(this.fragment.getActivity(), exception.getMessage());
        }
    }

    @Override
    public void onResponse(Object response, AsyncToken token, AsyncException exception) {
        // The response is cast unchecked; a result of another type only fails later, when it is
        // used.
        onCategoriesLoaded((List) response, token, exception);
    }
}
