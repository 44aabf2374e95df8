/*
 * Registers no native modules and a single ApngViewManager, so the package contributes only the
 * view. A fresh manager is built each time React Native asks for the view managers.
 */
package com.elrotia.library.rn.apng;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the APNG image view ("ApngImage") to React Native.
 */
public class ApngPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new ApngViewManager());
    }
}
