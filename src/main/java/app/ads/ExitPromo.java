package app.ads;

import com.norladex.star.GameApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The exit dialog's promos: the more-games items, and the exit promo (its cached image, link,
 * package and title) taken from the first promo that is available.
 */
public class ExitPromo {
    private static ExitPromo instance;
    /** The promo the fields were taken from. */
    private PendingAd source;

    public String imagePath;
    public String targetUrl;
    public String targetPkg;
    public String title;

    /** Every game of the more-games themes, theme by theme; empty when there are none. */
    public static List<PromoItem> getPromoItems() {
        List<PromoItem> items = new ArrayList<PromoItem>();
        GameApplication app = GameApplication.getInstance();
        Map<String, List<PromoItem>> themedGames = app.getThemedGames();
        for (String theme : app.getThemeNames()) {
            List<PromoItem> games = themedGames.get(theme);
            if (games != null) {
                items.addAll(games);
            }
        }
        return items;
    }

    /**
     * The exit promo; its fields stay null until GameApplication.getSplashAd() gives a promo, and
     * are taken again once their promo is no longer one of the applied config.
     */
    public static synchronized ExitPromo getInstance() {
        if (instance == null) {
            instance = new ExitPromo();
        }
        if (!GameApplication.getInstance().hasPromo(instance.source)) {
            PendingAd promo = GameApplication.getInstance().getSplashAd();
            if (promo != null) {
                instance.imagePath = cachePath(promo.imageUrl);
                instance.targetUrl = promo.linkUrl;
                instance.targetPkg = promo.packageName;
                instance.title = promo.title;
                instance.source = promo;
            }
        }
        return instance;
    }

    /**
     * The image cache file of url: "img-" plus the hash of its last path segment, or of the whole
     * url when there is no '/' after index 0 (as SplashAdDialog and BaseApplication.cacheImage).
     */
    private static String cachePath(String url) {
        if (url == null) {
            return null;
        }
        String name = url;
        int pos = url.lastIndexOf('/');
        if (pos > 0) {
            name = url.substring(pos + 1);
        }
        return GameApplication.imageCacheDir + File.separator + "img-" + name.hashCode();
    }
}
