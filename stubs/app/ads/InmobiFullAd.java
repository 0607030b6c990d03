/*
 * load() answers its listener synchronously, before returning, with no network request.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the InMobi SDK interstitial: loaded when Settings.inmobiFullId is set; show() opens
 * a plain labelled placeholder dialog.
 */
public class InmobiFullAd {
    private final NetworkAd ad;

    public InmobiFullAd(Activity activity) {
        ad = new NetworkAd(activity, "InMobi interstitial", NetworkAd.NO_FILL);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(!TextUtils.isEmpty(Settings.inmobiFullId));
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        ad.show();
    }
}
