/*
 * Builds a read-only debug text from the version name, the environment and the HTTP client's
 * current base address, then adds one "key: value" line for each extra of the launching intent.
 */
package com.ralnotra.gma.cn.activity;

import android.widget.TextView;

import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.ui.base.BaseActivity;
import com.ralnotra.gma.cn.R;

import app.api.AppConfig;

/**
 * The debug page (ComponentHome/app_debug_page): the app's version, environment and the server
 * address the HTTP client uses, followed by the route's parameters.
 */
public class AppDebugActivity extends BaseActivity {

    @Override
    public int getContentLayout() {
        return R.layout.activity_app_debug;
    }

    @Override
    public void initContentView() {
        super.initContentView();
        StringBuilder info = new StringBuilder();
        info.append("version: ").append(AppConfig.getVersionName()).append('\n');
        info.append("environment: ").append(AppConfig.environment).append('\n');
        info.append("server: ").append(HttpManager.Companion.getInstance().getUrl()).append('\n');
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                // Each value goes through StringBuilder.append(Object), so a null extra shows as
                // "null" and any other value as its toString; for example, an int extra 3 under
                // "id" gives the line "id: 3".
                info.append(key).append(": ").append(getIntent().getExtras().get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_debug_info)).setText(info);
    }
}
