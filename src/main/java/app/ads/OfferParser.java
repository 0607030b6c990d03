/*
 * Turns one offer's JSON text into an OfferEntry: construct it with the text, call parse(), then
 * read getOffer(). Each parse() rebuilds the result from the same text.
 */
package app.ads;

import org.json.JSONObject;

/**
 * Reads an offer file of the config bundle: {"package", "title", "subtitle", "url", "include",
 * "exclude"}.
 */
public class OfferParser {
    private final String json;
    private OfferEntry offer;

    public OfferParser(String json) {
        this.json = json;
    }

    public void parse() {
        // Cleared first so that a failing parse never leaves an older offer visible.
        offer = null;
        try {
            JSONObject o = new JSONObject(json);
            OfferEntry entry = new OfferEntry();
            entry.packageName = ConfigParser.text(o, "package");
            entry.title = ConfigParser.text(o, "title");
            entry.subtitle = ConfigParser.text(o, "subtitle");
            entry.url = ConfigParser.text(o, "url");
            entry.includeLocales = ConfigParser.text(o, "include");
            entry.excludeLocales = ConfigParser.text(o, "exclude");
            // Assigned only after every field is read, so getOffer() sees either a complete entry
            // or null.
            offer = entry;
        } catch (Exception e) {
            offer = null;
        }
    }

    /** The parsed offer, null before parse() or for bad text. */
    public OfferEntry getOffer() {
        return offer;
    }
}
