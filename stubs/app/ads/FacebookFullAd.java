/*
 * load() answers its listener synchronously, before returning, with no network request.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the Facebook Audience Network interstitial: loaded when Settings.fbFullId is set;
 * show() opens a plain labelled placeholder dialog.
 */
public class FacebookFullAd {
    private final NetworkAd ad;

    public FacebookFullAd(Activity activity) {
        ad = new NetworkAd(activity, "Facebook interstitial", NetworkAd.FACEBOOK_NO_FILL);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(!TextUtils.isEmpty(Settings.fbFullId));
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        ad.show();
    }
}
