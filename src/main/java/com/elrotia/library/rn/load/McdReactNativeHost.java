/*
 * Supplies the React Native runtime with its setup: where the JavaScript bundle lives, which
 * native packages to register, which JSI module package to install and whether developer support
 * is on. Bundle paths and the developer-support switch come from static RNConfig values, so those
 * must be set before the host is queried. The unimodules registry provider held in a field is
 * wrapped in a ModuleRegistryAdapter and appended to the React package list, so both module
 * systems share this host.
 */
package com.elrotia.library.rn.load;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModulePackage;
import com.elrotia.library.rn.RNConfig;
import com.elrotia.library.rn.apng.ApngPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.elrotia.library.rn.module.keyboard.McdKeyboardPackage;
import com.elrotia.library.rn.module.largeimage.McdLargeImagePackage;

import e.o.o.RNUtilPackage;

import s.a.a.g;
import s.a.c.b;
import s.a.h.j;
import s.a.k.c_2;
import s.a.l.a;

import org.unimodules.adapters.react.ModuleRegistryAdapter;
import org.unimodules.adapters.react.ReactModuleRegistryProvider;
import org.unimodules.core.interfaces.Package;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class McdReactNativeHost extends ReactNativeHost {

    public McdReactNativeHost(Application application) {
        super(application);
    }

    @Nullable
    @Override
    public String getBundleAssetName() {
        // No separator is inserted here, so DEBUG_BUNDLE_DIR must end with one for the result to
        // name a file inside that directory.
        return RNConfig.DEBUG_BUNDLE_DIR + "index.android.bundle";
    }

    @Nullable
    @Override
    public String getJSBundleFile() {
        // With sRNPath of /data/rn the result is /data/rn/bundles/ followed by COMMON_INDEX, since
        // File.separator is a slash on Android.
        return RNConfig.sRNPath
                + File.separator
                + "bundles"
                + File.separator
                + RNConfig.COMMON_INDEX;
    }

    @androidx.annotation.Nullable
    @Override
    public JSIModulePackage getJSIModulePackage() {
        return new e.x.b.b();
    }

    @Override
    public List<ReactPackage> getPackages() {
        // A new list and new package instances are built on every call.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new com.facebook.react.shell.MainReactPackage());
        packages.add(new RNUtilPackage());
        packages.add(new e.e.a.a());

        packages.add(new r.b.a.a.a());
        packages.add(new e.d.a.a());
        packages.add(new e.u.i.c_2());
        packages.add(new e.j.a.a());
        packages.add(new LottiePackage());
        packages.add(new ApngPackage());
        packages.add(new McdLargeImagePackage());
        packages.add(new e.u.a.a());
        packages.add(new e.u.b.b());
        packages.add(new e.u.c.a());
        packages.add(new y.f.a.a());
        packages.add(new e.u.e.d());
        packages.add(new e.t.a.a.c_2());
        packages.add(new e.u.g.c_2());
        packages.add(new e.u.f.b());
        packages.add(new e.u.h.d());
        packages.add(new e.u.d.a());
        packages.add(new e.x.a.p.d());
        packages.add(new t.a.a.b());
        packages.add(new e.z.a.d());
        packages.add(new e.x.c.a());
        packages.add(new t.b.a.b());
        packages.add(new LottiePackage());
        packages.add(new e.x.b.c_2());
        packages.add(new McdKeyboardPackage());
        // Added last, the adapter exposes the modules of mModuleRegistryProvider to React Native
        // through the same package list.
        packages.addAll(Arrays.asList(
                new ModuleRegistryAdapter(mModuleRegistryProvider)
        ));

        return packages;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Both branches amount to the negated release flag: developer support is on exactly when
        // the release bundle is not used.
        if (RNConfig.USE_RELEASE_BUNDLE) {
            return false;
        }
        return !RNConfig.USE_RELEASE_BUNDLE;
    }

    @Override
    public String getJSMainModuleName() {
        // Module name requested from the development server when developer support is on.
        return "index.android";
    }

    /**
     * Built once per host instance from the listed unimodule packages; getPackages wraps this same
     * provider.
     */
    public final ReactModuleRegistryProvider mModuleRegistryProvider =
            new ReactModuleRegistryProvider(
                    Arrays.<Package>asList(
                            new g(),
                            new s.a.b.d(),
                            new b(),
                            new s.a.d.g(),
                            new s.a.e.b(),
                            new s.a.f.d(),
                            new s.a.g.b(),
                            new j(),
                            new s.a.i.g(),
                            new s.a.j.r_2(),
                            new c_2(),
                            new a()),
                    null);
}
