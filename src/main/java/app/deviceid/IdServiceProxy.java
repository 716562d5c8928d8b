package app.deviceid;

import android.os.IBinder;

/** The id service reached by binding it directly. */
public class IdServiceProxy extends IdBinderProxy {
    /**
     * Adds nothing to IdBinderProxy; the type only names how the binder was reached.
     */
    public IdServiceProxy(IBinder binder) {
        super(binder);
    }
}
