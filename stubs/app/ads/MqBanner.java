/*
 * load() answers its listener synchronously, before returning, without any request.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for the MQ ad SDK banner view: a plain labelled placeholder, loaded when Settings.mqId
 * is set.
 */
public class MqBanner extends TextView {
    private final NetworkAd ad;

    public MqBanner(Activity activity) {
        super(activity);
        ad = new NetworkAd(activity, "MQ banner", NetworkAd.NO_FILL);
        ad.dressBanner(this);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(!TextUtils.isEmpty(Settings.mqId));
    }

    public boolean isReady() {
        return ad.isReady();
    }
}
