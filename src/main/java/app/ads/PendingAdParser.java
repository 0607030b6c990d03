/*
 * Turns one promo's JSON text into a PendingAd: construct it, call parse(), then read
 * getPendingAd(). Any exception while reading yields null rather than a partial promo.
 */
package app.ads;

import org.json.JSONObject;

/**
 * Reads a promo file of the config bundle: {"package", "name", "title", "subtitle", "image",
 * "link", "seconds", "unit", "installers": [...], "include", "exclude"}.
 */
public class PendingAdParser {
    private final String json;
    private PendingAd pendingAd;

    public PendingAdParser(String json) {
        this.json = json;
    }

    public void parse() {
        // Reset first so that a failed parse does not return the promo of an earlier call.
        pendingAd = null;
        try {
            JSONObject o = new JSONObject(json);
            PendingAd ad = new PendingAd();
            ad.packageName = ConfigParser.text(o, "package");
            ad.name = ConfigParser.text(o, "name");
            ad.title = ConfigParser.text(o, "title");
            ad.subtitle = ConfigParser.text(o, "subtitle");
            ad.imageUrl = ConfigParser.text(o, "image");
            ad.linkUrl = ConfigParser.text(o, "link");
            // optInt gives 0 when "seconds" is missing or not a number, so {"seconds":"x"} reads
            // as 0 while {"seconds":"5"} reads as 5.
            ad.showSeconds = o.optInt("seconds", 0);
            ad.adUnit = ConfigParser.text(o, "unit");
            // A missing or non-array "installers" reaches ConfigParser.strings as null.
            ad.installerPackages = ConfigParser.strings(o.optJSONArray("installers"));
            ad.includeLocales = ConfigParser.text(o, "include");
            ad.excludeLocales = ConfigParser.text(o, "exclude");
            pendingAd = ad;
        } catch (Exception e) {
            pendingAd = null;
        }
    }

    /** The parsed promo, null before parse() or for bad text. */
    public PendingAd getPendingAd() {
        return pendingAd;
    }
}
