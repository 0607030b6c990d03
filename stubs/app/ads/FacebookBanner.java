/*
 * load() answers its listener synchronously, before returning, with no network request.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network banner view: a plain labelled placeholder, loaded when
 * Settings.fbId is set.
 */
public class FacebookBanner extends TextView {
    private final NetworkAd ad;

    public FacebookBanner(Activity activity) {
        super(activity);
        ad = new NetworkAd(activity, "Facebook banner", NetworkAd.FACEBOOK_NO_FILL);
        ad.dressBanner(this);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(!TextUtils.isEmpty(Settings.fbId));
    }

    public boolean isReady() {
        return ad.isReady();
    }
}
