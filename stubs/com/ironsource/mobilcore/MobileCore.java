/*
 * init ignores its arguments and contacts nothing. setAdUnitEventListener fires STICKEEZ ready at
 * once, inside the call and even before init. showStickee draws a local label on the decor view,
 * replacing any earlier one, placed by the last setStickeezPosition (TOP_LEFT by default).
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ironSource MobileCore SDK: no service is contacted. The stickee is reported
 * ready as soon as a listener is set, and showStickee adds a plain placeholder view to the
 * activity's decor view at the set position.
 */
public class MobileCore {
    public enum AD_UNITS {
        INTERSTITIAL,
        STICKEEZ
    }

    public enum LOG_TYPE {
        DEBUG,
        PRODUCTION
    }

    public enum EStickeezPosition {
        TOP_LEFT,
        TOP_RIGHT,
        MIDDLE_LEFT,
        MIDDLE_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    private static boolean initialized = false;
    private static EStickeezPosition stickeezPosition = EStickeezPosition.TOP_LEFT;
    private static TextView stickee = null;

    /**
     * Called by MCAdMobPlugin.init; only records that it ran.
     */
    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Applies to the next showStickee.
     */
    public static void setStickeezPosition(EStickeezPosition position) {
        stickeezPosition = position;
    }

    public static void setAdUnitEventListener(AdUnitEventListener listener) {
        listener.onAdUnitEvent(AD_UNITS.STICKEEZ, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
    }

    /**
     * Shows the placeholder; a placeholder shown before is removed first.
     */
    public static void showStickee(Activity activity) {
        if (stickee != null && stickee.getParent() != null) {
            ((ViewGroup) stickee.getParent()).removeView(stickee);
        }
        stickee = new TextView(activity);
        stickee.setText("Stickee");
        stickee.setTextColor(Color.BLACK);
        stickee.setBackgroundColor(Color.YELLOW);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity(stickeezPosition));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(stickee, params);
    }

    private static int gravity(EStickeezPosition position) {
        switch (position) {
            case TOP_RIGHT:
                return Gravity.TOP | Gravity.RIGHT;
            case MIDDLE_LEFT:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case MIDDLE_RIGHT:
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            case BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.LEFT;
            case BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.RIGHT;
            default:
                return Gravity.TOP | Gravity.LEFT;
        }
    }
}
