/*
 * load() answers its listener synchronously, before returning, with no network request.
 */
package app.ads;

import android.app.Activity;

/**
 * Stand-in for the Chartboost SDK interstitial: loaded when a non-empty Settings.chartboostIds is
 * set; show() opens a plain labelled placeholder dialog.
 */
public class ChartboostFullAd {
    private final NetworkAd ad;

    public ChartboostFullAd(Activity activity) {
        ad = new NetworkAd(activity, "Chartboost interstitial", NetworkAd.NO_FILL);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(Settings.chartboostIds != null && Settings.chartboostIds.length > 0);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        ad.show();
    }
}
