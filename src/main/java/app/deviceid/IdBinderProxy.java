package app.deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Asks a device id service's binder for the id: call 1 answers a string. */
public class IdBinderProxy extends IdRemoteProxy {
    public IdBinderProxy(IBinder binder) {
        super(binder);
    }

    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(1, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, before reading the id.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled whether the call succeeds or throws.
            data.recycle();
            reply.recycle();
        }
    }
}
