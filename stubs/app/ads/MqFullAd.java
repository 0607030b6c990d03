/*
 * load() answers its listener synchronously, before returning, without any request.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the MQ ad SDK interstitial: loaded when Settings.mqFullId is set; show() opens a
 * plain labelled placeholder dialog.
 */
public class MqFullAd {
    private final NetworkAd ad;

    public MqFullAd(Activity activity) {
        ad = new NetworkAd(activity, "MQ interstitial", NetworkAd.NO_FILL);
    }

    public void setListener(AdListener listener) {
        ad.setListener(listener);
    }

    public void load() {
        ad.load(!TextUtils.isEmpty(Settings.mqFullId));
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        ad.show();
    }
}
