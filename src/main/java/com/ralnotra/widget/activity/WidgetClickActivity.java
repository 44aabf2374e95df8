/*
 * An activity with no screen of its own: it reads the widget's extras, sends a widgetClick
 * tracking event, starts LaunchActivity in a new task and finishes at once.
 */
package com.ralnotra.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrotia.library.track.AppTrackUtil;
import com.ralnotra.gma.cn.activity.LaunchActivity;

import java.util.HashMap;

/**
 * The tap target of every home-screen widget (WidgetUtils.buildPendingIntent). It reports the tap
 * and starts the app through LaunchActivity, which hands the widget's link on to the main screen
 * the way a push link is handed on.
 */
public class WidgetClickActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("widget_url");
        HashMap<String, Object> map = new HashMap<>();
        map.put("widget_id", intent.getStringExtra("widget_id"));
        map.put("icon_name", intent.getStringExtra("widget_icon_name"));
        // This is tracked even when false, so taps without permission are still counted.
        map.put("has_permission", intent.getBooleanExtra("widget_permission", false));
        AppTrackUtil.track("widgetClick", map);
        Intent launch = new Intent(this, LaunchActivity.class);
        // The link is passed on only with permission and a non-empty URL. Otherwise the app just
        // opens at its start screen.
        if (intent.getBooleanExtra("widget_permission", false) && !TextUtils.isEmpty(url)) {
            launch.putExtra(LaunchActivity.INTENT_PUSH_URL, url);
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launch);
        // Finishing right away keeps this activity out of the back stack.
        finish();
    }
}
