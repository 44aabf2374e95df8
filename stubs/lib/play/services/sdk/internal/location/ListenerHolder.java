// Stand-in for play-services client internals (the location service runs in the vendor's app, which
// this host lacks), under the names the decompiled location.internal classes use: holds a listener and calls it
// on its looper's thread.
package lib.play.services.sdk.internal.location;

import android.os.Handler;
import android.os.Looper;

public class ListenerHolder<L> {
    private final Handler handler;
    private volatile L listener;

    public ListenerHolder(L listener, Looper looper) {
        this.listener = listener;
        this.handler = new Handler(looper);
    }

    public void notifyListener(final Notifier<L> notifier) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                L current = listener;
                // After clear the notification is dropped silently, where the play-services holder
                // also calls the notifier's onNotifyListenerFailed, which this Notifier lacks.
                if (current != null) {
                    notifier.notifyListener(current);
                }
            }
        });
    }

    public void clear() {
        listener = null;
    }

    public interface Notifier<L> {
        void notifyListener(L listener);
    }
}
