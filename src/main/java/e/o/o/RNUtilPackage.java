/*
 * Supplies React Native with one native module, RNUtilModule, and no view managers.
 */
package e.o.o;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.elrotia.library.rn.RNUtilModule;

import java.util.Collections;
import java.util.List;

/**
 * The app's own React Native package (McdReactNativeHost hands it in right after the main
 * package): it registers the "AndroidUtil" native module.
 */
public class RNUtilPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module for each context the bridge passes in, in an immutable one-element list.
        return Collections.singletonList(new RNUtilModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A shared immutable empty list; this package adds no native views.
        return Collections.emptyList();
    }
}
