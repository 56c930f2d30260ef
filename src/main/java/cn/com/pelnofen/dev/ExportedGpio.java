/*
 * Lists the GPIO lines that the native library exposes and lets callers look one up by name, check
 * what it can do, set its direction and read or write its value. The list of lines comes from
 * native code in a static initializer, so it is fetched when the class loads and the same array is
 * returned from then on. Each instance holds only a name and capability bits. Direction and value
 * calls pass that name to native functions.
 */
package cn.com.pelnofen.dev;

public final class ExportedGpio {
    static {
        System.loadLibrary("AraBMApiDev");
    }

    /**
     * Bit 0 marks input support and bit 1 marks output support, so flags of 3 mean the line
     * supports both.
     */
    private static final int FLAG_SUPPORT_INPUT = 0b00000001;
    private static final int FLAG_SUPPORT_OUTPUT = 0b00000010;

    /**
     * Static initializers run in text order, so the library is loaded before this call. If the
     * native call returns null, getAll returns null and get returns null for every name.
     */
    private static ExportedGpio[] sGPIOs = nativeGetAll();

    private String mName;
    private int mFlags;

    private ExportedGpio(String gpioName, int flags) {
        mName = gpioName;
        mFlags = flags;
    }

    public static ExportedGpio[] getAll() {
        return sGPIOs;
    }

    /**
     * A linear scan where the first exact name match wins. A null name, or no match, returns null.
     */
    public static ExportedGpio get(String gpioName) {
        if (sGPIOs != null && gpioName != null) {
            for (ExportedGpio gpio : sGPIOs) {
                if (gpioName.equals(gpio.mName)) {
                    return gpio;
                }
            }
        }
        return null;
    }

    public String getName() {
        return mName;
    }

    public boolean isSupportInput() {
        return (mFlags & FLAG_SUPPORT_INPUT) != 0;
    }

    public boolean isSupportOutput() {
        return (mFlags & FLAG_SUPPORT_OUTPUT) != 0;
    }

    public int directionInput() {
        return nativeDirectionInput(mName);
    }

    public int directionOutput() {
        return nativeDirectionOutput(mName);
    }

    public int getValue() {
        return nativeGetValue(mName);
    }

    public void setValue(int value) {
        nativeSetValue(mName, value);
    }

    private static native ExportedGpio[] nativeGetAll();

    private static native int nativeDirectionInput(String name);

    private static native int nativeDirectionOutput(String name);

    private static native int nativeGetValue(String name);

    private static native void nativeSetValue(String name, int value);
}
