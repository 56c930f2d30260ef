/*
 * Stand-in for the native side of Terminal in libAraBMApiDev, the terminal's driver layer, which
 * these machines lack. It parses the settings XML into Terminal's private static fields, as the
 * native library does:
 *   <terminal><saveLogs>true</saveLogs><logsDir>some/dir</logsDir></terminal>
 * and keeps the power state of each device that Terminal switches.
 */
package stubs;

import cn.com.pelnofen.dev.Terminal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

@Implements(Terminal.class)
public class ShadowTerminal {
    private static final String SDK_VERSION = "1.0.0-stand-in";
    /** The device codes that Terminal powers, the relay (0x07) among them. */
    private static final Set<Integer> DEVICES = Set.of(0x01, 0x02, 0x03, 0x04, 0x05, 0x07, 0x09, 0x0a);
    private static final Map<Integer, String> sPower = new ConcurrentHashMap<>();

    /** Unknown elements are ignored; XML that does not parse throws IllegalArgumentException. */
    @Implementation
    protected static void loadSettings(byte[] xmlData) {
        Document settings;
        try {
            settings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xmlData));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException("Invalid settings of the terminal", e);
        }
        ReflectionHelpers.setStaticField(Terminal.class, "saveLogs", Boolean.parseBoolean(text(settings, "saveLogs")));
        ReflectionHelpers.setStaticField(Terminal.class, "logsDir", text(settings, "logsDir"));
        ReflectionHelpers.setStaticField(Terminal.class, "settingsLoaded", true);
    }

    private static String text(Document settings, String tag) {
        NodeList nodes = settings.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    @Implementation
    protected static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** @return 0 for a device that Terminal uses with "on" or "off", -1 otherwise. */
    @Implementation
    protected static int controlDevicePower(int device, int type, String action, long duration) {
        if (!DEVICES.contains(device) || !("on".equals(action) || "off".equals(action))) {
            return -1;
        }
        sPower.put(device, action);
        return 0;
    }

    /** @return "on" or "off" as the device was last switched, or null if it never was. */
    public static String getPower(int device) {
        return sPower.get(device);
    }
}
