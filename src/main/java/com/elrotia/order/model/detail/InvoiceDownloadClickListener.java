/*
 * Row click handler for invoice downloads that checks storage permission before any download
 * starts. It keeps the activity, event listener, model and context in public final fields so
 * StoragePermissionCallback can read them when the permission result arrives.
 */
package com.elrotia.order.model.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.permission.SaveFilePermissionHelper;

public class InvoiceDownloadClickListener implements View.OnClickListener {
    public final Activity activity;
    public final InfoModel.OnInfoEventListener listener;
    public final InfoModel model;
    public final Context context;


    public InvoiceDownloadClickListener(InfoModel.ViewHolder viewHolder, Activity activity,
                                        InfoModel.OnInfoEventListener eventListener, InfoModel infoModel, Context context) {
        this.activity = activity;
        this.listener = eventListener;
        this.model = infoModel;
        this.context = context;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A new helper and callback are built on every click; the callback, not this method,
        // triggers downloadInvoice.
        SaveFilePermissionHelper helper = new SaveFilePermissionHelper(activity,
                new StoragePermissionCallback(this));
        helper.checkSaveFilePermission();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
