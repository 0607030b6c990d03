/*
 * Supplies density, pixel size and orientation to the ad layouts from one static DisplayMetrics.
 * prepare() sets it; until then it is fetched from the application on every call, so the
 * application instance must already exist.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.norladex.star.BaseApplication;

/**
 * Screen measures for the ad layouts. Reads the application's display metrics until prepare()
 * gives an activity's. A large screen has a smallest side of at least 600 dp; a small screen has a
 * smallest side under 320 dp (too narrow for a 320 dp banner).
 */
public class ScreenUtil {
    private static DisplayMetrics metrics;

    public static void prepare(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        if (metrics != null) {
            return metrics;
        }
        return BaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static boolean isLandscape() {
        // Equal width and height count as portrait.
        return getScreenWidth() > getScreenHeight();
    }

    public static boolean isLargeScreen() {
        return smallestSideDp() >= 600;
    }

    public static boolean isSmallScreen() {
        return smallestSideDp() < 320;
    }

    private static float smallestSideDp() {
        DisplayMetrics m = metrics();
        // Pixels divided by density give dp. For example, 1080 px at density 3 gives 360 dp, which
        // is neither large nor small, and 480 px at 1.5 gives exactly 320 dp, which is not small.
        return Math.min(m.widthPixels, m.heightPixels) / m.density;
    }
}
