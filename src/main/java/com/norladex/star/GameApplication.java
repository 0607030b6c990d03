/*
 * Extends BaseApplication with the game's own state. onCreate sets the static folder paths, the
 * opening ad is picked through the inherited pickPromo(), and the more-games themes are held as a
 * name-to-games map plus an ordered name list. setMoreGamesConfig replaces both collections
 * together, and the getters return the live collections.
 */
package com.norladex.star;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.PendingAd;
import app.ads.PromoItem;

/**
 * The game's Application (named in the manifest): sets the SDK's folders before BaseApplication
 * starts, gives the opening-ad promo and keeps the more-games themes.
 */
public class GameApplication extends BaseApplication {
    /** The app's files folder. */
    public static String baseDir;
    /** The image cache folder ("images" under the app's cache folder). */
    public static String imageCacheDir;

    private Map<String, List<PromoItem>> themedGames = new HashMap<String, List<PromoItem>>();
    private List<String> themeNames = new ArrayList<String>();

    @Override
    public void onCreate() {
        // Both static paths are assigned before super.onCreate(), so anything BaseApplication's
        // startup does already sees them.
        baseDir = getFilesDir().getAbsolutePath();
        File images = new File(getCacheDir(), "images");
        images.mkdirs();
        imageCacheDir = images.getAbsolutePath();
        super.onCreate();
    }

    public static GameApplication getInstance() {
        return (GameApplication) BaseApplication.getInstance();
    }

    /**
     * The promo for the opening ad: the weighted pickPromo(), or null when there is none or the
     * pick fails.
     */
    public PendingAd getSplashAd() {
        try {
            // Any exception from pickPromo(), not only checked ones, turns into null here.
            return pickPromo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the themes from the more-games file {"theme": [{"package", "name", "desc", "icon"}]}.
     * Theme names keep the order they stand in the text; bad text leaves no themes.
     */
    public void setMoreGamesConfig(String json) {
        // The themes are built into fresh locals and assigned only at the end, so the shown themes
        // never mix the old and new text.
        Map<String, List<PromoItem>> games = new HashMap<String, List<PromoItem>>();
        List<String> names = new ArrayList<String>();
        try {
            JSONObject root = new JSONObject(json);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String theme = keys.next();
                JSONArray array = root.optJSONArray(theme);
                // A theme whose value is not an array is dropped. An empty array still gives a
                // theme with no games.
                if (array == null) {
                    continue;
                }
                List<PromoItem> items = new ArrayList<PromoItem>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    if (o == null) {
                        continue;
                    }
                    PromoItem item = new PromoItem();
                    // optString gives "" for a missing key, so an entry without "icon" gets an
                    // empty iconUrl rather than null.
                    item.packageName = o.optString("package");
                    item.name = o.optString("name");
                    item.description = o.optString("desc");
                    item.iconUrl = o.optString("icon");
                    items.add(item);
                }
                games.put(theme, items);
                names.add(theme);
            }
            // The final order comes from JsonKeyComparator over the original text, not from the
            // order keys() returned.
            Collections.sort(names, new JsonKeyComparator(this, json));
        } catch (JSONException e) {
            // Only JSONException is caught here: bad text leaves empty themes, which replace any
            // earlier ones.
            games.clear();
            names.clear();
        }
        themedGames = games;
        themeNames = names;
    }

    /** True when promo is one of the applied config's promos. */
    public boolean hasPromo(PendingAd promo) {
        // contains() uses equals, which PendingAd does not override, so only the very same object
        // matches and an equal copy does not.
        return promoList.contains(promo);
    }

    public Map<String, List<PromoItem>> getThemedGames() {
        return themedGames;
    }

    public List<String> getThemeNames() {
        return themeNames;
    }
}
