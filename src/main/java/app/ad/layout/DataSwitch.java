/*
 * Stores an on/off flag as one of two marker strings in a SharedPrefs store named "_mi_ds",
 * creating that store lazily on first read or write. isDataSwitchOn treats a missing value as off,
 * and isDataSwitchOnOrForced lets a true argument bypass the store entirely.
 */
package app.ad.layout;

import android.text.TextUtils;

public final class DataSwitch {

    private static final String KEY_DATA_SWITCH = "_mm_ds_sw";

    private static final String DATA_SWITCH_ON = "_mm_open";

    private static final String DATA_SWITCH_OFF = "_mm_off";

    /**
     * Public and static, so it can be replaced from outside; both methods only create it when it
     * is still null.
     */
    public static SharedPrefs prefs;

    public static boolean isDataSwitchOn() {
        if (prefs == null) {
            prefs = new SharedPrefs("_mi_ds");
        }
        // Any stored value other than the on marker, including one that was never set, counts as
        // off.
        return TextUtils.equals(prefs.getString(KEY_DATA_SWITCH, DATA_SWITCH_OFF), DATA_SWITCH_ON);
    }

    public static boolean isDataSwitchOnOrForced(boolean test) {
        // When test is true this returns at once, without reading or creating prefs.
        return (test ? true : isDataSwitchOn());
    }

    public static void setDataSwitch(boolean dataSwitch) {
        if (prefs == null) {
            prefs = new SharedPrefs("_mi_ds");
        }
        prefs.putString(KEY_DATA_SWITCH, (dataSwitch ? DATA_SWITCH_ON : DATA_SWITCH_OFF));
    }

}
