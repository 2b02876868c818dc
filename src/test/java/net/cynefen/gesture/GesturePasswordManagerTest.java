/*
 * Checks GesturePasswordManager together with the screen-off broadcast the application registers.
 * With no gesture saved, a screen-off leaves the unlock flag set. Once a gesture and the
 * print_password and print_unlock keys are stored, the same broadcast clears the flag and writes
 * false to print_unlock. In between, the test checks that verification accepts only the exact
 * saved sequence and that the checked count it set is read back unchanged.
 */
package net.cynefen.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import net.cynefen.ares.framework.mmkv.GMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: gesture password state, and the screen-off relock the application registers. */
@RunWith(RobolectricTestRunner.class)
public class GesturePasswordManagerTest {

    @Test
    public void gestureIsSavedVerifiedAndRelockedWhenTheScreenGoesOff() {
        Application app = RuntimeEnvironment.getApplication();
        GesturePasswordManager manager = GesturePasswordManager.getInstance(app);
        assertFalse(manager.isGesture());
        manager.setGesturePasswordUnlock(true);
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // flag is read.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no gesture saved: nothing to relock", manager.isGesturePasswordUnlock());

        manager.saveGesturePassword("03678");
        manager.setmCheckedGesturePasswordCount(2);
        GMMKV.encode("print_password", "suc");
        GMMKV.encode("print_unlock", "true");
        assertTrue(manager.isGesture());
        assertTrue(manager.verifyGesturePassword("03678"));
        assertFalse(manager.verifyGesturePassword("03679"));
        assertEquals(2, manager.getmCheckedGesturePasswordCount());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isGesturePasswordUnlock());
        assertEquals("false", GMMKV.decodeString("print_unlock", null));
    }
}
