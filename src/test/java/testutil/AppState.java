package testutil;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.reflect.Field;

import my.Manager.AdManager;

/** Singletons outlive a Robolectric test: each test starts with new ones. */
public final class AppState {
    private AppState() {
    }

    public static void reset() throws ReflectiveOperationException {
        AdManager._instance = null;
        // The field is private, so it is cleared through reflection; renaming it makes reset throw
        // NoSuchFieldException.
        Field signIn = MiCommplatform.class.getDeclaredField("instance");
        signIn.setAccessible(true);
        signIn.set(null, null);
    }
}
