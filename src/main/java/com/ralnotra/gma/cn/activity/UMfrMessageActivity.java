/*
 * Push-message trampoline: onCreate starts LaunchActivity with every extra of the incoming intent,
 * then finishes itself, and new intents for a running instance go to the push auto-track helper
 * first.
 */
package com.ralnotra.gma.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class UMfrMessageActivity extends Activity {

    /**
     * 日志的tag
     */
    public static final String TAG = "UMfrMessageActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpLaunchPage();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    private void jumpLaunchPage() {

        Intent intent = new Intent(this, LaunchActivity.class);
        // The push's link (LaunchActivity.INTENT_PUSH_URL) goes on to the launch.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing after startActivity drops this screen from the back stack, so Back from the
        // launch page does not return here.
        finish();
    }
}
