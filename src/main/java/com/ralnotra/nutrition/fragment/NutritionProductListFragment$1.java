package com.ralnotra.nutrition.fragment;

import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.core.McDActivityCallBacks;
import com.ralnotra.mcdcoreapp.listeners.McDAsyncListener;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.NutritionRecipe;

import java.util.List;

/**
 * Receives the recipes for one category and passes them on, or shows the error.
 */
class NutritionProductListFragment$1 implements McDAsyncListener {
    final NutritionProductListFragment fragment;

    NutritionProductListFragment$1(NutritionProductListFragment fragment) {
        this.fragment = fragment;
    }

    public void onRecipesLoaded(List<NutritionRecipe> recipes, AsyncToken token, AsyncException exception) {
        if (exception != null) {
            // The error is shown only while the app is in the foreground; the activity is cast
            // only when the fragment is still attached.
            if (McDActivityCallBacks.isInForeground() && this.fragment.getActivity() != null) {
                ((BaseActivity) this.fragment.getActivity()).showErrorNotification(exception.getMessage(), false, true);
            }
        } else {
            this.fragment.onRecipesReceived(recipes);
        }
        // Runs on both paths, so the indicator always stops once a response arrives.
        AppDialogUtils.stopAllActivityIndicators();
    }

    @Override
    public void onResponse(Object response, AsyncToken token, AsyncException exception) {
        onRecipesLoaded((List) response, token, exception);
    }
}
