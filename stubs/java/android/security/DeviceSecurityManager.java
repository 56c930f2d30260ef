/*
 * Stand-in for the terminal ROM's device security service (anti-dismantle, door sensor, alarm and
 * exit button), which these machines lack. Context.getSystemService returns it through the
 * ContextImpl shadow in stubs/. Besides the members the library calls, it has one call per
 * hardware input, so that a run can play the terminal: each sets the status as the hardware
 * would and tells every registered listener the previous and new status.
 */
package android.security;

import static cn.com.pelnofen.dev.DeviceSecurityManager.ALARM_STATUS_INACTIVATED;
import static cn.com.pelnofen.dev.DeviceSecurityManager.ANTI_DISMANTLE_STATUS_DISASSEMBLED;
import static cn.com.pelnofen.dev.DeviceSecurityManager.ANTI_DISMANTLE_STATUS_NORMAL;
import static cn.com.pelnofen.dev.DeviceSecurityManager.ANTI_DISMANTLE_TYPE_SWITCH;
import static cn.com.pelnofen.dev.DeviceSecurityManager.DOOR_SENSOR_STATUS_CLOSED;
import static cn.com.pelnofen.dev.DeviceSecurityManager.EXIT_BUTTON_STATUS_RELEASED;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceSecurityManager {
    private static final int ANTI_DISMANTLE = 0;
    private static final int DOOR_SENSOR = 1;
    private static final int ALARM = 2;
    private static final int EXIT_BUTTON = 3;

    /** The status of each input at power-on, indexed as above. */
    private final int[] mStatus = {ANTI_DISMANTLE_STATUS_NORMAL, DOOR_SENSOR_STATUS_CLOSED,
            ALARM_STATUS_INACTIVATED, EXIT_BUTTON_STATUS_RELEASED};
    private final List<DeviceSecurityEventListener> mListeners = new CopyOnWriteArrayList<>();

    public int getAntiDismantleType() {
        return ANTI_DISMANTLE_TYPE_SWITCH;
    }

    public int getAntiDismantleStatus() {
        return mStatus[ANTI_DISMANTLE];
    }

    public void resetAntiDismantleStatus() {
        change(ANTI_DISMANTLE, ANTI_DISMANTLE_STATUS_NORMAL);
    }

    public int getDoorSensorStatus() {
        return mStatus[DOOR_SENSOR];
    }

    public int getAlarmStatus() {
        return mStatus[ALARM];
    }

    public int getExitButtonStatus() {
        return mStatus[EXIT_BUTTON];
    }

    public void registerCallback(DeviceSecurityEventListener listener) {
        mListeners.add(listener);
    }

    public void unregisterCallback(DeviceSecurityEventListener listener) {
        mListeners.remove(listener);
    }

    /** The anti-dismantle switch opens: the status stays disassembled until it is reset. */
    public void dismantle() {
        change(ANTI_DISMANTLE, ANTI_DISMANTLE_STATUS_DISASSEMBLED);
    }

    public void setDoorSensorStatus(int status) {
        change(DOOR_SENSOR, status);
    }

    public void setAlarmStatus(int status) {
        change(ALARM, status);
    }

    public void setExitButtonStatus(int status) {
        change(EXIT_BUTTON, status);
    }

    /** Sets the input's status and, when it differs from the previous one, tells the listeners. */
    private synchronized void change(int input, int status) {
        int prev = mStatus[input];
        if (prev == status) {
            return;
        }
        mStatus[input] = status;
        for (DeviceSecurityEventListener listener : mListeners) {
            switch (input) {
                case ANTI_DISMANTLE:
                    listener.onAntiDismantleStatusChanged(prev, status);
                    break;
                case DOOR_SENSOR:
                    listener.onDoorSensorStatusChanged(prev, status);
                    break;
                case ALARM:
                    listener.onAlarmStatusChanged(prev, status);
                    break;
                default:
                    listener.onExitButtonStatusChanged(prev, status);
            }
        }
    }
}
