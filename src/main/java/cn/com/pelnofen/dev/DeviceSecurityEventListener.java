package cn.com.pelnofen.dev;

/**
 * Listener of the status change events of anti-dismantle, door sensor, alarm and exit button.
 *
 * @see DeviceSecurityManager#registerCallback(DeviceSecurityEventListener)
 * @see DeviceSecurityManager#unregisterCallback(DeviceSecurityEventListener)
 */
public interface DeviceSecurityEventListener {
    /**
     * Called when the status of anti-dismantle changed.
     *
     * @param prevStatus The previous status of anti-dismantle.
     * @param newStatus The new status of anti-dismantle.
     *
     * @see DeviceSecurityManager#ANTI_DISMANTLE_STATUS_NORMAL
     * @see DeviceSecurityManager#ANTI_DISMANTLE_STATUS_DISASSEMBLED
     */
    void onAntiDismantleStatusChanged(int prevStatus, int newStatus);

    /**
     * Called when the status of door sensor changed.
     *
     * @param prevStatus The previous status of door sensor.
     * @param newStatus The new status of door sensor.
     *
     * @see DeviceSecurityManager#DOOR_SENSOR_STATUS_CLOSED
     * @see DeviceSecurityManager#DOOR_SENSOR_STATUS_OPENED
     */
    void onDoorSensorStatusChanged(int prevStatus, int newStatus);

    /**
     * Called when the status of alarm changed.
     *
     * @param prevStatus The previous status of alarm.
     * @param newStatus The new status of alarm.
     *
     * @see DeviceSecurityManager#ALARM_STATUS_INACTIVATED
     * @see DeviceSecurityManager#ALARM_STATUS_ACTIVATED
     */
    void onAlarmStatusChanged(int prevStatus, int newStatus);

    /**
     * Called when the status of exit button changed.
     *
     * @param prevStatus The previous status of exit button.
     * @param newStatus The new status of exit button.
     *
     * @see DeviceSecurityManager#EXIT_BUTTON_STATUS_RELEASED
     * @see DeviceSecurityManager#EXIT_BUTTON_STATUS_PRESSED
     */
    void onExitButtonStatusChanged(int prevStatus, int newStatus);
}
