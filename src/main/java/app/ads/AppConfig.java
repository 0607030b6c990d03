package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two uses of one class. Built with a Context, it is the app's stored state (SharedPreferences
 * "app_config"): ad order, bundle version and contents, last ad, push and active times. Built with
 * the text of the bundle's config.json, it parses the app and ad sources:
 * {"more", "expire" (yyMMdd), "apps": [...], "ads": [...]}.
 */
public class AppConfig {
    private static final String PREFS = "app_config";
    private static final String KEY_ORDER = "order";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_LAST_AD = "last_ad";
    private static final String KEY_LAST_PUSH = "last_push";
    private static final String KEY_LAST_ACTIVE = "last_active";

    private SharedPreferences prefs;
    private String json;
    private List<AdSource> appSources = new ArrayList<AdSource>();
    private List<AdSource> adSources = new ArrayList<AdSource>();

    public AppConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public AppConfig(String json) {
        this.json = json;
    }

    /** Last ad time and last push time become now; the silence start is cleared to -1. */
    public void reset() {
        long now = System.currentTimeMillis();
        prefs.edit()
                .putLong(KEY_LAST_AD, now)
                .putLong(KEY_LAST_PUSH, now)
                .putLong(KEY_LAST_ACTIVE, -1L)
                .apply();
    }

    public int getOrder() {
        return prefs.getInt(KEY_ORDER, 0);
    }

    public void setOrder(int order) {
        prefs.edit().putInt(KEY_ORDER, order).apply();
    }

    /** The version of the last unpacked bundle, "0.0" until one is stored. */
    public String getVersion() {
        return prefs.getString(KEY_VERSION, "0.0");
    }

    public void setVersion(String version) {
        prefs.edit().putString(KEY_VERSION, version).apply();
    }

    /** Stores the comma-joined names the last bundle unpacked. */
    public void setConfigContent(String names) {
        prefs.edit().putString(KEY_CONTENT, names).apply();
    }

    /** The names stored by setConfigContent, or null when none. */
    public String getObsoleteFiles() {
        return prefs.getString(KEY_CONTENT, null);
    }

    public long getLastAdTime() {
        return prefs.getLong(KEY_LAST_AD, 0L);
    }

    public long getLastPushTime() {
        return prefs.getLong(KEY_LAST_PUSH, 0L);
    }

    public void setLastPushTime(long time) {
        prefs.edit().putLong(KEY_LAST_PUSH, time).apply();
    }

    /** The silence start, -1 when none is recorded. */
    public long getLastActiveTime() {
        return prefs.getLong(KEY_LAST_ACTIVE, -1L);
    }

    public void markSilenceStart() {
        prefs.edit().putLong(KEY_LAST_ACTIVE, System.currentTimeMillis()).apply();
    }

    /**
     * Parses config.json into the app and ad sources and sets Settings.moreGamesUrl and
     * Settings.expireDate. Bad text leaves both lists empty.
     */
    public void parse() {
        appSources.clear();
        adSources.clear();
        try {
            JSONObject root = new JSONObject(json);
            Settings.moreGamesUrl = ConfigParser.text(root, "more");
            Settings.expireDate = ConfigParser.text(root, "expire");

            JSONArray apps = root.optJSONArray("apps");
            if (apps != null) {
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject o = apps.optJSONObject(i);
                    if (o != null) {
                        AdSource source = readSource(o);
                        source.priority = o.optInt("priority", 0);
                        source.tags = ConfigParser.strings(o.optJSONArray("tags"));
                        appSources.add(source);
                    }
                }
            }

            JSONArray ads = root.optJSONArray("ads");
            if (ads != null) {
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject o = ads.optJSONObject(i);
                    if (o != null) {
                        adSources.add(readSource(o));
                    }
                }
            }
        } catch (Exception e) {
            appSources.clear();
            adSources.clear();
        }
    }

    private static AdSource readSource(JSONObject o) {
        AdSource source = new AdSource();
        source.packageName = ConfigParser.text(o, "package");
        source.fileName = ConfigParser.text(o, "file");
        source.weight = o.optInt("weight", source.weight);
        source.includeLocales = ConfigParser.text(o, "include");
        source.excludeLocales = ConfigParser.text(o, "exclude");
        source.appId = ConfigParser.text(o, "appId");
        source.appKey = ConfigParser.text(o, "appKey");
        return source;
    }

    public List<AdSource> getAppSources() {
        return appSources;
    }

    public List<AdSource> getAdSources() {
        return adSources;
    }
}
