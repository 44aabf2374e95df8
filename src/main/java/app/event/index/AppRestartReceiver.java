/*
 * Waits five seconds after each broadcast, then calls McdonaldsApplication.restartRateDialog with
 * the application passed to the constructor. It has no no-argument constructor, so it can only be
 * registered from code.
 */
package app.event.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ralnotra.gma.cn.McdonaldsApplication;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class AppRestartReceiver extends BroadcastReceiver {

    public final McdonaldsApplication application;

    public AppRestartReceiver(McdonaldsApplication application){
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // 延迟 5 秒后执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                McdonaldsApplication.restartRateDialog(application);
            }
        }, 5000L);
    }
}
