/*
 * Stand-in for the terminal ROM's hardware watchdog service, which these machines lack.
 * Context.getSystemService returns it through the ContextImpl shadow in stubs/. It keeps the
 * enabled flag and records when the last kick came; it restarts nothing.
 */
package android.hardware;

import android.os.SystemClock;

public class WatchdogManager {
    /** The hardware timeout, in seconds. */
    private static final int TIMEOUT = 60;

    private boolean mEnabled;
    private long mLastKick = -1;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void enable() {
        mEnabled = true;
    }

    public void disable() {
        mEnabled = false;
    }

    public void kick() {
        mLastKick = SystemClock.elapsedRealtime();
    }

    public int getTimeout() {
        return TIMEOUT;
    }

    /** @return the elapsedRealtime of the last kick, or -1 before the first. */
    public long getLastKickTime() {
        return mLastKick;
    }
}
