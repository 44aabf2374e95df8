// Stand-in (not project code): a React Native community/expo module package that the RN host
// (McdReactNativeHost) only instantiates, known here only by its obfuscated name e.u.d.a. Its native
// modules can't be had, so it contributes no modules and no view managers.
package e.u.d;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class a implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
