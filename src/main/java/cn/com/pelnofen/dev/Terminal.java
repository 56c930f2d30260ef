package cn.com.pelnofen.dev;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The terminal.
 * @see Terminal#loadSettings(InputStream) , you should load settings firstly.
 */
public final class Terminal {

    static {
        System.loadLibrary("AraBMApiDev");
    }

    //Power device
    private static final int USB_PORT = 0x00;
    /**
     * Device codes passed as the first argument of controlDevicePower.
     */
    private static final int FINGERPRINT = 0x01;
    private static final int IDCARD = 0x02;
    private static final int ICCARD = 0x03;
    private static final int BARCODE = 0x04;
    private static final int PRINTER = 0x05;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    private static final int ETHERNET = 0x06;
    private static final int RELAY = 0x07;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    private static final int FINGER_VEIN = 0x08;
    private static final int THERMOMETER = 0x09;
    private static final int CAMERA = 0x0a;

    /**
     * getAndSet lets initialize run its body only once per process, even across threads. Later
     * calls return at once, whatever context they pass.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static boolean settingsLoaded = false;
    private static boolean saveLogs = false;
    private static String logsDir;
    private static Logger logger;

    /**
     * Load the settings of the terminal.
     *
     * @param stream {@link InputStream} where the settings comes from.
     *
     * @throws IOException
     */
    public static void loadSettings(@NonNull InputStream stream) throws IOException {
        // The stream must report its whole remaining length through available(). Only that many
        // bytes, from a single read, reach the native parser.
        byte[] b = new byte[stream.available()];
        //noinspection ResultOfMethodCallIgnored
        stream.read(b);
        loadSettings(b);
    }

    public static synchronized native void loadSettings(@NonNull byte[] xmlData);

