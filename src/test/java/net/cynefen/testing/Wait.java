/*
 * Each pass idles the main looper before testing the condition, so callbacks posted from other
 * threads have run when it is read. Passes are 20 ms apart, and the test fails once 20 seconds
 * have passed.
 */
package net.cynefen.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: network and IMAP answers arrive on other threads. */
public final class Wait {

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so callers can still see it.
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
