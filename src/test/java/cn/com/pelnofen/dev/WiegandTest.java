/*
 * Checks Wiegand's send and receive through the /dev/wiegand file. send writes one text line: the
 * protocol name, then the bytes in uppercase hex. receive parses that line back, or gives null
 * when it does not fit.
 */
package cn.com.pelnofen.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WiegandTest {
    private static final File DEVICE = new File("/dev/wiegand");
    private final Wiegand wiegand = new Wiegand();

    /**
     * Runs after each test so no frame line carries into the next.
     */
    @After
    public void removeDevice() {
        //noinspection ResultOfMethodCallIgnored
        DEVICE.delete();
    }

    @Test
    public void sendWritesTheFrameLine() throws IOException {
        wiegand.send(new byte[]{0x12, 0x34, (byte) 0xAB}, Wiegand.PROTOCOL_26);
        assertEquals("wiegand26 1234AB\n", Files.readString(DEVICE.toPath()));
        // Each send replaces the file's content; the expected text holds only the second line.
        wiegand.send(new byte[]{0x12, 0x34, 0x56, 0x78}, Wiegand.PROTOCOL_34);
        assertEquals("wiegand34 12345678\n", Files.readString(DEVICE.toPath()));
    }

    @Test
    public void sendRefusesAWrongLengthOrProtocol() {
        // 26-bit frames take three bytes and 34-bit frames four; any other length, or the unknown
        // protocol, throws.
        assertThrows(IllegalArgumentException.class, () -> wiegand.send(new byte[4], Wiegand.PROTOCOL_26));
        assertThrows(IllegalArgumentException.class, () -> wiegand.send(new byte[3], Wiegand.PROTOCOL_34));
        assertThrows(IllegalArgumentException.class, () -> wiegand.send(new byte[3], Wiegand.PROTOCOL_UNKNOWN));
    }

    @Test
    public void receiveParsesWhatWasSent() {
        wiegand.send(new byte[]{0x0A, 0x1B, 0x2C}, Wiegand.PROTOCOL_26);
        Wiegand.WiegandData data = wiegand.receive();
        assertEquals(26, data.bits);
        assertEquals(Wiegand.PROTOCOL_26, data.protocol);
        assertArrayEquals(new byte[]{0x0A, 0x1B, 0x2C}, data.data);
        // A first byte with its top bit set checks that digits above 7F come back as the same
        // signed byte.
        byte[] frame = {(byte) 0x89, 0x12, 0x34, 0x56};
        wiegand.send(frame, Wiegand.PROTOCOL_34);
        data = wiegand.receive();
        assertEquals(34, data.bits);
        assertEquals(Wiegand.PROTOCOL_34, data.protocol);
        assertArrayEquals(frame, data.data);
    }

    @Test
    public void receiveGivesNullForAWrongDigitCount() throws IOException {
        // Four hex digits make two bytes, one short of the three that 26 bits need, so receive
        // answers null.
        Files.writeString(DEVICE.toPath(), "wiegand26 1234\n");
        assertNull(wiegand.receive());
    }
}
