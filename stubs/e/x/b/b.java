// Stand-in (not project code): the JSI module package that the RN host (McdReactNativeHost) returns
// from getJSIModulePackage, known here only by its obfuscated name e.x.b.b; it adds no JSI modules.
package e.x.b;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class b implements JSIModulePackage {

    @Override
    public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext,
                                             JavaScriptContextHolder jsContext) {
        return Collections.emptyList();
    }
}
