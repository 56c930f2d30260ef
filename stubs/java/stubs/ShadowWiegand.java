/*
 * Stand-in for the native side of Wiegand in libAraBMApiDev, the terminal's driver layer, which
 * these machines lack. This stand-in terminal has no Wiegand UART, so every send fails here and
 * Wiegand writes its line to /dev/wiegand instead, where receive reads it.
 */
package stubs;

import cn.com.pelnofen.dev.Wiegand;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Wiegand.class)
public class ShadowWiegand {
    @Implementation
    protected int uartSend(byte[] dataToBeSent) {
        return -1;
    }
}
