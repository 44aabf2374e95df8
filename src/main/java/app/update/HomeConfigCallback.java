/*
 * A successful answer is written into the static AppConfig.homeTabBar. Nothing goes to storage, so
 * the tabs last only for this process.
 */
package app.update;

import android.content.Context;

import com.elrotia.library.model.HomeTabBarOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;

import org.jetbrains.annotations.NotNull;

import app.api.AppConfig;

/**
 * Icons of the home tab bar: kept in AppConfig.homeTabBar for the main screen's tabs. An error
 * keeps the tabs loaded before (null: the built-in ones).
 */
public class HomeConfigCallback implements APICallback<HomeTabBarOutput> {
    public final Context context;

    public HomeConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onNext(HomeTabBarOutput data) {
        // A null answer is stored too, which leaves homeTabBar null.
        AppConfig.homeTabBar = data;
    }

    @Override
    public void onError(@NotNull APIException e) {
    }
}
