/*
 * Picks an identifier source from the device manufacturer and delivers the result through the
 * IdCallback given at construction. fetchDeviceId compares the upper-cased Build.MANUFACTURER
 * against a chain of strings. Some branches read synchronously through PropertyIdFetcher,
 * CursorIdFetcher or FileIdFetcher and report at the end, ProviderIdFetcher reports for itself,
 * and the rest hand off to fetchIdInBackground. That method starts a thread and runs a second
 * manufacturer chain to choose a settings, service, AIDL or direct-service fetcher, which call the
 * callback themselves. valueMatches and valueDiffers add a reflective lookup as extra conditions
 * in both chains.
 */
package app.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Main entry point for obtaining device identifiers.
 * Routes to different fetchers based on manufacturer and configuration.
 */
public class DeviceIdProvider {

    /** Callback interface for asynchronous ID retrieval */
    public interface IdCallback { void onResult(String deviceId); }

    /**
     * May be null; each delivery point shown checks it for null before calling it.
     */
    public final IdCallback callback;

    /** Creates a provider with optional callback for async results */
    public DeviceIdProvider(IdCallback callback) {
        this.callback = callback;
    }

    /**
     * Routes to the appropriate fetcher based on manufacturer and configuration.
     * Uses different strategies for different devices (Settings, Service, AIDL, etc).
     *
     * @param context Application context
     */
    public void fetchDeviceId(final Context context) {
        String deviceId = null;

        // Branches are tried in order and the first match wins, so a string in two branches is
        // handled only by the earlier one; the comparison is against the upper-cased manufacturer,
        // so only upper-case strings can match.
        if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
            // These branches return at once; the background thread reports later, or never if its
            // own chain finds no fetcher.
            fetchIdInBackground(context);
            return;
        } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
            ProviderIdFetcher providerIdFetcher = new ProviderIdFetcher(context);
            // ProviderIdFetcher calls the callback itself, so returning here skips the delivery at
            // the end.
            providerIdFetcher.fetchId(callback);
            return;
        } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
            PropertyIdFetcher propertyIdFetcher = new PropertyIdFetcher(context);
            // Synchronous branches leave deviceId set and fall through to the delivery below, on
            // the caller's thread.
            deviceId = propertyIdFetcher.fetchId();
        } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
            fetchIdInBackground(context);
            return;
        } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
            CursorIdFetcher cursorIdFetcher = new CursorIdFetcher(context);
            deviceId = cursorIdFetcher.fetchId();
        } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
            FileIdFetcher fileIdFetcher = new FileIdFetcher(context);
            deviceId = fileIdFetcher.fetchId();
        } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
            FileIdFetcher fileIdFetcher = new FileIdFetcher(context);
            deviceId = fileIdFetcher.fetchId();
        } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                || valueMatches()
                || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                || valueDiffers()) {
            // Because || short-circuits, the reflective lookups here run only when the
            // manufacturer comparisons before them in this condition fail.
            fetchIdInBackground(context);
            return;
        }

        /*
         * Deliver the result of the branches that read it here; the others answer the callback
         * themselves.
         */
        if (callback != null) {
            // When no branch matched, deviceId is still null and the callback receives null.
            callback.onResult(deviceId);
        }
    }

    /** Asynchronously fetches device ID for devices requiring it */
    private void fetchIdInBackground(final Context context) {
        // A new thread per call; the fetchers started here can block (AidlIdFetcher sleeps,
        // ServiceIdFetcher waits on a queue), so they run off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The manufacturer is checked again from scratch; one that matches nothing
                    // here, matches the empty branch, or whose fetcher throws gets no callback,
                    // since the catch swallows every Throwable.
                    if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
                        SettingsIdFetcher settingsIdFetcher = new SettingsIdFetcher(context);
                        settingsIdFetcher.fetchId(callback);
                    } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
                        ServiceIdFetcher serviceIdFetcher = new ServiceIdFetcher(context);
                        serviceIdFetcher.fetchId(callback);
                    } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
                        AidlIdFetcher aidlIdFetcher = new AidlIdFetcher(context);
                        aidlIdFetcher.fetchId(callback);
                    } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
                        AidlIdFetcher aidlIdFetcher = new AidlIdFetcher(context);
                        aidlIdFetcher.fetchId(callback);
                    } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                            || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                            || valueMatches()
                            || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())
                            || valueDiffers()
                            || ((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
                        // no background lookup for these devices
                    } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
                        DirectServiceFetcher directServiceFetcher = new DirectServiceFetcher(context);
                        directServiceFetcher.fetchId(callback);
                    } else if (((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})).equals(getManufacturer().toUpperCase())) {
                        DirectServiceFetcher directServiceFetcher = new DirectServiceFetcher(context);
                        directServiceFetcher.fetchId(callback);
                    }
                } catch (Throwable e) {
                }
            }
        }).start();
    }

    /** True when the reflectively read value is set and differs from the expected one */
    public boolean valueDiffers() {
        // readReflectedValue returns null on any failure and isEmpty treats null as empty, so a
        // failed lookup makes this false.
        String prop = readReflectedValue((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        return !TextUtils.isEmpty(prop) && !prop.equalsIgnoreCase((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
    }

    /** True when the reflectively read value is set and equals the expected one */
    public boolean valueMatches() {
        String prop = readReflectedValue((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        // Like valueDiffers, a missing or empty value gives false, so the two methods are not
        // complements of each other.
        return !TextUtils.isEmpty(prop) && prop.equalsIgnoreCase((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
    }

    /** Gets manufacturer name in uppercase */
    private String getManufacturer() {
        // toUpperCase() here uses the default locale.
        return Build.MANUFACTURER.toUpperCase();
    }

    /** Reads a value for the key through a reflectively looked-up static method; null on failure */
    private String readReflectedValue(String key) {
        String ret = null;
        if (key != null) {
            try {
                // The class and method are looked up by name on every call; getMethod needs a
                // public method taking two String parameters.
                Class targetClass = Class.forName((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                Method getter = targetClass.getMethod((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}), String.class, String.class);
                String def = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
                // The receiver argument is ignored for a static method; key and def fill the two
                // String parameters, and any exception leaves ret null.
                ret = (String) getter.invoke(targetClass, key, def);
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
