/*
 * ListenerRegistry calls it with true when a package is added.
 */
package sdk.ads.core.common.internal.monitor;

public interface ActivateEventListener {
    void onDismissRequested(boolean packageAdded);
}
