package cn.com.pelnofen.dev;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * This manager provides the ability to control anti-dismantle and door sensor.
 * <p>
 * <strong>Note:</strong> You should just instantiate one object for the whole application.
 *
 * <p class="note">
 * <b>Tips: </b>
 * <ol>
 * <li>Anti-dismantle is used to detect whether the reader is disassembled.</li>
 * <li>The state of anti-dismantle will be {@link #ANTI_DISMANTLE_STATUS_NORMAL} when it is first powered on. Once it is disassembled,
 * the state of anti-dismantle will change to {@link #ANTI_DISMANTLE_STATUS_DISASSEMBLED}.
 * Only {@link #resetAntiDismantleStatus} can reset the state as {@link #ANTI_DISMANTLE_STATUS_NORMAL}.
 * The state change of anti-dismantle will trigger a {@link DeviceSecurityEventListener#onAntiDismantleStatusChanged} broadcast.</li>
 * <li>Door sensor is used to detect whether the lock is opened or not.</li>
 * </ol>
 * </p>
 */
public final class DeviceSecurityManager {
    // Types of the anti-dismantle detection.
    /** No anti-dismantle */
    public static final int ANTI_DISMANTLE_TYPE_NONE = 0;
    /** Using a switch to detect anti-dismantle event. */
    public static final int ANTI_DISMANTLE_TYPE_SWITCH = 1;
    /** Using a MCU to detect anti-dismantle event. */
    public static final int ANTI_DISMANTLE_TYPE_MCU = 2;
    /** Using a security chip to detect anti-dismantle event. */
    public static final int ANTI_DISMANTLE_TYPE_SECURITY_CHIP = 3;

    // Status of the anti-dismantle detection.
    /** Unknown status of anti-dismantle. */
    public static final int ANTI_DISMANTLE_STATUS_UNKNOWN = 0;
    /** The reader is not disassembled. */
    public static final int ANTI_DISMANTLE_STATUS_NORMAL = 1;
    /** The reader is disassembled. */
    public static final int ANTI_DISMANTLE_STATUS_DISASSEMBLED = 2;

    // Status of the door sensor.
    /** Unknown status of door sensor. */
    public static final int DOOR_SENSOR_STATUS_UNKNOWN = 0;
    /** The lock is close. */
    public static final int DOOR_SENSOR_STATUS_CLOSED = 1;
    /** The lock is open. */
    public static final int DOOR_SENSOR_STATUS_OPENED = 2;

    // Status of the alarm.
    /**  Unknown status of alarm */
    public static final int ALARM_STATUS_UNKNOWN = 0;
    /** The alarm is not activated */
    public static final int ALARM_STATUS_INACTIVATED = 1;
    /** The alarm is activated */
    public static final int ALARM_STATUS_ACTIVATED = 2;

    // Status of the exit button.
    /** Unknown status of exit button */
    public static final int EXIT_BUTTON_STATUS_UNKNOWN = 0;
    /** The button is released */
    public static final int EXIT_BUTTON_STATUS_RELEASED = 1;
    /** The button is pressed */
    public static final int EXIT_BUTTON_STATUS_PRESSED = 2;

    /**
     * All calls delegate to this platform service, looked up once in the constructor and never
     * replaced.
     */
    private android.security.DeviceSecurityManager mDeviceSecurityManager = null;
    /**
     * Maps each caller listener to the platform wrapper built for it, so unregisterCallback can
     * hand the platform the same wrapper object that was registered. Lookups use the listener's
     * equals and hashCode.
     */
    private Map<DeviceSecurityEventListener, android.security.DeviceSecurityEventListener> mMap = null;

    /**
     * Create a new DeviceSecurityManager instance.
     *
     * @param context The application context.
     */
    public DeviceSecurityManager(@NonNull Context context) {
        // getSystemService(Class) returns null when the platform offers no such service, and the
        // methods below then fail with a NullPointerException.
        mDeviceSecurityManager = context.getSystemService(android.security.DeviceSecurityManager.class);
        mMap = new HashMap<>();
    }

    /**
     * Return the type of anti-dismantle device.
     *
     * @return The type of anti-dismantle device.
     *
     * @see #ANTI_DISMANTLE_TYPE_SWITCH
     * @see #ANTI_DISMANTLE_TYPE_MCU
     * @see #ANTI_DISMANTLE_TYPE_SECURITY_CHIP
     * @see #ANTI_DISMANTLE_TYPE_NONE
     */
    public int getAntiDismantleType() {
        return mDeviceSecurityManager.getAntiDismantleType();
    }

    /**
     * Return the status of anti-dismantle.
     *
     * @return The status of anti-dismantle.
     *
     * @see #ANTI_DISMANTLE_STATUS_NORMAL
     * @see #ANTI_DISMANTLE_STATUS_DISASSEMBLED
     */
    public int getAntiDismantleStatus() {
        return mDeviceSecurityManager.getAntiDismantleStatus();
    }

    /**
     * Reset anti-dismantle status to {@link #ANTI_DISMANTLE_STATUS_NORMAL}.
     *
     * @see #ANTI_DISMANTLE_TYPE_SWITCH
     * @see #ANTI_DISMANTLE_TYPE_MCU
     */
    public void resetAntiDismantleStatus() {
        mDeviceSecurityManager.resetAntiDismantleStatus();
    }

    /**
     * Return the status of door sensor.
     *
     * @return The status of door sensor.
     *
     * @see #DOOR_SENSOR_STATUS_CLOSED
     * @see #DOOR_SENSOR_STATUS_OPENED
     */
    public int getDoorSensorStatus() {
        return mDeviceSecurityManager.getDoorSensorStatus();
    }

    /**
     * Return the status of alarm.
     *
     * @return The status of alarm.
     *
     * @see #ALARM_STATUS_INACTIVATED
     * @see #ALARM_STATUS_ACTIVATED
     */
    public int getAlarmStatus() { return mDeviceSecurityManager.getAlarmStatus(); }

    /**
     * Return the status of exit button.
     *
     * @return The status of exit button.
     *
     * @see #EXIT_BUTTON_STATUS_RELEASED
     * @see #EXIT_BUTTON_STATUS_PRESSED
     */
    public int getExitButtonStatus() { return mDeviceSecurityManager.getExitButtonStatus(); }

    /**
     * Register {@link DeviceSecurityEventListener} to receive the status change event of anti-dismantle and door sensor later.
     *
     * @param listener Anti-dismantle and door sensor event listener.
     *
     * @see #unregisterCallback
     * @see DeviceSecurityEventListener#onAntiDismantleStatusChanged
     * @see DeviceSecurityEventListener#onDoorSensorStatusChanged
     */
    public void registerCallback(@NonNull DeviceSecurityEventListener listener) {
        // The map lock covers both the check and the platform registration, so two threads
        // registering one listener cannot create two wrappers.
        synchronized (mMap) {
            // A listener that is already registered is ignored, so a listener registered twice
            // needs only one unregister.
            if (mMap.get(listener) != null) {
                return;
            }
            // The wrapper forwards all four events with the previous and new status unchanged.
            android.security.DeviceSecurityEventListener callback = new android.security.DeviceSecurityEventListener() {
                @Override
                public void onAntiDismantleStatusChanged(int prevStatus, int newStatus) {
                    listener.onAntiDismantleStatusChanged(prevStatus, newStatus);
                }

                @Override
                public void onDoorSensorStatusChanged(int prevStatus, int newStatus) {
                    listener.onDoorSensorStatusChanged(prevStatus, newStatus);
                }

                @Override
                public void onAlarmStatusChanged(int prevStatus, int newStatus) {
                    listener.onAlarmStatusChanged(prevStatus, newStatus);
                }

                @Override
                public void onExitButtonStatusChanged(int prevStatus, int newStatus) {
                    listener.onExitButtonStatusChanged(prevStatus, newStatus);
                }
            };
            mDeviceSecurityManager.registerCallback(callback);
            mMap.put(listener, callback);
        }
    }

    /**
     * Unregister the specified listener.
     *
     * @param listener Anti-dismantle and door sensor event listener.
     */
    public void unregisterCallback(@NonNull DeviceSecurityEventListener listener) {
        // This uses the same lock as registerCallback, so a concurrent register and unregister of
        // one listener keep the map and the platform in step.
        synchronized (mMap) {
            // A listener that is unknown or already removed makes this call do nothing.
            if (mMap.get(listener) != null) {
                mDeviceSecurityManager.unregisterCallback(mMap.get(listener));
                mMap.remove(listener);
            }
        }
    }
}
