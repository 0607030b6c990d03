/*
 * Plain holder of one promo, filled by PendingAdParser from the bundle text.
 * GameApplication.hasPromo matches it by identity, since equals is not overridden.
 */
package app.ads;

/**
 * A promo of the config bundle: the app it advertises, its image and link, and how long it shows.
 */
public class PendingAd {
    public String packageName;
    public String name;
    public String title;
    public String subtitle;
    public String imageUrl;
    public String linkUrl;
    public int showSeconds;
    public String adUnit;
    public String[] installerPackages;
    public String includeLocales;
    public String excludeLocales;
    public String appId;
    public String appKey;
    public int matchCount;
}
