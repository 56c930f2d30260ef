/*
 * Stand-in for the listener of the terminal ROM's device security service, which these machines
 * lack. See DeviceSecurityManager beside it.
 */
package android.security;

public interface DeviceSecurityEventListener {
    void onAntiDismantleStatusChanged(int prevStatus, int newStatus);

    void onDoorSensorStatusChanged(int prevStatus, int newStatus);

    void onAlarmStatusChanged(int prevStatus, int newStatus);

    void onExitButtonStatusChanged(int prevStatus, int newStatus);
}
