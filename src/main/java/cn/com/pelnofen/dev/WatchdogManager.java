package cn.com.pelnofen.dev;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * This manager provides access to a Watchdog which can restart the system when the system become unresponsive.
 * <p>
 * <strong>Note:</strong> You should just instantiate one object for the whole application.
 */
public final class WatchdogManager {
    /**
     * Every method delegates to this platform service, looked up once in the constructor.
     */
    private android.hardware.WatchdogManager mWatchdogManager = null;

    /**
     * Create a new WatchdogManager instance.
     *
     * @param context The application context.
     */
    public WatchdogManager(@NonNull Context context) {
        mWatchdogManager = context.getSystemService(android.hardware.WatchdogManager.class);
    }

    /**
     * Checks if Watchdog is enabled.
     *
     * @return {@code true} if Watchdog is enabled; {@code false} otherwise
     */
    public boolean isEnabled() {
        return mWatchdogManager.isEnabled();
    }

    /**
     * Enables Watchdog on enable, {@link #disable()} must be called before.
     *
     * If user tend to monitor system health, {@link #kick()} should be called periodically before Watchdog timeout.
     * {@link #getTimeout()} is recommended to get the timeout value.
     * It will cause the system to restart if no {@link #kick()} within the specified time.
     *
     * @see #disable()
     * @see #getTimeout()
     */
    public void enable() {
        // After this call, kick() must come more often than getTimeout() seconds. With a timeout
        // of 60, a gap of 60 seconds or more without a kick restarts the system.
        mWatchdogManager.enable();
    }

    /**
     * Disables Watchdog.
     *
     * This will guarante that the system will not restart.
     * It must be called after {@link #enable()}, otherwise isn't necessary.
     *
     * @see #enable()
     */
    public void disable() {
        // Once the watchdog is enabled, this is the only call here that prevents the restart.
        mWatchdogManager.disable();
    }

    /**
     * @see #enable()
     */
    public void kick() {
        // Each call must land within getTimeout() seconds of the previous one while the watchdog
        // is enabled.
        mWatchdogManager.kick();
    }

    /**
     * Returns the timeout of the Watchdog in seconds.
     *
     * If {@link #enable()} is called previously, user must call {@link #kick()} before timeout.
     *
     * @see #enable()
     * @see #kick()
     *
     * @return timeout value in seconds.
     */
    public int getTimeout() {
        return mWatchdogManager.getTimeout();
    }
}
