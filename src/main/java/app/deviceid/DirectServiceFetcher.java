/*
 * Binds a service by explicit class name and delivers the identifier from the connection callback
 * instead of waiting. fetchId stores the callback and starts the bind; onServiceConnected wraps
 * the binder in IdServiceProxy and calls deliverId, which reads the id, reports it and unbinds. If
 * binding fails or the service never connects, the callback is never called.
 */
package app.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Fetches device ID from a service by direct binding */
public class DirectServiceFetcher {
    public final Context context;
    public IdServiceProxy serviceProxy;
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceProxy = new IdServiceProxy(service);
            deliverId();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    public DirectServiceFetcher(Context context) {
        this.context = context;
    }

    /**
     * Stored by fetchId before binding, because the result is delivered later from the connection
     * callback.
     */
    public DeviceIdProvider.IdCallback callback;

    /** Binds the service; the id is read once the service is connected. */
    public void fetchId(DeviceIdProvider.IdCallback callback) {
        this.callback = callback;
        Intent i = new Intent();
        i.setClassName((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}),
                (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        context.bindService(i, connection, Context.BIND_AUTO_CREATE);
    }

    public void deliverId() {
        try {
            IdServiceProxy proxy = serviceProxy;
            if (proxy != null) {
                String id = proxy.getId();
                if (callback != null) {
                    callback.onResult(id);
                }
            }
        } catch (Throwable e) {
        }
        // Unbinds even when getId threw, so each connection is released after one read.
        context.unbindService(connection);
    }
}
