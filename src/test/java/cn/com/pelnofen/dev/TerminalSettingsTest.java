package cn.com.pelnofen.dev;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Terminal.initialize acts once per process: surefire gives each test class its own. */
@RunWith(RobolectricTestRunner.class)
public class TerminalSettingsTest {
    /** @return the file that the log dumper appends to today in dir. */
    static File todaysLog(String dir) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ShadowSystem.currentTimeMillis()));
        return new File(dir, date + ".log");
    }

    /** Waits up to ten seconds for the log dumper to append text to log. */
    static boolean waitFor(File log, String text) throws IOException, InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (log.exists() && Files.readString(log.toPath()).contains(text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Logs a new line and waits until the log dumper has appended it to today's file in dir. */
    static boolean logReaches(String dir) throws IOException, InterruptedException {
        String message = "dumped " + System.nanoTime();
        Log.i("TerminalTest", message);
        return waitFor(todaysLog(dir), "I/TerminalTest(    0): " + message + "\n");
    }

    @Test
    public void loadedSettingsDumpTheLogIntoTheirLogsDir() throws Exception {
        File settings = new File("target/settings/terminal.xml");
        //noinspection ResultOfMethodCallIgnored
        settings.getParentFile().mkdirs();
        Files.writeString(settings.toPath(),
                "<terminal><saveLogs>true</saveLogs><logsDir>target/settings/bmlog</logsDir></terminal>");
        Terminal.loadSettingsFromFile(settings);
        Terminal.initialize(null);
        assertTrue(logReaches("target/settings/bmlog"));
    }
}
