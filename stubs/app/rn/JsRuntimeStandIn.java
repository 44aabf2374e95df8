// Stand-in (not project code): the JavaScript side of a React Native screen. The JS engine and the
// bridge are native and can't run here, so this plays their part for the app's native modules: it
// builds the native modules of the host's packages on a ReactApplicationContext whose current
// activity is the RN screen, and calls their @ReactMethods by name with the JS call's arguments.
// Answers come back through Callback (a JS function: here one that keeps what it is called with)
// and React Native's PromiseImpl.
package app.rn;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.elrotia.library.rn.load.McdReactNativeHost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsRuntimeStandIn {

    /** A JS function handed to a native method: it keeps the arguments of each call. */
    public static class JsFunction implements Callback {
        public final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        /** The first argument of the last call, or null when the function was never called. */
        public Object answer() {
            return calls.isEmpty() || calls.get(calls.size() - 1).length == 0 ? null : calls.get(calls.size() - 1)[0];
        }
    }

    public final ReactApplicationContext context;
    private final List<ReactPackage> packages;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    /** The runtime of the RN screen: the app's host packages, the screen as current activity. */
    public JsRuntimeStandIn(Activity screen) {
        McdReactNativeHost host = (McdReactNativeHost) ((ReactApplication) screen.getApplication()).getReactNativeHost();
        packages = host.getPackages();
        context = new ReactApplicationContext(screen.getApplicationContext());
        for (ReactPackage reactPackage : packages) {
            if (!(reactPackage instanceof TurboReactPackage)) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
            }
        }
        context.onHostResume(screen);
    }

    /** The native module JS knows under this name, built lazily for a lazy (turbo) package. */
    public NativeModule module(String name) {
        NativeModule module = modules.get(name);
        for (int i = 0; module == null && i < packages.size(); i++) {
            if (packages.get(i) instanceof TurboReactPackage) {
                module = ((TurboReactPackage) packages.get(i)).getModule(name, context);
            }
        }
        if (module == null) {
            throw new IllegalArgumentException("no native module " + name);
        }
        modules.put(name, module);
        return module;
    }

    /**
     * NativeModules[moduleName][method](...args): a Promise parameter takes a PromiseImpl whose
     * resolve and reject are the last two arguments. Returns what a synchronous method returns.
     */
    public Object call(String moduleName, String method, Object... args) throws Exception {
        NativeModule module = module(moduleName);
        // Methods are matched by name and argument count, so same-named methods are told apart
        // here; React Native refuses a module with two @ReactMethods of one name.
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getAnnotation(ReactMethod.class) == null) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            List<Object> values = new ArrayList<>(Arrays.asList(args));
            if (types.length > 0 && types[types.length - 1] == Promise.class && values.size() == types.length + 1) {
                Callback reject = (Callback) values.remove(values.size() - 1);
                Callback resolve = (Callback) values.remove(values.size() - 1);
                values.add(new PromiseImpl(resolve, reject));
            }
            if (values.size() != types.length) {
                continue;
            }
            try {
                // The method runs on the calling thread with the arguments as given; React Native
                // runs a non-synchronous @ReactMethod on its native modules thread and first
                // converts each JS argument to the parameter's type.
                return m.invoke(module, values.toArray());
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new NoSuchMethodException(moduleName + "." + method + " with " + args.length + " arguments");
    }
}
