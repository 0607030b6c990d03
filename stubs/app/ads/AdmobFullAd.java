/*
 * load() answers its listener synchronously, before returning, with no network request.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the Google AdMob (Mobile Ads SDK) interstitial: loaded when Settings.admobFullId is
 * set; show() opens a plain labelled placeholder dialog.
 */
public class AdmobFullAd {
    private final NetworkAd ad;

    public AdmobFullAd(Activity activity) {
        ad = new NetworkAd(activity, "AdMob interstitial", NetworkAd.ADMOB_NO_FILL);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(!TextUtils.isEmpty(Settings.admobFullId));
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        ad.show();
    }
}
