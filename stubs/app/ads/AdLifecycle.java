/*
 * Lifecycle calls reach no network; back-key permission follows only the shared placeholder
 * dialog.
 */
package app.ads;

import android.app.Activity;

/**
 * Stand-in for the ad networks' activity lifecycle hooks (Chartboost, Vungle and the others'
 * onStart / onResume / onPause / onStop / onDestroy and Chartboost's back-key handling). The
 * stand-in networks need no lifecycle, so the hooks do nothing.
 */
public class AdLifecycle {
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * False while a stand-in ad's placeholder dialog is showing (the back key belongs to the ad),
     * true otherwise.
     */
    public static boolean isBackAllowed() {
        return NetworkAd.shownDialog == null;
    }
}
