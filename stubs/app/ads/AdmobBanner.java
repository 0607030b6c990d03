/*
 * load() answers its listener synchronously, before returning, with no network request.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the Google AdMob (Mobile Ads SDK) banner view: a plain labelled placeholder, loaded
 * when Settings.admobId is set.
 */
public class AdmobBanner extends TextView {
    private final NetworkAd ad;

    public AdmobBanner(Activity activity) {
        super(activity);
        ad = new NetworkAd(activity, "AdMob banner", NetworkAd.ADMOB_NO_FILL);
        ad.dressBanner(this);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(!TextUtils.isEmpty(Settings.admobId));
    }

    public boolean isReady() {
        return ad.isReady();
    }
}
