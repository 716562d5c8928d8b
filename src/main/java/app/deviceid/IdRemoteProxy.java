package app.deviceid;

import android.os.IBinder;

/** The binder of a device id service. */
public class IdRemoteProxy {
    /**
     * Subclasses build their transactions on this binder.
     */
    public final IBinder binder;

    public IdRemoteProxy(IBinder binder) {
        this.binder = binder;
    }
}
