package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper, its clock in step with the real one, while the app's own threads work. */
public final class MainLooper {
    private MainLooper() {
    }

    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Sleeping lets the app's threads work, and idling moves the paused clock by the same 20
        // ms; the limit is about 5 s.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static void runFor(long millis) {
        // No sleep here; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
