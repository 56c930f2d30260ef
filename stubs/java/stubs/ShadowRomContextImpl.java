/*
 * Stand-in for the terminal ROM's registration of its two system services, which these machines
 * lack: a shadow of android.app.ContextImpl that makes Context.getSystemService(Class) answer the
 * stand-in DeviceSecurityManager and WatchdogManager, one of each per context, and leaves every
 * other service to Robolectric.
 */
package stubs;

import android.app.SystemServiceRegistry;
import android.hardware.WatchdogManager;
import android.security.DeviceSecurityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowRomContextImpl extends ShadowContextImpl {
    private static final String DEVICE_SECURITY_SERVICE = "device_security";
    private static final String WATCHDOG_SERVICE = "watchdog";

    private DeviceSecurityManager mDeviceSecurityManager;
    private WatchdogManager mWatchdogManager;

    @Implementation
    protected String getSystemServiceName(Class<?> serviceClass) {
        if (serviceClass == DeviceSecurityManager.class) {
            return DEVICE_SECURITY_SERVICE;
        }
        if (serviceClass == WatchdogManager.class) {
            return WATCHDOG_SERVICE;
        }
        return SystemServiceRegistry.getSystemServiceName(serviceClass);
    }

    @Implementation
    @Override
    protected synchronized Object getSystemService(String name) {
        if (DEVICE_SECURITY_SERVICE.equals(name)) {
            if (mDeviceSecurityManager == null) {
                mDeviceSecurityManager = new DeviceSecurityManager();
            }
            return mDeviceSecurityManager;
        }
        if (WATCHDOG_SERVICE.equals(name)) {
            if (mWatchdogManager == null) {
                mWatchdogManager = new WatchdogManager();
            }
            return mWatchdogManager;
        }
        return super.getSystemService(name);
    }
}
