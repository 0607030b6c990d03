package app.ads;

import android.app.Activity;

/**
 * First-run setup of the ad SDK for an activity: screen metrics on every call, the background
 * monitor's schedule once per process.
 */
public class AdInitializer {
    private static boolean schedulerStarted = false;

    public static void init(Activity activity) {
        ScreenUtil.prepare(activity);
        if (!schedulerStarted) {
            schedulerStarted = true;
            new AdScheduler(activity.getApplicationContext()).start();
        }
    }
}
