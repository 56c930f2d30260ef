package cn.com.pelnofen.dev;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Terminal.initialize acts once per process: surefire gives each test class its own. */
@RunWith(RobolectricTestRunner.class)
public class TerminalAssetsTest {
    @Test
    public void initializeReadsTheAppsSettingsAndDumpsTheLog() throws Exception {
        Terminal.initialize(RuntimeEnvironment.getApplication());
        assertTrue(TerminalSettingsTest.logReaches("target/bmlog"));
    }
}
