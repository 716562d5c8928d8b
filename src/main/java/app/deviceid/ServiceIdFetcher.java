/*
 * Binds a service by action and package, then blocks the calling thread until onServiceConnected
 * hands over the binder through binderQueue. It then reads the id through IdBinderProxy and
 * reports it. On Android 9 (API level P) it returns at once without calling the callback. After
 * each successful bind the service is unbound in the finally block.
 */
package app.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/** Fetches device ID from a bound service's binder */
public class ServiceIdFetcher {
    public final Context context;
    /**
     * Hands the binder from the connection callback, which runs on the main thread, to the thread
     * waiting in fetchId; each connection adds one entry.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1024);
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ServiceIdFetcher(Context context) {
        this.context = context;
    }

    public void fetchId(DeviceIdProvider.IdCallback callback) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
            return;

        try {
            context.getPackageManager().getPackageInfo((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}), 0);
        } catch (Exception e) {
        }

        Intent ii = new Intent((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        ii.setPackage((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        if (context.bindService(ii, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // take() has no timeout, so a service that binds but never connects leaves this
                // thread waiting indefinitely.
                IBinder binder = binderQueue.take();
                IdBinderProxy idBinderProxy = new IdBinderProxy(binder);
                String id = idBinderProxy.getId();
                if (callback != null) {
                    callback.onResult(id);
                }
            } catch (Exception e) {
            } finally {
                context.unbindService(connection);
            }
        }
    }
}
