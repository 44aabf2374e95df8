// Stand-in (not project code) for the component bus's CC: the call object handed around, and the
// in-process bus behind it. Components are registered by name (CC.registerComponent); a call finds
// the component, runs its onCall on the caller's thread and ends with the result the component sends
// (CC.sendCCResult(callId, result)), or an error when no component has the name, or it sends none.
// A call given no context gets the application's.
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class CC {

    /** How long a synchronous call waits for a component that answers later. */
    private static final long SYNC_TIMEOUT_MS = 1000;

    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> PENDING = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private final String componentName;
    private final Map<String, Object> params = new HashMap<>();
    private final CountDownLatch finished = new CountDownLatch(1);
    private Context context;
    private IComponentCallback callback;
    private CCResult result;
    private String actionName;
    private String callId;
    /** the result goes to the callback on the main thread */
    private boolean callbackOnMainThread;

    private CC(String componentName) {
        this.componentName = componentName;
    }

    /** Registers a component under its getName(); the program's start registers its routers. */
    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(new CC(componentName));
    }

    /** Hands the result of the call with this id to its caller. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = callId != null ? PENDING.get(callId) : null;
        if (cc != null) {
            cc.finish(result);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    /** The result, waiting a while for a component that answers later. */
    public CCResult call() {
        start(null);
        try {
            finished.await(SYNC_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        finish(CCResult.error("timeout: no result from component " + componentName));
        return result;
    }

    /**
     * Unlike the bus's callAsync, which runs the call on a worker thread, this runs the
     * component's onCall on the caller's thread, so a component that answers at once calls the
     * callback before callAsync returns.
     */
    public void callAsync(IComponentCallback callback) {
        start(callback);
    }

    public void callAsyncCallbackOnMainThread(IComponentCallback callback) {
        callbackOnMainThread = true;
        start(callback);
    }

    private void start(IComponentCallback callback) {
        this.callback = callback;
        callId = componentName + "_" + IDS.incrementAndGet();
        PENDING.put(callId, this);
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            finish(CCResult.error("no component named " + componentName));
            return;
        }
        boolean answersLater;
        try {
            answersLater = component.onCall(this);
        } catch (RuntimeException e) {
            finish(CCResult.error(e.toString()));
            return;
        }
        if (!answersLater) {
            finish(CCResult.error("component " + componentName + " sent no result for " + actionName));
        }
    }

    /** The first result wins; later ones (and the fallbacks above) are dropped. */
    private void finish(CCResult value) {
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = value;
        }
        PENDING.remove(callId);
        finished.countDown();
        IComponentCallback cb = callback;
        if (cb != null) {
            if (callbackOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> cb.onResult(this, value));
            } else {
                cb.onResult(this, value);
            }
        }
    }

    /** The context the call was given, else the application's, as the bus falls back to. */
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

    public String getActionName() {
        return actionName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getCallId() {
        return callId;
    }

    public static final class Builder {

        /** the call being built */
        private final CC cc;

        Builder(CC cc) {
            this.cc = cc;
        }

        public Builder setContext(Context context) {
            cc.context = context;
            return this;
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder addParams(Map<String, Object> params) {
            if (params != null) {
                cc.params.putAll(params);
            }
            return this;
        }

        public Builder addParam(String key, Object value) {
            cc.params.put(key, value);
            return this;
        }

        public CC build() {
            return cc;
        }
    }
}
