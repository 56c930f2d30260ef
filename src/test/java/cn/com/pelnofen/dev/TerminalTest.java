/*
 * Checks Terminal's power calls through the native shadow: each must return 0 and leave the
 * device's recorded power on, then off. The SDK version must be non-empty.
 */
package cn.com.pelnofen.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.IntSupplier;

import stubs.ShadowTerminal;

@RunWith(RobolectricTestRunner.class)
public class TerminalTest {
    /**
     * Calls on before off and checks the shadow's last recorded action after each, so a swapped
     * pair or a wrong device code fails.
     */
    private static void assertSwitches(int device, IntSupplier on, IntSupplier off) {
        assertEquals(0, on.getAsInt());
        assertEquals("on", ShadowTerminal.getPower(device));
        assertEquals(0, off.getAsInt());
        assertEquals("off", ShadowTerminal.getPower(device));
    }

    @Test
    public void sdkVersionComesFromTheLibrary() {
        assertFalse(Terminal.getSdkVersion().isEmpty());
    }

    @Test
    public void powersEachPeripheralOnAndOff() {
        // Each code is the device number that the pair of calls must pass; the shadow returns -1
        // for any code outside its set.
        assertSwitches(0x01, Terminal::powerOnFingerprintScanner, Terminal::powerOffFingerprintScanner);
        assertSwitches(0x02, Terminal::powerOnIDCardReader, Terminal::powerOffIDCardReader);
        assertSwitches(0x03, Terminal::powerOnICCardReader, Terminal::powerOffICCardReader);
        assertSwitches(0x04, Terminal::powerOnBarcodeScanner, Terminal::powerOffBarcodeScanner);
        assertSwitches(0x05, Terminal::powerOnPrinter, Terminal::powerOffPrinter);
        assertSwitches(0x09, Terminal::powerOnThermometer, Terminal::powerOffThermometer);
        assertSwitches(0x0a, Terminal::powerOnCamera, Terminal::powerOffCamera);
    }

    @Test
    public void switchesTheRelay() {
        assertSwitches(0x07, Terminal::relayOn, Terminal::relayOff);
    }
}
