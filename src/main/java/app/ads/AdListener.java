package app.ads;

/**
 * Callbacks of an ad (network ad, self banner or splash dialog): loaded, failed to load, closed.
 */
public interface AdListener {
    void onDismissScreen(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdError error);

    void onReceiveAd(Ad ad);
}
