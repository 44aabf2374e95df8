// Stand-in (not project code) for the component bus (CC) under its obfuscated name e.i.b.a.a.a, the
// one the Java callers use; it is also the in-process bus behind com.billy.cc.core.component.CC.
// Components are registered by name (CC.registerComponent); a call finds the component, runs its
// onCall on the caller's thread and ends with the result the component sends (a.a(callId, result)),
// or an error when no component has the name, or it sends none. A call given no context gets the
// application's.
package e.i.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class a extends CC {

    /** How long a synchronous call waits for a component that answers later. */
    private static final long SYNC_TIMEOUT_MS = 1000;

    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, a> PENDING = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private final String componentName;
    private final Map<String, Object> params = new HashMap<>();
    /** the parameters, as the routers read them */
    public final Map<String, Object> i = params;
    private final CountDownLatch finished = new CountDownLatch(1);
    private Context context;
    private k_2 callback;
    private c_2 result;

    /** actionName */
    public String h_2;
    /** callId */
    public String q;
    /** the result goes to the callback on the main thread */
    public boolean m;

    private a(String componentName) {
        this.componentName = componentName;
    }

    public static void register(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    /** obtainBuilder */
    public static b b(String componentName) {
        return new b(new a(componentName));
    }

    /** the parameters being built */
    public static Map<String, Object> a(a cc) {
        return cc.params;
    }

    /** sendCCResult */
    public static void a(String callId, c_2 result) {
        a cc = callId != null ? PENDING.get(callId) : null;
        if (cc != null) {
            cc.finish(result);
        }
    }

    /** getContext */
    public Context c() {
        return getContext();
    }

    /** getParamItem */
    public Object a(String key) {
        return params.get(key);
    }

    /** call: the result, waiting a while for a component that answers later */
    public c_2 a() {
        start(null);
        try {
            finished.await(SYNC_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        finish(error("timeout: no result from component " + componentName));
        return result;
    }

    /** callAsync */
    public void a(k_2 callback) {
        start(callback);
    }

    /** callAsyncCallbackOnMainThread */
    public void b(k_2 callback) {
        m = true;
        start(callback);
    }

    private void start(k_2 callback) {
        this.callback = callback;
        q = componentName + "_" + IDS.incrementAndGet();
        PENDING.put(q, this);
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            finish(error("no component named " + componentName));
            return;
        }
        boolean answersLater;
        try {
            answersLater = component.onCall(this);
        } catch (RuntimeException e) {
            finish(error(e.toString()));
            return;
        }
        if (!answersLater) {
            finish(error("component " + componentName + " sent no result for " + h_2));
        }
    }

    private static c_2 error(String message) {
        return (c_2) CCResult.error(message);
    }

    /** The first result wins; later ones (and the fallbacks above) are dropped. */
    private void finish(c_2 value) {
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = value;
        }
        PENDING.remove(q);
        finished.countDown();
        k_2 cb = callback;
        if (cb != null) {
            if (m && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> cb.a(this, value));
            } else {
                cb.a(this, value);
            }
        }
    }

    /** The context the call was given, else the application's, as the bus falls back to. */
    @Override
    public Context getContext() {
        if (context != null) {
            return context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    public String getActionName() {
        return h_2;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String getCallId() {
        return q;
    }

    /** CC.Builder */
    public static final class b {

        /** the call being built */
        public final a a_5;

        b(a cc) {
            this.a_5 = cc;
        }

        /** setContext */
        public b a(Context context) {
            a_5.context = context;
            return this;
        }

        /** addParams */
        public b a(Map<String, Object> params) {
            if (params != null) {
                a_5.params.putAll(params);
            }
            return this;
        }

        /** build */
        public a a() {
            return a_5;
        }
    }
}
