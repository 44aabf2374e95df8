/*
 * Stores the confirmation page's configuration as JSON in shared preferences under a single key.
 * It also reads that copy back, so PointsTermRequest can compare versions before deciding to
 * fetch. Running an instance performs the write; the static cached method performs the read.
 */
package app.order.list;

import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.order.model.order.PageConfigInfo;

import app.api.AppConfig;

/**
 * Keeps the confirmation page's configuration (the card and points agreements, with its version)
 * on the device, so a later look-up of the same version needs no request.
 */
public class RightCardTermNotify implements Runnable {

    public static final String KEY_PAGE_CONFIG = "order_page_config";

    public final Object owner;
    public final PageConfigInfo info;

    public RightCardTermNotify(Object owner, PageConfigInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        // A null info writes nothing, so the previously kept copy survives.
        if (info != null) {
            SharedPreferenceUtil.setSharedPreferences(AppConfig.context, KEY_PAGE_CONFIG, JsonUtil.encode(info));
        }
    }

    /** The kept configuration, or null when none is kept or it can't be read. */
    public static PageConfigInfo cached() {
        String json = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, KEY_PAGE_CONFIG, "");
        try {
            // The empty default means the key has never been written. A decode that throws also
            // yields null, which sends callers to fetch again.
            return json.isEmpty() ? null : JsonUtil.decode(json, PageConfigInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
