package app.ads;

import android.util.Log;

/**
 * The SDK's debug log: off by default, switched on by the "debug" online parameter.
 */
public class Logger {
    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    /** Writes msg under tag to the Android log when logging is on. */
    public static void log(String msg, String tag) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
