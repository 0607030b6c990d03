/*
 * Plain holder of one offer, filled by OfferParser and read by PushLauncher to build the offer
 * notification.
 */
package app.ads;

/**
 * An offer of the config bundle, shown as a push: the app, its texts and its image url.
 */
public class OfferEntry {
    public String packageName;
    public String title;
    public String subtitle;
    public String url;
    public String includeLocales;
    public String excludeLocales;
    public String appId;
    public String appKey;
}
