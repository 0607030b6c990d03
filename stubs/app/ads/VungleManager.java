/*
 * An ad counts as ready with no download: init plus a set vungleId suffices.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the Vungle video SDK: ready once initialised while Settings.vungleId is set;
 * playAd() opens a plain labelled placeholder dialog on the activity given to init.
 */
public class VungleManager {
    private static VungleManager instance = null;
    private Activity activity = null;

    public static synchronized VungleManager getInstance() {
        if (instance == null) {
            instance = new VungleManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isAdReady() {
        return activity != null && !TextUtils.isEmpty(Settings.vungleId);
    }

    /**
     * Does nothing while not ready.
     */
    public void playAd() {
        if (isAdReady()) {
            NetworkAd.showPlaceholder(activity, "Vungle video", null);
        }
    }
}
