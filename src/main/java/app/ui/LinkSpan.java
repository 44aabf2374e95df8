/*
 * Clickable text span that opens its stored string as a web URL through UrlRouter when tapped,
 * reports the click to Sensors Data, and draws in a color resource without underline.
 */
package app.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.router.UrlRouter;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 Func: 超链接文本
 */
public class LinkSpan extends ClickableSpan {

    public Context context;
    public int colorRes;
    public String text;

    public LinkSpan(Context context, int colorRes, String text) {
        super();
        this.context = context;
        this.colorRes = colorRes;
        this.text = text;
    }

    /**
     * Null or empty text is ignored, so the span keeps its previous URL.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.text = text;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(@NonNull View v) {
        UrlRouter.openWebUrl(context, text);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Super sets the paint's link color and underline; the next two lines override both.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(ContextCompat.getColor(context, colorRes));
    }

}
