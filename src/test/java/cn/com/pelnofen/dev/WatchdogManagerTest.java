/*
 * Checks that WatchdogManager passes enable, kick and disable to the watchdog service from
 * getSystemService, which starts disabled with a 60-second timeout.
 */
package cn.com.pelnofen.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchdogManagerTest {
    @Test
    public void enableKickAndDisableReachTheWatchdog() {
        Context context = RuntimeEnvironment.getApplication();
        WatchdogManager watchdog = new WatchdogManager(context);
        android.hardware.WatchdogManager rom = context.getSystemService(android.hardware.WatchdogManager.class);
        assertFalse(watchdog.isEnabled());
        assertEquals(60, watchdog.getTimeout());
        watchdog.enable();
        assertTrue(watchdog.isEnabled());
        // Moving the clock on makes the kick time differ from the clock's start, so the equality
        // shows this kick was recorded.
        SystemClock.sleep(1000);
        watchdog.kick();
        // Holds only because no clock time passes between the kick and this read.
        assertEquals(SystemClock.elapsedRealtime(), rom.getLastKickTime());
        watchdog.disable();
        assertFalse(watchdog.isEnabled());
    }
}