    /**
     * Load the settings of the terminal.
     *
     * @param file the file of settings of the terminal.
     *
     * @throws IOException
     */
    public static void loadSettingsFromFile(@NonNull File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            loadSettings(fis);
        }
    }

    /**
     * Initialize the environment of the terminal, such as launching the logs dumper.
     * <p>If you want to dump the logs, firstly you should <strong>save the settings</strong> to
     * somewhere in the assets directory and named <strong>terminal.xml</strong> by calling
     * {@link #loadSettings(InputStream)} or {@link #loadSettingsFromFile(File)} after you generate
     * settings from Terminal Platform, or the
     * terminal will load the settings from the file named <strong>terminal.xml</strong> in the assets
     * directory automatically.</p>
     * <p>
     * <strong>SUGGEST</strong>
     * <ol>
     * <li>If you want to dump logs, <strong>at least the settings of the terminal should be loaded</strong>; </li>
     * </ol>
     * </p>
     *
     * @param context {@link Context} the app belongs to.
     */
    public static void initialize(@Nullable Context context) {
        if (initialized.getAndSet(true)) {
            return;
        }
        // The bundled asset terminal.xml is read only when a context is given. A missing asset is
        // printed and initialization continues without settings.
        if (context != null && !settingsLoaded) {
            AssetManager am = context.getAssets();
            try (InputStream is = am.open("terminal.xml")) {
                loadSettings(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Stops any earlier logger's logcat process before a new logger is created.
        if (logger != null) {
            logger.kill();
        }
        if (saveLogs) {
            // Logging starts only when saveLogs is true. An empty or null logsDir falls back to
            // /sdcard/bmlog.
            logger = new Logger(TextUtils.isEmpty(logsDir) ? "/sdcard/bmlog" : logsDir);
            logger.start();
        }
    }

    /**
     * @return The SDK version.
     */
    public static native String getSdkVersion();

    /**
     * Power on the fingerprint scanner device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOnFingerprintScanner() {
        return controlDevicePower(FINGERPRINT, 0, "on", 2500);
    }

    /**
     * Power off the fingerprint scanner device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOffFingerprintScanner() {
        return controlDevicePower(FINGERPRINT, 0, "off", 500);
    }

    /**
     * Power on the ID card reader device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOnIDCardReader() {
        return controlDevicePower(IDCARD, 0, "on", 3000);
    }

    /**
     * Power off the ID card reader device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOffIDCardReader() {
        return controlDevicePower(IDCARD, 0, "off", 500);
    }

    /**
     * Power on the IC card reader device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOnICCardReader() {
        return controlDevicePower(ICCARD, 0, "on", 1500);
    }

    /**
     * Power off the IC card reader device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOffICCardReader() {
        return controlDevicePower(ICCARD, 0, "off", 500);
    }

    /**
     * Power on the scan gun device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOnBarcodeScanner() {
        return controlDevicePower(BARCODE, 0, "on", 1500);
    }

    /**
     * Power off the scan gun device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOffBarcodeScanner() {
        return controlDevicePower(BARCODE, 0, "off", 500);
    }

    /**
     * Power on the printer device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOnPrinter() {
        return controlDevicePower(PRINTER, 0, "on", 1000);
    }

    /**
     * Power off the printer device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOffPrinter() {
        return controlDevicePower(PRINTER, 0, "off", 500);
    }

    /**
     * Power on the thermometer device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOnThermometer() {
        return controlDevicePower(THERMOMETER, 0, "on", 1000);
    }

    /**
     * Power off the thermometer device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOffThermometer() {
        return controlDevicePower(THERMOMETER, 0, "off", 500);
    }

    /**
     * Power on the camera device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOnCamera() {
        return controlDevicePower(CAMERA, 0, "on", 1000);
    }

    /**
     * Power off the camera device.
     *
     * @return ZERO on SUCCESS.
     */
    public static int powerOffCamera() {
        return controlDevicePower(CAMERA, 0, "off", 500);
    }

    /**
     * Open the relay.
     *
     * @return ZERO on SUCCESS.
     */
    public static int relayOn() {
        return controlDevicePower(RELAY, 0, "on", 0);
    }

    /**
     * Close the relay.
     *
     * @return ZERO on SUCCESS.
     */
    public static int relayOff() {
        return controlDevicePower(RELAY, 0, "off", 0);
    }

    /**
     * type is always 0 in this class. duration differs per device: 2500 for the fingerprint
     * scanner on, 3000 for the ID card reader on, 1000 to 1500 for the other power-ons, 500 for
     * every power-off and 0 for the relay. Each call returns 0 on success.
     */
    private static native int controlDevicePower(int device, int type, String action, long duration);

    /**
     * This thread appends this process's logcat output to a per-day file. It is started from
     * initialize and stopped with kill().
     */
    private static class Logger extends Thread {
        private int mPid;
        private Process mProcess;
        private String mLogPath;

        public Logger(@NonNull String dir) {
            mPid = android.os.Process.myPid();
            // There is one file per calendar day, named yyyy-MM-dd.log inside dir. run() opens it
            // for appending, so several starts on one day share the same file.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = format.format(new Date(System.currentTimeMillis()));
            File dirFile = new File(dir);
            File logFile = new File(dir, date + ".log");
            mLogPath = logFile.getAbsolutePath();

            // Failures here are only printed. run() then fails when it opens the file, and the
            // thread ends.
            try {
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                if (!logFile.exists() && !logFile.createNewFile()) {
                    throw new IOException("Can not create new file: " + logFile.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Destroying the process closes its output, which ends the read loop in run() and lets the
         * thread finish.
         */
        public void kill() {
            if (mProcess != null) {
                mProcess.destroy();
                mProcess = null;
            }
        }

        @Override
        public void run() {
            BufferedReader reader = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mLogPath, true);
                mProcess = Runtime.getRuntime().exec(new String[]{"sh", "-c", "logcat -b main -v time | grep -e \"( *" + mPid + ")\""});
                reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 1024);
                String line;
                // Empty lines are dropped. Each kept line is written with a trailing newline in
                // the platform default charset.
                while ((line = reader.readLine()) != null) {
                    if (line.length() > 0) {
                        fos.write((line + "\n").getBytes());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This cleanup runs on a normal end, after kill(), and after an IOException alike.
                if (mProcess != null) {
                    mProcess.destroy();
                    mProcess = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
