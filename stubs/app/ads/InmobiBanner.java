/*
 * load() answers its listener synchronously, before returning, with no network request.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the InMobi SDK banner view: a plain labelled placeholder, loaded when
 * Settings.inmobiId is set.
 */
public class InmobiBanner extends TextView {
    private final NetworkAd ad;

    public InmobiBanner(Activity activity) {
        super(activity);
        ad = new NetworkAd(activity, "InMobi banner", NetworkAd.NO_FILL);
        ad.dressBanner(this);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(!TextUtils.isEmpty(Settings.inmobiId));
    }

    public boolean isReady() {
        return ad.isReady();
    }
}
