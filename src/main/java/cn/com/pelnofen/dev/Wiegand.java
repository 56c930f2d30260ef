/*
 * Sends and receives Wiegand card numbers in two formats: 26-bit, which carries 3 bytes, and
 * 34-bit, which carries 4 bytes. Sending first tries a native UART path. Only when that returns
 * nonzero does it write a text line such as "wiegand26 0A1B2C\n" to the device file. Receiving
 * reads that same kind of text line back from the file and parses its hex digits into an int.
 * WiegandData then splits the int into big-endian bytes.
 */
package cn.com.pelnofen.dev;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The Wiegand protocol.
 */
public final class Wiegand {
    /**
     * Unknown protocol.
     */
    public static final int PROTOCOL_UNKNOWN = 99;
    /**
     * 26 bits protocol
     */
    public static final int PROTOCOL_26 = 0;
    /**
     * 34 bits protocol
     */
    public static final int PROTOCOL_34 = 1;

    private static final File WIEGAND_FILE = new File("/dev/wiegand");

    static {
        System.loadLibrary("AraBMApiDev");
    }

    /**
     * Picks the sender by protocol, and any other protocol throws. The byte-length check is done
     * inside send26 and send34.
     */
    public void send(byte[] dataToBeSent, int protocol) {
        switch (protocol) {
            case PROTOCOL_26:
                send26(dataToBeSent);
                break;
            case PROTOCOL_34:
                send34(dataToBeSent);
                break;
            default:
                throw new IllegalArgumentException("Not supported protocol: " + protocol);
        }
    }

    /**
     * Receive data from the Wiegand port.
     *
     * @return {@link WiegandData} or null.
     */
    public WiegandData receive() {
        // The device file is read once, taking up to 128 bytes. The text is parsed only up to the
        // first newline.
        byte[] bytes = new byte[128];
        WiegandData data = null;
        try (FileInputStream fis = new FileInputStream(WIEGAND_FILE)) {
            int read = fis.read(bytes);
            if (read > 0) {
                String s = new String(bytes);
                String key = "wiegand26 ";
                if (s.startsWith(key)) {
                    int pos = s.indexOf("\n");
                    String sub = s.substring(key.length(), pos);
                    // Only exactly 6 hex digits are accepted. For example, "wiegand26 0A1B2C"
                    // parses to 0x0A1B2C, which is 662316.
                    if (sub.length() == 6) {
                        data = new WiegandData(Integer.parseInt(sub, 16), PROTOCOL_26);
                    }
                } else {
                    key = "wiegand34 ";
                    if (s.startsWith(key)) {
                        int pos = s.indexOf("\n");
                        String sub = s.substring(key.length(), pos);
                        if (sub.length() == 8) {
                            // Eight hex digits can exceed Integer.MAX_VALUE, so the text is parsed
                            // as a long and the cast keeps the low 32 bits. For example,
                            // "FFFFFFFF" becomes -1, which still splits back into the bytes FF FF
                            // FF FF.
                            data = new WiegandData((int) Long.parseLong(sub, 16), PROTOCOL_34);
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            // I/O errors and bad hex are only printed, so receive returns null in those cases.
            e.printStackTrace();
        }
        return data;
    }

    private void send26(byte[] dataToBeSent) {
        if (dataToBeSent.length != 3) {
            throw new IllegalArgumentException("The length of data must be 3 bytes.");
        }
        // A return of 0 from the native UART call means the data went out. The caller is then
        // blocked for 500 ms, and the file is not written.
        if (uartSend(dataToBeSent) == 0) {
            SystemClock.sleep(500);
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(WIEGAND_FILE)) {
            // Formatter prints a negative byte as its unsigned value, so the byte (byte) 0xAB is
            // written as "AB".
            fos.write(String.format("wiegand26 %02X%02X%02X\n", dataToBeSent[0], dataToBeSent[1], dataToBeSent[2]).getBytes());
        } catch (IOException e) {
            // A file write failure is rethrown unchecked, so send declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    private void send34(byte[] dataToBeSent) {
        if (dataToBeSent.length != 4) {
            throw new IllegalArgumentException("The length of data must be 4 bytes.");
        }
        if (uartSend(dataToBeSent) == 0) {
            SystemClock.sleep(500);
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(WIEGAND_FILE)) {
            fos.write(String.format("wiegand34 %02X%02X%02X%02X\n", dataToBeSent[0], dataToBeSent[1], dataToBeSent[2], dataToBeSent[3]).getBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private native int uartSend(byte[] dataToBeSent);

    public static class WiegandData {
        public final int bits;
        public final byte[] data;
        public final int protocol;

        /**
         * The data bytes are taken from the int most significant first, so 0x0A1B2C gives {0x0A,
         * 0x1B, 0x2C}. The bits field records 26 or 34, while data holds only 24 or 32 bits.
         */
        private WiegandData(int data, int protocol) {
            switch (protocol) {
                case PROTOCOL_26:
                    this.data = new byte[]{(byte) (data >> 16), (byte) (data >> 8), (byte) data};
                    bits = 26;
                    break;
                case PROTOCOL_34:
                    this.data = new byte[]{(byte) (data >> 24), (byte) (data >> 16), (byte) (data >> 8), (byte) data};
                    bits = 34;
                    break;
                default:
                    throw new IllegalArgumentException("Protocol invalid.");
            }
            this.protocol = protocol;
        }
    }
}
