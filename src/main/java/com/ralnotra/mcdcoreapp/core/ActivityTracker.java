/*
 * Singleton that records the simple class names of live activities in creation order and answers
 * whether the order activity is among them. Names are added on create and removed on destroy, so
 * the list mirrors activities that exist, not the visible one.
 */
package com.ralnotra.mcdcoreapp.core;

import android.app.Activity;

import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.helper.interfaces.IActivityFactory;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * A list, not a set: two live instances of one class add two entries, and each destroy removes
     * only one of them.
     */
    private List<String> mNavStack = new ArrayList<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void onActivityCreated(Activity activity) {
        if (activity != null && activity.getClass() != null && activity.getClass().getSimpleName() != null) {
            mNavStack.add(activity.getClass().getSimpleName());
        }
    }

    public void onActivityDestroyed(Activity activity) {
        if (activity != null && activity.getClass() != null && activity.getClass().getSimpleName() != null) {
            // List.remove(Object) drops the first equal entry, so it matches by name, not by
            // instance.
            mNavStack.remove(activity.getClass().getSimpleName());
        }
    }

    /**
     * Asks the activity factory which class serves ORDER navigation and checks whether its simple
     * name is in the list. It returns false when the factory or class is missing. Matching is by
     * simple name only, so same-named classes in different packages count as one.
     */
    public boolean isMenuInNavStack() {
        boolean isMenuInStack = false;
        IActivityFactory activityFactory = DataSourceHelperModel.getActivityFactory();
        if (activityFactory != null) {
            Class menuActivity = activityFactory.getClass(AppCoreConstants.NavigationActivity.ORDER);
            if (menuActivity != null && menuActivity.getSimpleName() != null) {
                isMenuInStack = mNavStack.contains(menuActivity.getSimpleName());
            }
        }
        return isMenuInStack;
    }
}
