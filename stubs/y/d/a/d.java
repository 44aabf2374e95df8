// Shim (not project code): EventBus 3's org.greenrobot.eventbus.EventBusBuilder under the
// obfuscated name y.d.a.d.
package y.d.a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public final class d {

    final EventBusBuilder builder = EventBus.builder();

    /** addIndex */
    public d a(SubscriberInfoIndex index) {
        builder.addIndex(index);
        return this;
    }
}
