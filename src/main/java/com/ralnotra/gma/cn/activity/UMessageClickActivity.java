/*
 * Activity with no visible screen: onCreate logs and finishes at once, and a new intent delivered
 * to a running instance is passed to the push auto-track helper after the normal onNewIntent
 * handling.
 */
package com.ralnotra.gma.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrotia.library.utils.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class UMessageClickActivity extends Activity {

    /**
     * 日志的tag
     */
    public static final String  TAG = "UMessageClickActivity";

    public static final String  EXTRA_BODY          = "body";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        LogUtil.d(TAG, "onCreate");
        // Calling finish() within onCreate ends the activity before anything is drawn.
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this,intent);
    }
}
