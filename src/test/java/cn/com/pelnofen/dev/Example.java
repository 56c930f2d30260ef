package cn.com.pelnofen.dev;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * One short example of the library, doing what an app on the terminal would. Robolectric's runner
 * is the host: {@code mvn -B test -Dtest=Example}. It asserts nothing; it prints what each call
 * answers and logs the same line, so that the log dumper has something to dump.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static void show(String what, Object answer) {
        System.out.println(what + ": " + answer);
        Log.i("Example", what + ": " + answer);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The settings come from the app's assets/terminal.xml: save the logs in target/bmlog.
        Terminal.initialize(context);
        show("SDK version", Terminal.getSdkVersion());

        show("printer on", Terminal.powerOnPrinter());
        show("printer off", Terminal.powerOffPrinter());
        show("relay on", Terminal.relayOn());
        show("relay off", Terminal.relayOff());

        for (ExportedGpio gpio : ExportedGpio.getAll()) {
            show("GPIO " + gpio.getName(), "input " + gpio.isSupportInput() + ", output " + gpio.isSupportOutput());
        }
        ExportedGpio inOut = ExportedGpio.get("GPIO2");
        show("GPIO2 direction output", inOut.directionOutput());
        inOut.setValue(1);
        show("GPIO2 value", inOut.getValue());

        Wiegand wiegand = new Wiegand();
        wiegand.send(new byte[]{0x0A, 0x1B, 0x2C}, Wiegand.PROTOCOL_26);
        Wiegand.WiegandData card = wiegand.receive();
        show("Wiegand received", card.bits + " bits " + Arrays.toString(card.data));
        // On these machines /dev/wiegand is a plain file: leave none behind.
        //noinspection ResultOfMethodCallIgnored
        new File("/dev/wiegand").delete();

        DeviceSecurityManager security = new DeviceSecurityManager(context);
        show("anti-dismantle type", security.getAntiDismantleType());
        show("anti-dismantle status", security.getAntiDismantleStatus());
        show("door sensor status", security.getDoorSensorStatus());
        show("alarm status", security.getAlarmStatus());
        show("exit button status", security.getExitButtonStatus());
        DeviceSecurityEventListener listener = new DeviceSecurityEventListener() {
            @Override
            public void onAntiDismantleStatusChanged(int prevStatus, int newStatus) {
                show("anti-dismantle changed", prevStatus + " -> " + newStatus);
            }

            @Override
            public void onDoorSensorStatusChanged(int prevStatus, int newStatus) {
                show("door sensor changed", prevStatus + " -> " + newStatus);
            }

            @Override
            public void onAlarmStatusChanged(int prevStatus, int newStatus) {
                show("alarm changed", prevStatus + " -> " + newStatus);
            }

            @Override
            public void onExitButtonStatusChanged(int prevStatus, int newStatus) {
                show("exit button changed", prevStatus + " -> " + newStatus);
            }
        };
        security.registerCallback(listener);
        // The door opens: played on the stand-in of the terminal's security service.
        context.getSystemService(android.security.DeviceSecurityManager.class)
                .setDoorSensorStatus(DeviceSecurityManager.DOOR_SENSOR_STATUS_OPENED);
        security.unregisterCallback(listener);

        WatchdogManager watchdog = new WatchdogManager(context);
        show("watchdog timeout", watchdog.getTimeout());
        watchdog.enable();
        show("watchdog enabled", watchdog.isEnabled());
        watchdog.kick();
        watchdog.disable();
        show("watchdog enabled", watchdog.isEnabled());

        // The log dumper appends on its own thread: wait for the last line, then print the file.
        File log = TerminalSettingsTest.todaysLog("target/bmlog");
        TerminalSettingsTest.waitFor(log, "watchdog enabled: false");
        System.out.println("Today's log, " + log + ":");
        Files.readAllLines(log.toPath()).forEach(System.out::println);
    }
}
