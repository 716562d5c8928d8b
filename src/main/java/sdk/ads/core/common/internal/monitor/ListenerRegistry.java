/*
 * One shared registry whose listener set has weak keys, so registering keeps no listener alive.
 * onPackageAdded tells each listener that is still reachable.
 */
package sdk.ads.core.common.internal.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The activation popups to tell when an app was installed (held weakly: a closed popup goes away).
 */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    private final Set<ActivateEventListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ActivateEventListener listener) {
        listeners.add(listener);
    }

    public void onPackageAdded() {
        // Iterates a copy taken under the lock, so listeners run without it; one registered during
        // the loop is not told this time.
        for (ActivateEventListener listener : snapshot()) {
            listener.onDismissRequested(true);
        }
    }

    private synchronized ArrayList<ActivateEventListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
