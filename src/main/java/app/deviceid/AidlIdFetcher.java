/*
 * Obtains an identifier from a remote service through a raw binder transaction and must run off
 * the main thread. fetchId binds the service and waits a fixed three seconds for
 * onServiceConnected to store an IdRemoteProxy in remoteProxy. It then calls transactGetId, which
 * sends this package's name, a hex digest of its first signing certificate and a string argument,
 * and reads back one string. The connection callbacks share remoteProxy with fetchId, and the
 * digest is kept in cachedSignature so later calls on the same instance reuse it.
 */
package app.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import java.security.MessageDigest;

/** Fetches device ID via AIDL (Android Interface Definition Language) */
public class AidlIdFetcher {
    public final Context context;
    /**
     * Hex digest of the first signing certificate, filled by transactGetId; it stays null when the
     * signatures or digest could not be obtained, and then it is recomputed on the next call.
     */
    public String cachedSignature;
    /**
     * Set on the connection callback thread when the service connects and cleared on disconnect;
     * fetchId reads it once after its wait, so a connection arriving later is not used.
     */
    public IdRemoteProxy remoteProxy;
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            remoteProxy = new IdRemoteProxy(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            remoteProxy = null;
        }
    };

    public AidlIdFetcher(Context context) {
        String message = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        this.context = context;
    }


    public String fetchId(DeviceIdProvider.IdCallback callback) {
        // Refuses the main thread because the method sleeps and makes a blocking binder call, and
        // because onServiceConnected is delivered on the main thread, so waiting there would never
        // see remoteProxy set.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        }
        String id = null;
        Intent stubIntent = new Intent();
        stubIntent.setComponent(new ComponentName((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}),
                (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})));
        stubIntent.setAction((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));

        boolean isBound = false;

        try {
            // A false return means there is nothing to unbind, which is why isBound guards the
            // finally block.
            isBound = context.bindService(stubIntent, connection, Context.BIND_AUTO_CREATE);
            if (isBound) {
                try {
                    // There is no signal between the callback and this thread, so the result
                    // depends on the service connecting within this three-second wait.
                    SystemClock.sleep(3000L);
                } catch (Exception e) {
                }
                IdRemoteProxy proxy = remoteProxy;
                if (proxy != null) {
                    // The callback is told only when a proxy was available, and it may get null if
                    // the transaction failed; without a connection the caller sees null only
                    // through the return value.
                    id = transactGetId(proxy, (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                    if (callback != null) {
                        callback.onResult(id);
                    }
                }
            }
        } catch (Throwable e) {
            String message = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        } finally {
            if (isBound) {
                // Unbinding whenever bindService returned true releases the connection even when
                // the wait or the transaction failed.
                context.unbindService(connection);
            }
        }

        return id;
    }

    private String transactGetId(IdRemoteProxy proxy, String argument) {

        String id = null;

        String packageName = context.getPackageName();

        /*
         * If the signature digest is cached we don't need to recalculate it
         */
        String appId;
        if (this.cachedSignature != null) {
            appId = this.cachedSignature;
        } else {
            Signature[] appSignatures = null;
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                appSignatures = pi.signatures;
            } catch (Exception e) {
            }
            String tStr = null;
            if (appSignatures != null && appSignatures.length > 0) {
                final byte[] signature = appSignatures[0].toByteArray();
                try {
                    MessageDigest md = MessageDigest.getInstance((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                    if (null != md) {
                        final byte[] digest = md.digest(signature);
                        final StringBuilder toRet = new StringBuilder();
                        for (byte aDigest : digest) {
                            // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps
                            // exactly two with any leading zero; for example byte 0x0A becomes
                            // 0x10A, "10a", then "0a".
                            int b2 = (aDigest & 0xFF) | 0x100;
                            toRet.append(Integer.toHexString(b2)
                                    .substring(1, 3));
                        }
                        tStr = toRet.toString();
                    }
                } catch (Exception e) {
                }
            }
            // appId stays null when no signatures were found or the digest failed, and null is
            // then written into the parcel as it is.
            appId = tStr;
        }

        this.cachedSignature = appId;

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The field order (token, package name, digest, argument) is what the remote side
            // reads for transaction code 1, so it must not change.
            data.writeInterfaceToken((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            data.writeString(packageName);
            data.writeString(appId);
            data.writeString(argument);

            proxy.binder.transact(1, data, reply, 0);
            // readException rethrows an exception reported by the remote side; the catch below
            // then leaves id null.
            reply.readException();
            id = reply.readString();
        } catch (Exception x) {
            String message = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        } finally {
            // Both parcels go back to the pool on every path, including a failed transact.
            data.recycle();
            reply.recycle();
        }

        return id;
    }

}
