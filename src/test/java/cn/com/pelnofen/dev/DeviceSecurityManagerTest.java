/*
 * Checks the library's DeviceSecurityManager against the security service from
 * Context.getSystemService. The tests drive the service's inputs directly and expect the library's
 * getters to report the same statuses, and its listeners to hear each change once, in call order.
 * The ContextImpl shadow keeps one service per context, so manager and rom share state.
 */
package cn.com.pelnofen.dev;

import static cn.com.pelnofen.dev.DeviceSecurityManager.ALARM_STATUS_ACTIVATED;
import static cn.com.pelnofen.dev.DeviceSecurityManager.ANTI_DISMANTLE_TYPE_SWITCH;
import static cn.com.pelnofen.dev.DeviceSecurityManager.DOOR_SENSOR_STATUS_CLOSED;
import static cn.com.pelnofen.dev.DeviceSecurityManager.DOOR_SENSOR_STATUS_OPENED;
import static cn.com.pelnofen.dev.DeviceSecurityManager.EXIT_BUTTON_STATUS_PRESSED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceSecurityManagerTest {
    private DeviceSecurityManager manager;
    /**
     * The service itself, used to play hardware inputs that the library only reads.
     */
    private android.security.DeviceSecurityManager rom;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        manager = new DeviceSecurityManager(context);
        rom = context.getSystemService(android.security.DeviceSecurityManager.class);
    }

    /**
     * Statuses in a fixed order (anti-dismantle, door sensor, alarm, exit button); the tests
     * expect 1 for every input at power-on and 2 once it changes.
     */
    private int[] statuses() {
        return new int[]{manager.getAntiDismantleStatus(), manager.getDoorSensorStatus(),
                manager.getAlarmStatus(), manager.getExitButtonStatus()};
    }

    @Test
    public void gettersFollowTheHardwareAndResetRestoresAntiDismantle() {
        assertEquals(ANTI_DISMANTLE_TYPE_SWITCH, manager.getAntiDismantleType());
        assertArrayEquals(new int[]{1, 1, 1, 1}, statuses());
        rom.setDoorSensorStatus(DOOR_SENSOR_STATUS_OPENED);
        assertArrayEquals(new int[]{1, 2, 1, 1}, statuses());
        rom.setExitButtonStatus(EXIT_BUTTON_STATUS_PRESSED);
        assertArrayEquals(new int[]{1, 2, 1, 2}, statuses());
        // Dismantling sets anti-dismantle to 2 and leaves the other three inputs as they were.
        rom.dismantle();
        assertArrayEquals(new int[]{2, 2, 1, 2}, statuses());
        // Only anti-dismantle has a reset; door and exit button stay at 2 after it.
        manager.resetAntiDismantleStatus();
        assertArrayEquals(new int[]{1, 2, 1, 2}, statuses());
    }

    @Test
    public void registeredListenerIsToldEachEventOnce() {
        Recorder recorder = new Recorder();
        manager.registerCallback(recorder);
        // Registering the same listener twice must still yield one callback per change.
        manager.registerCallback(recorder);
        rom.dismantle();
        rom.setDoorSensorStatus(DOOR_SENSOR_STATUS_OPENED);
        rom.setAlarmStatus(ALARM_STATUS_ACTIVATED);
        rom.setExitButtonStatus(EXIT_BUTTON_STATUS_PRESSED);
        // Each change reaches the listener synchronously, so the recorded order is the call order;
        // the reset adds a fifth event, 2 back to 1.
        manager.resetAntiDismantleStatus();
        assertEquals(List.of("antiDismantle 1>2", "door 1>2", "alarm 1>2", "exitButton 1>2", "antiDismantle 2>1"),
                recorder.events);
    }

    @Test
    public void unregisteredListenerIsToldNothing() {
        Recorder recorder = new Recorder();
        manager.registerCallback(recorder);
        manager.registerCallback(recorder);
        // Unregistering a listener that was never registered must neither fail nor remove the
        // recorder.
        manager.unregisterCallback(new Recorder());
        rom.setDoorSensorStatus(DOOR_SENSOR_STATUS_OPENED);
        manager.unregisterCallback(recorder);
        // Closing the door still changes the status, but the unregistered recorder must hear
        // nothing.
        rom.setDoorSensorStatus(DOOR_SENSOR_STATUS_CLOSED);
        assertEquals(List.of("door 1>2"), recorder.events);
    }

    /**
     * Turns each callback into text naming the input with its previous and new status, so one list
     * equality checks content and order.
     */
    private static class Recorder implements DeviceSecurityEventListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAntiDismantleStatusChanged(int prevStatus, int newStatus) {
            events.add("antiDismantle " + prevStatus + ">" + newStatus);
        }

        @Override
        public void onDoorSensorStatusChanged(int prevStatus, int newStatus) {
            events.add("door " + prevStatus + ">" + newStatus);
        }

        @Override
        public void onAlarmStatusChanged(int prevStatus, int newStatus) {
            events.add("alarm " + prevStatus + ">" + newStatus);
        }

        @Override
        public void onExitButtonStatusChanged(int prevStatus, int newStatus) {
            events.add("exitButton " + prevStatus + ">" + newStatus);
        }
    }
}
