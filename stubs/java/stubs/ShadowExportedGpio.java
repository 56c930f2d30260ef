/*
 * Stand-in for the native side of ExportedGpio in libAraBMApiDev, the terminal's driver layer,
 * which these machines lack. Its exported pins: GPIO1, input only (flags 1), and GPIO2, input and
 * output (flags 3). Each pin keeps its direction and level; only an output takes a new level.
 */
package stubs;

import cn.com.pelnofen.dev.ExportedGpio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(ExportedGpio.class)
public class ShadowExportedGpio {
    private static final int FLAG_INPUT = 1;
    private static final int FLAG_OUTPUT = 2;

    private static final class Pin {
        final int flags;
        boolean output;
        int value;

        Pin(int flags) {
            this.flags = flags;
        }
    }

    private static final Map<String, Pin> sPins = new LinkedHashMap<>();

    static {
        sPins.put("GPIO1", new Pin(FLAG_INPUT));
        sPins.put("GPIO2", new Pin(FLAG_INPUT | FLAG_OUTPUT));
    }

    @Implementation
    protected static ExportedGpio[] nativeGetAll() {
        ExportedGpio[] all = new ExportedGpio[sPins.size()];
        int i = 0;
        for (Map.Entry<String, Pin> pin : sPins.entrySet()) {
            all[i++] = ReflectionHelpers.callConstructor(ExportedGpio.class,
                    ClassParameter.from(String.class, pin.getKey()),
                    ClassParameter.from(int.class, pin.getValue().flags));
        }
        return all;
    }

    @Implementation
    protected static synchronized int nativeDirectionInput(String name) {
        return direction(name, FLAG_INPUT);
    }

    @Implementation
    protected static synchronized int nativeDirectionOutput(String name) {
        return direction(name, FLAG_OUTPUT);
    }

    /** @return 0, or -1 for an unknown pin or one whose flags lack the direction. */
    private static int direction(String name, int flag) {
        Pin pin = sPins.get(name);
        if (pin == null || (pin.flags & flag) == 0) {
            return -1;
        }
        pin.output = flag == FLAG_OUTPUT;
        return 0;
    }

    @Implementation
    protected static synchronized int nativeGetValue(String name) {
        Pin pin = sPins.get(name);
        return pin == null ? -1 : pin.value;
    }

    @Implementation
    protected static synchronized void nativeSetValue(String name, int value) {
        Pin pin = sPins.get(name);
        if (pin != null && pin.output) {
            pin.value = value != 0 ? 1 : 0;
        }
    }
}
