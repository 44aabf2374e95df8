package com.ralnotra.gma.cn;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.billy.cc.core.component.CC;

import app.cache.ImageCacheConfig;
import app.mall.component.ComponentEvent;

/**
 * The program's Application, named in the manifest. It does the set-up the rest of the code reads
 * before any screen starts: the image pipeline and the component routers.
 */
public class McdonaldsApplication extends Application {

    public static McdonaldsApplication instance;

    public static McdonaldsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this, ImageCacheConfig.createPipelineConfig(this));
        registerComponents();
    }

    /**
     * The component routers the app's links and tabs reach by name (UrlRouter.startComponent), one
     * line each.
     */
    public static void registerComponents() {
        CC.registerComponent(new ComponentEvent());
    }
}
