package app.ads;

/**
 * An entry of the more-games list; url is its icon.
 */
public class AdItem {
    public String packageName;
    public String name;
    public String description;
    public String url;
}
