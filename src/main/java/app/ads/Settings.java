/*
 * Plain public static fields with no locking, shared by the whole ad SDK: the online parameters
 * and the config bundle write them, and the ad flows read them. Being static, the values outlive
 * activities, and the tests put them back through StaticState.reset.
 */
package app.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static settings of the ad SDK. The online parameters (ad_ctrl, ad_ids, op_ctrl, ...) and the
 * config bundle write them; the ad flows read them.
 */
public class Settings {
    // switched off by BaseApplication before onCreate
    public static boolean showAds = true;
    public static boolean showBanners = true;
    public static boolean showOffers = true;

    // switches of the ad flows
    public static boolean adCacheEnabled = true;
    public static boolean selfAdEnabled = true;
    public static boolean onlineEnabled = true;
    public static boolean useAdmobFallback = false;
    public static boolean mobileCoreEnabled = false;
    public static int facebookFlag = 0;

    // state
    public static boolean initialized = false;
    public static boolean initDone = false;
    public static boolean configLoaded = false;
    public static boolean bannerLayoutCreated = false;
    public static int ngsShowCount = 0;

    // ad_ctrl
    public static String[] tags = null;
    /**
     * In milliseconds: the default of 60000 is one minute.
     */
    public static long adDelayMs = 60000L;
    public static Map<Integer, String> adSchedule = new HashMap<Integer, String>();

    // ad_ids / cn_ad_ids
    public static String admobId = null;
    public static String admobFullId = null;
    public static String fbId = null;
    public static String fbFullId = null;
    public static String inmobiId = null;
    public static String inmobiFullId = null;
    public static String[] chartboostIds = null;
    public static String mqAppId = null;
    public static String mqId = null;
    public static String mqFullId = null;
    public static String vungleId = null;

    // op_ctrl
    public static String launchMode = "1";
    public static String myBannerCtrl = null;
    /**
     * Exit dialog type. In the tests, 102 lists the more games and 103 shows the listed promo with
     * a more-games button. 102 without games, or the unknown 104, asks a plain confirmation
     * instead.
     */
    public static int exitAdId = 101;

    // region switches of ngs_ctrl / banner_ctrl
    public static String ngsSetting = "1";
    public static String bannerSetting = "1";
    /**
     * In milliseconds: the default is five seconds.
     */
    public static long bannerRefreshMillis = 5000L;

    // the ad networks of the last pick
    public static List<AdSource> adCandidates = null;
    public static List<AdSource> adSources = new ArrayList<AdSource>();

    // config bundle
    public static String moreGamesUrl = null;
    public static String expireDate = null;
}
