/*
 * Report sink that converts a metrics map to string values and hands it to
 * AppInfoOperateProvider.saveNetArray, doing the work inside a Runnable given to the provider's
 * runRunnable.
 */
package com.elrotia.library.net;

import com.google.gson.Gson;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.model.EventTime;

import java.util.HashMap;
import java.util.Set;

public class McdAppInfoSend implements PerformanceReport {

    @Override
    public void send(final HashMap<String, Object> data) {
        AppInfoOperateProvider.getInstance().runRunnable(new Runnable() {
            @Override
            public void run(){
                HashMap<String, String> map = new HashMap<>();
                // The data map is read only when the Runnable runs, so later changes by the caller
                // can show up in the copy.
                Set<String> keys = data.keySet();
                for (String key : keys) {
                    Object value = data.get(key);
                    // String values are copied, and a non-string under returnJsonString is
                    // Gson-serialized with errors ignored. EventTime values become JSON, and
                    // anything else, including other nulls, is dropped.
                    if (value instanceof String) {
                        map.put(key, String.valueOf(value));
                    } else if ("returnJsonString".equals(key)) {
                        try {
                            String json = new Gson().toJson(value);
                            map.put(key, json);
                        } catch (Exception e) {
                        }
                    } else if (value instanceof EventTime) {
                        map.put(key,  new Gson().toJson(value));
                    }
                }
                AppInfoOperateProvider.getInstance().saveNetArray(map);
            }
        });
    }

}
