package app.ads;

/**
 * One weighted source: an ad network of the online parameters, or an app or ad entry of the
 * config bundle's config.json.
 */
public class AdSource {
    public String network;
    public int weight = 1;
    public int prevWeight;
    public int matchCount;
    public int priority;
    public String[] tags;
    public String packageName;
    public String fileName;
    public String appId;
    public String appKey;
    public String title;
    public String subtitle;
    public String includeLocales;
    public String excludeLocales;
}
