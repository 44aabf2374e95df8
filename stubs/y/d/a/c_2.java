// Shim (not project code): EventBus 3's org.greenrobot.eventbus.EventBus under the obfuscated name
// y.d.a.c_2; b() is the real default bus, so subscribers keep their real @Subscribe methods.
package y.d.a;

import org.greenrobot.eventbus.EventBus;

public final class c_2 {

    private static c_2 defaultBus;

    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    /** new EventBus(builder) */
    public c_2(d builder) {
        this(builder.builder.build());
    }

    /** getDefault */
    public static synchronized c_2 b() {
        if (defaultBus == null) {
            defaultBus = new c_2(EventBus.getDefault());
        }
        return defaultBus;
    }

    /** builder */
    public static d a() {
        return new d();
    }

    /** post */
    public void b(Object event) {
        bus.post(event);
    }

    /** register */
    public void d(Object subscriber) {
        bus.register(subscriber);
    }

    /** unregister */
    public void e(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** isRegistered */
    public boolean a(Object subscriber) {
        return bus.isRegistered(subscriber);
    }
}
