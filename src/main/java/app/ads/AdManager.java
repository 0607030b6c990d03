/*
 * Drives full-screen and banner ads from several networks, plus self-promotion dialogs, through
 * static fields shared across its methods, so one activity at a time is served. init stores the
 * activity and requests an online config update. When banners are switched on, it also posts
 * message 120 to the handler. That message polls for a network, then loads full ads, creates
 * banner views and starts a fixed-rate banner refresh timer. Full-screen requests enter through
 * showFullAd or showNgsAd, which pick a network from remote settings and fall back through the
 * other ready networks and finally to a self ad. Dismissing any full ad posts message 119, which
 * reloads the full ads and shows the banner overlay again.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.plugin.MCAdMobPlugin;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.norladex.star.BaseApplication;
import com.norladex.star.GameApplication;
import com.norladex.star.SDK;
import com.norladex.star.ads.AdBannerType;
import com.norladex.star.ads.dialog.listener.OnExitListener;
import com.norladex.star.ads.dialog.listener.OnMoreListener;
import com.norladex.star.ads.dialog.listener.OnNoListener;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AdManager
{
    /**
     * The activity that config lookups, dialogs and UI-thread hops use. init sets it, and several
     * methods read it instead of their own activity parameter, so it must be set before they run.
     */
    public static Activity activity = null;
    public static boolean adEnabled = false;

    public static boolean chartboostStarted = false;
    public static long lastAdTime = -1;
    /**
     * Name of the source now showing: a network name while bannerContainer holds that network's
     * view, "self" after the self container is shown, and null at start and after release. The
     * show*BannerView methods skip re-adding a view when the name already matches.
     */
    static String currentBannerName = null;
    /**
     * These three views are built once by showBannerLayout and stay null until then. The banner
     * show paths dereference them directly, so checkBannerRefresh checks rootLayout and
     * bannerContainer before choosing a banner.
     */
    public static RelativeLayout bannerContainer = null;
    public static RelativeLayout selfBannerContainer = null;
    public static RelativeLayout rootLayout = null;
    static boolean showBannerOnResume = true;
    public static AdmobBanner admobBanner = null;
    public static FacebookBanner facebookBanner = null;
    public static MqBanner mqBanner = null;
    public static InmobiBanner inmobiBanner = null;
    public static SelfBanner selfBanner = null;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first
     * initializes AdManager. Worker threads and timers post message codes here so the work runs on
     * that thread.
     */
    public static Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // start all
                case 121:
                    initApp();
                    break;

                // load
                case 120:
                    startAdTimer();
                    break;
                // refresh
                case 119:
                    // Message 119 comes from each full ad's dismiss callback: it creates or
                    // reloads whichever full ads are missing or not ready, then makes the overlay
                    // visible again.
                    refreshFullAds(activity);
                    if (showBannerOnResume)
                    {
                        showBanner();
                    }
                    break;
                // Posted two seconds after showOpeningAd's image branch builds the splash overlay;
                // splashLayout and fadeAnimation are assigned there before that delay thread
                // starts.
                case 109:
                    splashLayout.startAnimation(fadeAnimation);
                    break;
                // Posted 300 ms after an mq choice. Readiness is checked here on the handler
                // thread, and a missing or not-ready mq ad shows the self ad instead; for
                // showNextAd's mq pick this is the only readiness check.
                case 124:
                    if (mqFullAd != null && mqFullAd.isReady())
                    {
                        noop();
                        mqFullAd.show();
                    }
                    else
                    {
                            showSelfAd();
                    }

                    break;
            }
        }
    };
    /**
     * Only setBannerVisible writes it and only isBannerVisible reads it; showBanner and hideBanner
     * change rootLayout visibility without touching it.
     */
    private static boolean bannerShown = false;

    /**
     * Banner failure counters, incremented in each banner's failure callback. The post-increment
     * compared against 3 lets failures one to three trigger a reload, and later failures do
     * nothing. Nothing in this class resets them, and release keeps them.
     */
    static int admobBannerErrors = 0;
    static int facebookBannerErrors = 0;
    static int mqBannerErrors = 0;
    static int inmobiBannerErrors = 0;

    /**
     * Promo picked by showSelfAd or showOpeningAd. It is cleared only after
     * SplashAdDialog.showPending shows it, so a picked promo without an image stays set while the
     * regular dialog is shown.
     */
    public static PendingAd pendingAd = null;

    public static AdmobFullAd admobFullAd = null;
    public static FacebookFullAd facebookFullAd = null;
    public static InmobiFullAd inmobiFullAd = null;
    public static MqFullAd mqFullAd = null;
    public static ChartboostFullAd chartboostFullAd = null;
    /**
     * Same post-increment budget as the banner counters, but compared against 2: only the first
     * two failures of each full ad trigger a reload.
     */
    static int admobFullErrors = 0;
    static int facebookFullErrors = 0;
    static int mqFullErrors = 0;
    static int inmobiFullErrors = 0;
    static int chartboostErrors = 0;
    /**
     * Network chosen by the last showNgsAd. It keeps its value when pickAdNetwork throws, and
     * release nulls it.
     */
    private static String gameAdName = null;

    /**
     * Counts showFullAd calls with n == 1 outside the China region; pickAdOrder compares it with
     * the threshold in the ad_ctrl ngsorder setting.
     */
    private static int orderCounter = 0;
    /**
     * initApp posts message 120 only while this is false and then sets it; startBannerIfEnabled
     * sets it without checking it.
     */
    public static boolean bannerStarted = false;
    static boolean exitDialogShowing = false;
    /** The refresh timer startBannerTimer started last; the activity's destroy cancels it. */
    private static Timer bannerTimer = null;

    /**
     * Swaps the admob view into bannerContainer and hides the self container. When admob is
     * already the current name nothing changes, so repeated refresh ticks do not re-add the view.
     * Both containers must already exist.
     */
    private static void showAdmobBannerView(final Activity activity)
    {
        if (!"admob".equals(currentBannerName))
        {
            bannerContainer.removeAllViews();
            bannerContainer.addView(admobBanner);

            bannerContainer.setVisibility(View.VISIBLE);
            selfBannerContainer.setVisibility(View.GONE);
            currentBannerName = "admob";
        }
    }

    /**
     * Builds the admob banner and starts loading it without attaching it; a view is placed only
     * later, by showAdmobBannerView, once isReady reports true. refreshBannerNetworks calls this
     * only while admobBanner is null and Settings.admobId is non-empty.
     */
    static void createAdmobBanner(final Activity activity)
    {
        admobBanner = new AdmobBanner(activity);
        admobBanner.setListener(new AdListener() {
            public void onDismissScreen(final Ad ad) {
            }

            public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                // Only error codes 0 and 2 trigger a reload; other codes and a null error are only
                // logged. Example: a first failure with code 2 reloads, while a fourth failure is
                // ignored without a log line.
                if (AdManager.admobBannerErrors++ < 3) {
                    if (error != null) {
                        if ((error.errorCode == 0 || error.errorCode == 2) && AdManager.admobBanner != null) {
                            AdManager.admobBanner.load();
                        }
                        Logger.log("Admob banner Receive Ad Error! errorCode=" + error.errorCode, "  banner_check  ");
                    }
                    else {
                        Logger.log("Admob banner Receive Ad Error! errorCode is Null", "banner_check   ");
                    }
                }
            }

            public void onReceiveAd(final Ad ad) {
                Logger.log("AdMob banner load Success", "banner_check ");
            }
        });
        AdManager.admobBanner.load();
    }

    static void createFacebookBanner(final Activity activity) {
        // When facebook is disabled nothing is built and facebookBanner stays null, so the next
        // refreshBannerNetworks run calls this again.
        if (AdConfig.isEnabled("facebook")) {
            AdManager.facebookBanner = new FacebookBanner(activity);
            AdManager.facebookBanner.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                    if (AdManager.facebookBannerErrors++ < 3) {
                        if (error != null) {
                            // Reloads only for codes 1000, 2000 and 2001; any other code is logged
                            // without a retry.
                            if ((error.errorCode == 1000 || error.errorCode == 2000 || error.errorCode == 2001) && AdManager.facebookBanner != null) {
                                AdManager.facebookBanner.load();
                            }
                            Logger.log("Facebook Banner Receive Ad Error! errorCode=" + error.errorCode, "banner_check   ");
                        }
                        else {
                            Logger.log("Facebook Banner Receive Ad Error! errorCode is Null", " banner_check ");
                        }
                    }
                }

                public void onReceiveAd(final Ad ad) {
                    Logger.log("Facebook banner load Success", "banner_check ");
                }
            });
            AdManager.facebookBanner.load();
        }
    }

    /**
     * Built without an enabled-flag check; refreshBannerNetworks requires only an mq entry in the
     * banner list and a non-empty Settings.mqId.
     */
    static void createMqBanner(final Activity activity) {
        (AdManager.mqBanner = new MqBanner(activity)).setListener(new AdListener() {
            public void onDismissScreen(final Ad ad) {
            }

            public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                // Unlike admob and facebook, mq retries on any failure within the three-failure
                // budget, with no error-code check and no log.
                if (AdManager.mqBannerErrors++ < 3 && AdManager.mqBanner != null) {
                    AdManager.mqBanner.load();
                }
            }

            public void onReceiveAd(final Ad ad) {
                Logger.log("MQ banner load Success", "banner_check ");
            }
        });
        AdManager.mqBanner.load();
    }

    static void createInmobiBanner(final Activity activity) {
        // On small screens the inmobi banner is never built, so inmobiBanner stays null and
        // startBannerChain passes over it.
        if (AdConfig.isEnabled("inmobi") && !ScreenUtil.isSmallScreen()) {
            AdManager.inmobiBanner = new InmobiBanner(activity);
            AdManager.inmobiBanner.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                    if (AdManager.inmobiBannerErrors++ < 3 && AdManager.inmobiBanner != null) {
                        AdManager.inmobiBanner.load();
                    }
                }

                public void onReceiveAd(final Ad ad) {
                    Logger.log("Inmobi banner load Success", "banner_check ");
                }
            });
            AdManager.inmobiBanner.load();
        }
    }

    /**
     * noSelfBanner starts true, so a missing or unparsable config builds none. With a
     * config, the banner is built unless its "self" value is exactly "-1". Example: {"self":"-1"}
     * builds nothing; {"self":"2"} or no "self" key builds one. China reads cn_b_ctrl, other
     * regions read banner_ctrl.
     */
    private static void createSelfBanner(final Activity activity) {
        boolean noSelfBanner = true;
        if (RegionHelper.getInstance().isChinaRegion()) {
            final Map<String, String> parse = ConfigParser.parse(UMGameAgent.getConfigParams(AdManager.activity, "cn_b_ctrl"));
            if (parse != null) {
                noSelfBanner = "-1".equals(parse.get("self"));
            }
        }
        else {
            final Map<String, String> parse = ConfigParser.parse(UMGameAgent.getConfigParams(AdManager.activity, "banner_ctrl"));
            if (parse != null) {
                noSelfBanner = "-1".equals(parse.get("self"));
            }
        }
        if (!noSelfBanner) {
            AdManager.selfBanner = new SelfBanner(activity);
            AdManager.selfBanner.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                }

                public void onReceiveAd(final Ad ad) {
                }
            });
            AdManager.selfBanner.load();
            // Each call builds a new SelfBanner and replaces the container's content, so every
            // refresh tick that lands on self loads a fresh one.
            AdManager.selfBannerContainer.removeAllViews();
            AdManager.selfBannerContainer.addView(AdManager.selfBanner);
            AdManager.selfBannerContainer.setVisibility(View.VISIBLE);
            AdManager.bannerContainer.setVisibility(View.GONE);
        }
    }

    private static void createAdmobFullAd(final Activity activity) {
        // Dismissal posts message 119 so the handler reloads full ads and restores the banner
        // overlay. Failures reload only for codes 0 and 2, and only within the first two failures.
        AdManager.admobFullAd = new AdmobFullAd(activity);
        AdManager.admobFullAd.setListener(new AdListener() {
            public void onDismissScreen(final Ad ad) {
                AdManager.handler.sendEmptyMessage(119);
            }

            public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                if (AdManager.admobFullErrors++ < 2) {
                    if (error != null) {
                        if ((error.errorCode == 0 || error.errorCode == 2) && AdManager.admobFullAd != null) {
                            AdManager.admobFullAd.load();
                        }
                        Logger.log("Admob Full Receive Ad Error! errorCode=" + error.errorCode, "initGameAd_AM   ");
                    }
                    else {
                        Logger.log("Admob Full Receive Ad Error! errorCode is Null", "initGameAd_AM   ");
                    }
                }
            }

            public void onReceiveAd(final Ad ad) {
                Logger.log("Admob Full Ad Load Success!", " Admob ");
            }
        });
        AdManager.admobFullAd.load();
    }

    private static void createFacebookFullAd(final Activity activity) {
        // With an empty Settings.fbFullId nothing is built. refreshFullAds calls this again on
        // each run while facebookFullAd is null, so the ad is created once the ID is set.
        if (!TextUtils.isEmpty(Settings.fbFullId)) {
            AdManager.facebookFullAd = new FacebookFullAd(activity);
            AdManager.facebookFullAd.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                    AdManager.handler.sendEmptyMessage(119);
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                    // Reloads for the same three codes as the facebook banner, but within the
                    // two-failure budget.
                    if (AdManager.facebookFullErrors++ < 2) {
                        if (error != null) {
                            if ((error.errorCode == 1000 || error.errorCode == 2000 || error.errorCode == 2001) && AdManager.facebookFullAd != null) {
                                AdManager.facebookFullAd.load();
                            }
                            Logger.log("Facebook Full Receive Ad Error! errorCode=" + error.errorCode, "initGameAd_FB   ");
                        }
                        else {
                            Logger.log("Facebook Full Receive Ad Error! errorCode is Null", "initGameAd_FB   ");
                        }
                    }
                }

                public void onReceiveAd(final Ad ad) {
                    Logger.log("Facebook Full Ad Load Success!", " Facebook ");
                }
            });
            AdManager.facebookFullAd.load();
        }
    }

    private static void createMqFullAd(final Activity activity) {
        // With an empty Settings.mqFullId mqFullAd stays null. Message 124 then shows the self ad
        // whenever mq is chosen.
        if (!TextUtils.isEmpty(Settings.mqFullId)) {
            AdManager.mqFullAd = new MqFullAd(activity);
            AdManager.mqFullAd.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                    AdManager.handler.sendEmptyMessage(119);
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                    if (AdManager.mqFullErrors++ < 2 && AdManager.mqFullAd != null) {
                        AdManager.mqFullAd.load();
                    }
                }

                public void onReceiveAd(final Ad ad) {
                    Logger.log("MQ Full Ad Load Success!", " MQ ");
                }
            });
            AdManager.mqFullAd.load();
        }
    }

    private static void createInmobiFullAd(final Activity activity) {
        // Needs both the inmobi flag and a non-empty ID; refreshFullAds checks the flag too, while
        // showNgsAd checks the flag again before showing.
        if (AdConfig.isEnabled("inmobi") && !TextUtils.isEmpty(Settings.inmobiFullId)) {
            AdManager.inmobiFullAd = new InmobiFullAd(activity);
            AdManager.inmobiFullAd.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                    AdManager.handler.sendEmptyMessage(119);
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                    if (AdManager.inmobiFullErrors++ < 2 && AdManager.inmobiFullAd != null) {
                        AdManager.inmobiFullAd.load();
                    }
                }

                public void onReceiveAd(final Ad ad) {
                    Logger.log("Inmobi Full Ad Load Success!", " Inmobi ");
                }
            });
            AdManager.inmobiFullAd.load();
        }
    }

    /**
     * For each network, creates the full ad when it is missing and reloads it when it is present
     * but not ready; a ready ad is left alone. Facebook, inmobi and chartboost are gated by their
     * enabled flags here, while admob and mq are not. It shares the class lock with
     * createChartboostFullAd.
     */
    static synchronized void refreshFullAds(Activity activity) {
        if (admobFullAd != null) {
            if (!admobFullAd.isReady()) {
                admobFullAd.load();
            }
        } else {
            createAdmobFullAd(activity);
        }
        if (AdConfig.isEnabled("facebook")) {
            if (facebookFullAd != null) {
                if (facebookFullAd.isReady() == false) {
                    facebookFullAd.load();
                }
            } else {
                createFacebookFullAd(activity);
            }
        }
        if (AdConfig.isEnabled("inmobi")) {
            if (inmobiFullAd != null) {
                if (!inmobiFullAd.isReady()) {
                    inmobiFullAd.load();
                }
            } else {
                createInmobiFullAd(activity);
            }
        }
        if (mqFullAd != null) {
            if (!mqFullAd.isReady()) {
                mqFullAd.load();
            }
        } else {
            createMqFullAd(activity);
        }
        if (AdConfig.isEnabled("chartboost")) {
            if (chartboostFullAd != null) {
                if (!chartboostFullAd.isReady()) {
                    chartboostFullAd.load();
                }
            } else {
                createChartboostFullAd(activity);
            }
        }
    }

    /**
     * Decides whether the first call of a showFullAd pair shows the ad (0) or leaves it to the
     * second call (1). The ngsorder value reads "word:threshold|a:b": while orderCounter is below
     * the threshold, "before" gives 0 and any other word gives 1; after that, a draw from
     * nextInt(a + b) below a gives 0. Example "before:3|1:2": counter values 0 to 2 return 0, then
     * each call returns 0 with chance 1 in 3. Missing config, no threshold, no second segment past
     * the threshold, or any parse or range error returns 0.
     */
    public static int pickAdOrder(final Context context) {
        final Map<String, String> parse = ConfigParser.parse(UMGameAgent.getConfigParams(context, "ad_ctrl"));
        if (parse != null && parse.size() > 0 && !TextUtils.isEmpty(parse.get("ngsorder"))) {
            final String order = parse.get("ngsorder");
            try {
                final String[] segments = order.split("\\|");
                if (segments.length > 0) {
                    final String[] first = segments[0].split(":");
                    if (first.length > 1) {
                        final int threshold = Integer.parseInt(first[1]);
                        if (AdManager.orderCounter < threshold) {
                            return "before".equalsIgnoreCase(first[0]) ? 0 : 1;
                        }
                        if (segments.length > 1) {
                            final String[] odds = segments[1].split(":");
                            final int a = Integer.parseInt(odds[0]);
                            final int b = Integer.parseInt(odds[1]);
                            return (new Random().nextInt(b + a) < a) ? 0 : 1;
                        }
                    }
                }
            }
            catch (Exception ex) {
            }
        }
        return 0;
    }

    /**
     * Parses "a|b" and returns 0 when the draw from RandomUtil.nextInt(a + b) falls below a,
     * else 1. Callers treat 0 as the promo path. An a of 0 always gives 1; a b of 0 with a nonzero
     * a always gives 0. Example "1|3": a draw over 4 that is below 1 gives 0. Empty,
     * single-segment or non-numeric input gives 1.
     */
    private static int rollSelfStyle(final String style) {
        if (TextUtils.isEmpty(style)) {
            return 1;
        }
        try {
            final String[] weights = style.split("\\|");
            if (weights.length >= 2) {
                final int a = Integer.parseInt(weights[0]);
                final int b = Integer.parseInt(weights[1]);
                if (a == 0) {
                    return 1;
                }
                if (b == 0) {
                    return 0;
                }
                if (RandomUtil.nextInt(b + a) < a) {
                    return 0;
                }
            }
            return 1;
        }
        catch (Exception ex) {
            return 1;
        }
    }

    public static GameApplication getApplication() {
        return GameApplication.getInstance();
    }

    /**
     * Returns the network in names with the highest weight in Settings.adSources, the earlier
     * source winning a tie because the comparison is strict. It returns "self" when no source in
     * names has a weight above 0, and null only for a null set. Example: sources admob 5 and
     * facebook 8 with names {admob, facebook} give facebook, and an empty set gives self.
     * Membership is case-sensitive.
     */
    private static String pickNextAdName(Set<String> names) {
        String name = null;
        if (names != null) {
            name = "self";
            int weight = 0;
            for (AdSource source : Settings.adSources) {
                if (names.contains(source.network) && source.weight > weight) {
                    weight = source.weight;
                    name = source.network;
                }
            }
        }
        return name;
    }

    /**
     * Runs the same loading pair as startAdTimer, without the network check, the refresh timer or
     * vungle.
     */
    public static void loadAds() {
        refreshFullAds(activity);
        refreshBannerNetworks(activity);
    }

    /**
     * The activity is stored on every call, but the rest runs only while Settings.initialized is
     * false; onAppExit and onActivityDestroy clear it so a later init repeats the setup.
     */
    public static void init(Activity activity) {
        AdManager.activity = activity;
        if (!Settings.initialized) {
            Settings.initialized = true;
            // Chartboost is created before the other setup steps; later refreshFullAds runs reuse
            // this instance and only reload it when it is not ready.
            if (AdConfig.isEnabled("chartboost")) {
                createChartboostFullAd(activity);
            }
            UMGameAgent.setSessionContinueMillis(60000L);
            UMGameAgent.updateOnlineConfig(activity);
            AdInitializer.init(activity);
            BaseApplication.getInstance().getConfig().reset();
            // With order 0, a showFullAd call with n == 1 that comes before any n == 0 call shows
            // an ad.
            BaseApplication.getInstance().getConfig().setOrder(0);
            if (AdConfig.isEnabled("mobilecore")) {
                MCAdMobPlugin.init(activity, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, new MobileCore.AD_UNITS[] { MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ });
            }
            // Banners start here only when the banner_ctrl exe value is on, true or 1; otherwise
            // the ad timer starts only when initApp runs.
            startBannerIfEnabled();
        }
    }

    /**
     * Exceptions from AdLifecycle are swallowed, so the Stickeez position below is still applied.
     */
    public static void onResume(final Activity activity, final int position) {
        if (AdManager.bannerContainer != null) {
            AdManager.bannerContainer.clearFocus();
            Logger.log("foucus", "skill:");
        }
        UMGameAgent.onResume(activity);
        try {
            AdLifecycle.onResume(activity);
        }
        catch (Exception ex) {}
        if (AdConfig.isEnabled("mobilecore")) {
            setStickeezPosition(position);
        }
    }
    /**
     * The first call builds a full-screen overlay on the decor view holding two wrap-content
     * containers placed alike. One holds network banners and one the self
     * banner, so switching between them only flips visibility. Later calls ignore bannerType and
     * re-attach the same root; if it still has a parent, addView throws IllegalStateException,
     * which is swallowed.
     */
    public static void showBannerLayout(Activity activity, AdBannerType bannerType) {
        if (!Settings.bannerLayoutCreated) {
            Settings.bannerLayoutCreated = true;
            AdManager.rootLayout = new RelativeLayout(activity);
            ((ViewGroup)activity.getWindow().getDecorView()).addView(AdManager.rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            AdManager.bannerContainer = new RelativeLayout(activity);
            AdManager.selfBannerContainer = new RelativeLayout(activity);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (bannerType == AdBannerType.CENTER_BOTTOM) {
                // An unknown or null type falls back to bottom center.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            else if (bannerType == AdBannerType.CENTER_TOP) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            else if (bannerType == AdBannerType.LEFT_BOTTOM) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            else if (bannerType == AdBannerType.LEFT_TOP) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            else if (bannerType == AdBannerType.RIGHT_BOTTOM) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else if (bannerType == AdBannerType.RIGHT_TOP) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (bannerType == AdBannerType.CENTER_BOTTOM) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            else if (bannerType == AdBannerType.CENTER_TOP) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            else if (bannerType == AdBannerType.LEFT_BOTTOM) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            else if (bannerType == AdBannerType.LEFT_TOP) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            else if (bannerType == AdBannerType.RIGHT_BOTTOM) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else if (bannerType == AdBannerType.RIGHT_TOP) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            else {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            // The network container is added first, so the self container draws above it wherever
            // both are visible.
            AdManager.rootLayout.addView(AdManager.bannerContainer, layoutParams);
            AdManager.rootLayout.addView(AdManager.selfBannerContainer, layoutParams2);
        }
        else {
            try {
                ((ViewGroup)activity.getWindow().getDecorView()).addView(AdManager.rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            catch (Exception ex) {}
        }

    }
    /**
     * Walks the fallback set from the highest-weighted network down, stopping at the first ready
     * ad it shows; a network that is missing or not ready is removed and the next pick follows. An
     * mq pick stops the walk without a readiness check and leaves that check to message 124. The
     * loop ends because each pass either breaks or removes the name it picked, and a set with no
     * positively weighted entry yields self.
     */
    private static void showNextAd(final Activity activity, final Set<String> set) {
        String name = pickNextAdName(set);
        Logger.log("adName=" + name, "GameAdName check");
        while (name != null) {
            if (name.equalsIgnoreCase("admob")) {
                if (AdManager.admobFullAd != null && AdManager.admobFullAd.isReady()) {
                    AdManager.admobFullAd.show();
                    break;
                }
            }
            else if (name.equalsIgnoreCase("mq")) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(300L);
                        }
                        catch (Exception ex) {}
                        AdManager.handler.sendEmptyMessage(124);
                    }
                }).start();
                break;
            }
            // This is not an else-if of the branches above: an admob pick that is not ready
            // reaches this point, matches none of the remaining names and falls through to the
            // removal.
            if (name.equalsIgnoreCase("inmobi")) {
                if (AdConfig.isEnabled("inmobi") && AdManager.inmobiFullAd != null && AdManager.inmobiFullAd.isReady()) {
                    AdManager.inmobiFullAd.show();
                    break;
                }
            }
            else if (name.equalsIgnoreCase("chartboost")) {
                if (AdManager.chartboostFullAd != null && AdManager.chartboostFullAd.isReady()) {
                    AdManager.chartboostFullAd.show();
                    break;
                }
            }
            else if (name.equalsIgnoreCase("facebook")) {
                if (AdManager.facebookFullAd != null && AdManager.facebookFullAd.isReady()) {
                    AdManager.facebookFullAd.show();
                    break;
                }
            }
            else if (name.equalsIgnoreCase("self")) {
                showSelfAd();
                break;
            }
            // showNgsAd builds a new set for each call, so removals here do not carry over to
            // later calls.
            set.remove(name);
            name = pickNextAdName(set);
            Logger.log("adName=" + name, "GameAdName back check");
        }
    }

    /**
     * Does nothing when no games are cached.
     */
    public static void showMoreDialog(final Context context) {
        if (MoreGamesDialog.hasCachedGames()) {
            new MoreGamesDialog(context).show();
        }
    }

    /**
     * Does nothing unless mobilecore is enabled. Positions 1 to 6 map to top-left, top-right,
     * middle-left, middle-right, bottom-left and bottom-right, and any other value maps to
     * top-left.
     */
    public static void setStickeezPosition(final int position) {
        if (AdConfig.isEnabled("mobilecore")) {
            MobileCore.EStickeezPosition stickeezPosition = null;
            switch (position) {
                case 1: {
                    stickeezPosition = MobileCore.EStickeezPosition.TOP_LEFT;
                    break;
                }
                case 2: {
                    stickeezPosition = MobileCore.EStickeezPosition.TOP_RIGHT;
                    break;
                }
                case 3: {
                    stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_LEFT;
                    break;
                }
                case 4: {
                    stickeezPosition = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
                    break;
                }
                case 5: {
                    stickeezPosition = MobileCore.EStickeezPosition.BOTTOM_LEFT;
                    break;
                }
                case 6: {
                    stickeezPosition = MobileCore.EStickeezPosition.BOTTOM_RIGHT;
                    break;
                }
                default: {
                    stickeezPosition = MobileCore.EStickeezPosition.TOP_LEFT;
                    break;
                }
            }
            MobileCore.setStickeezPosition(stickeezPosition);
        }
    }
    public static void setBannerVisible(final boolean bannerShown) {
        AdManager.bannerShown = bannerShown;
    }

    /**
     * The flag is set after show, and only the OnNoListener cancel callback clears it; while it is
     * set, further calls do nothing. The more button opens the more-games dialog, which shows
     * nothing when no games are cached.
     */
    public static void showExitDialog(final Context context, final OnExitListener onExitListener) {
        if (!AdManager.exitDialogShowing) {
            new ExitDialog(context, Settings.exitAdId, onExitListener, new OnMoreListener() {
                @Override
                public void onMoreClick() {
                    showMoreDialog(context);
                }
            }, new OnNoListener() {
                @Override
                public void onCancelEvent() {
                    AdManager.exitDialogShowing = false;
                }
            }).show();
            AdManager.exitDialogShowing = true;
        }
    }

    /**
     * Assigned only by showOpeningAd's image branch and read when message 109 arrives.
     */
    static FadeAnimation fadeAnimation;
    static RelativeLayout splashLayout;
    /**
     * Moves bannerContainer by re-adding it with new params; the self container keeps its old
     * position. It locks on bannerContainer itself, which must be non-null, because synchronizing
     * on null throws NullPointerException before the try.
     */
    public static void updateBannerLayout(final RelativeLayout.LayoutParams layoutParams) {
        synchronized (AdManager.bannerContainer) {
            try {
                AdManager.rootLayout.removeView(AdManager.bannerContainer);
                AdManager.rootLayout.addView(AdManager.bannerContainer, layoutParams);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Allows back when AdLifecycle throws.
     */
    public static boolean isBackAllowed() {
        if (AdManager.bannerContainer != null) {
            AdManager.bannerContainer.clearFocus();
            Logger.log("foucus", "skill:");
        }
        try {
            return AdLifecycle.isBackAllowed();
        }
        catch (Exception ex) {
            return true;
        }
    }
    /**
     * Shows the whole overlay; each container's own visibility still decides which banner appears.
     * Nothing happens before showBannerLayout has run.
     */
    public static void showBanner() {
        if (AdManager.rootLayout != null) {
            AdManager.rootLayout.setVisibility(View.VISIBLE);
        }
    }
    // Busy-waits until the config is loaded or the given milliseconds have passed
    private static void waitForReady(int millis) {
        long start = System.currentTimeMillis();
        // Spins without sleeping, so the calling thread stays busy for up to millis; showOpeningAd
        // passes 1000.
        while (!Settings.configLoaded && System.currentTimeMillis() - start <= millis) {}
    }
    public static void onPause(final Activity activity) {
        UMGameAgent.onPause(activity);
        try {
            AdLifecycle.onPause(activity);
        }
        catch (Exception ex) {}

    }

    /**
     * Works on pairs of calls, n = 0 then n = 1, and makes one showNgsAd call per pair outside
     * China. For n = 0, a pickAdOrder result of 0 shows now and stores order 1, and any other
     * result stores order 0. For n = 1, the ad shows only when the stored order is 0; then order
     * is reset to 0 and orderCounter is bumped. Example: pickAdOrder returns 1 at n = 0, order 0
     * is stored, and n = 1 shows. In China only n = 0 shows. Any n outside 0 and 1 is logged.
     */
    public static void showFullAd(final Activity activity, final int n) {
        if (RegionHelper.getInstance().isChinaRegion()) {
            if (n == 0) {
                showNgsAd(activity);
            }
            return;
        }
        if (n <= 1 && n >= 0) {
            final AppConfig mConfig = BaseApplication.getInstance().getConfig();
            if (n == 0) {
                if (pickAdOrder(activity) == 0) {
                    showNgsAd(activity);
                    mConfig.setOrder(1);
                    return;
                }
                mConfig.setOrder(0);
            }
            else {
                if (mConfig.getOrder() == 0) {
                    showNgsAd(activity);
                }
                else {
                    mConfig.setOrder(0);
                }
                ++AdManager.orderCounter;

            }
            return;
        }
        Logger.log("order is error! order=" + n, "GameAd");
    }
    public static boolean isBannerVisible() {
        return AdManager.bannerShown;
    }
    /**
     * Hides the overlay without changing either container or bannerShown; the next message 119
     * shows it again when showBannerOnResume is set.
     */
    public static void hideBanner()
    {
        if (AdManager.rootLayout != null)
        {
            AdManager.rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Exceptions from AdLifecycle are logged and not rethrown.
     */
    public static void onStart(final Activity activity) {
        try {
            AdLifecycle.onStart(activity);
        }
        catch (Exception ex) {
            Logger.log("onStart", ex.getMessage());
        }
    }

    public static boolean isSmallScreen() {
        return ScreenUtil.isSmallScreen();
    }

    /**
     * Does nothing when Settings.selfAdEnabled is false. Otherwise rollSelfStyle reads selfstyle
     * from ngs_ctrl. A result of 0 tries a promo from the application and shows it directly when
     * it has an image URL; a null promo ends the call with nothing shown. A promo without an
     * image, a missing config or style 1 all lead to a SplashAdDialog in mode "2", which is shown
     * only once its load reports success.
     */
    public static void showSelfAd() {
        AdLog.log("Star show Self!");
        if (!Settings.selfAdEnabled) {
            AdLog.log("Self is Close!");
            return;
        }
        Logger.log("Self Show!", "GameAd");
        final Map<String, String> parse = ConfigParser.parse(UMGameAgent.getConfigParams(AdManager.activity, "ngs_ctrl"));
        int style;
        if (parse != null && parse.size() > 0) {
            style = rollSelfStyle(parse.get("selfstyle"));
        } else {
            style = 1;
        }
        if (style == 0) {
            try {
                // If pickPromo throws, pendingAd keeps whatever it held before this call.
                pendingAd = getApplication().pickPromo();
            } catch (Exception e) {}
            if (AdManager.pendingAd == null) {
                return;
            }
            if (!TextUtils.isEmpty(AdManager.pendingAd.imageUrl)) {
                SplashAdDialog.showPending(AdManager.activity, AdManager.pendingAd);
                AdManager.pendingAd = null;
                return;
            }
        }
        final SplashAdDialog dialog = new SplashAdDialog(AdManager.activity, "2", new OnMoreListener() {
            @Override
            public void onMoreClick() {
                SDK.showMoreGames(AdManager.activity);
            }
        },null, null);
        dialog.setListener(new AdListener() {
            public void onDismissScreen(final Ad ad) {
            }

            public void onFailedToReceiveAd(final Ad ad, final AdError error) {
            }

            public void onReceiveAd(final Ad ad) {
                dialog.show();
            }
        });
        dialog.load();
    }

    /**
     * Does nothing unless vungle is enabled; readiness is not checked here, unlike showNgsAd,
     * which checks isAdReady first.
     */
    public static void playVungle() {
        if (AdConfig.isEnabled("vungle")) {
            VungleManager.getInstance().playAd();
        }
    }

    public static void onStop(final Activity activity) {
        try {
            AdLifecycle.onStop(activity);
        }
        catch (Exception ex) {}

    }
    /**
     * True only for a banner_ctrl exe value of on, true or 1 in any letter case. It always reads
     * banner_ctrl, even in the China region, where startBannerTimer reads cn_b_ctrl.
     */
    public static boolean isBannerEnabled() {
        final Map<String, String> parse = ConfigParser.parse(UMGameAgent.getConfigParams(AdManager.activity, "banner_ctrl"));
        return parse != null && parse.size() > 0 && !TextUtils.isEmpty(parse.get("exe")) && ("on".equalsIgnoreCase(parse.get("exe")) || "true".equalsIgnoreCase(parse.get("exe")) || "1".equalsIgnoreCase(parse.get("exe")));
    }
    /**
     * Clearing Settings.initialized lets the next init run its full setup again. Unlike
     * onActivityDestroy, it leaves the banner timer running and passes the stored activity to
     * AdLifecycle.
     */
    public static void onAppExit() {
        Settings.initialized = false;
        UMGameAgent.onKillProcess(AdManager.activity);
        try {
            AdLifecycle.onDestroy(AdManager.activity);
        }
        catch (Exception ex) {}
    }

    /**
     * Clearing Settings.initialized lets a recreated activity passed to init run the full setup
     * again.
     */
    public static void onActivityDestroy(final Activity activity) {
        Settings.initialized = false;
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        try {
            AdLifecycle.onDestroy(activity);
        }
        catch (Exception ex) {}

    }

    public static boolean isVungleReady() {
        if (AdConfig.isEnabled("vungle")) {
            return VungleManager.getInstance().isAdReady();
        }
        return false;
    }

    /**
     * Nulling these lets the next refreshFullAds and refreshBannerNetworks build fresh instances,
     * and the next banner shown is placed anew. Settings.bannerLayoutCreated stays true, so
     * showBannerLayout re-attaches this same rootLayout rather than building a new one.
     */
    public static void release(Activity activity) {
        try {
            admobFullAd = null;
            facebookFullAd = null;
            inmobiFullAd = null;
            mqFullAd = null;
            chartboostFullAd = null;
            gameAdName = null;
            admobBanner = null;
            facebookBanner = null;
            mqBanner = null;
            inmobiBanner = null;
            selfBanner = null;
            currentBannerName = null;
            ((ViewGroup)activity.getWindow().getDecorView()).removeView(rootLayout);
        } catch (Exception e) {
        }
    }
    /**
     * Each refresh-timer tick calls this on the UI thread. The application's pick names the first
     * source to try. For inmobi, mq and facebook, the network's own view shows when ready, and
     * otherwise the call falls into startBannerChain. A pick of "admob" goes straight to that
     * chain, which tries admob first, and "self" shows the self banner. An empty or failed pick
     * takes the facebook path, and any other name changes nothing.
     */
    public static void checkBannerRefresh(Activity activity) {
        long lastAdTime = GameApplication.getInstance().getConfig().getLastAdTime();
        long currentTimeMillis = System.currentTimeMillis();
        // Acts only when the config holds a positive last-ad time and the overlay exists. Example:
        // with Settings.bannerRefreshMillis at 30000 and the last ad 40000 ms ago, 40000 > 30000
        // lets the pick run; a last ad 20000 ms ago skips the tick.
        if (lastAdTime > 0 && currentTimeMillis - lastAdTime > Settings.bannerRefreshMillis && rootLayout != null && bannerContainer != null) {
            BaseApplication application = BaseApplication.getInstance();
            String pickBannerNetwork = null;
            try {
                pickBannerNetwork = application.pickBannerNetwork();
            } catch (Exception e) {
            }
            Logger.log("Banner Name = " + pickBannerNetwork, "Check Banner");
            if (TextUtils.isEmpty(pickBannerNetwork)) {
                showFacebookBanner(activity);
            } else if ("admob".equalsIgnoreCase(pickBannerNetwork)) {
                startBannerChain(activity);
            } else if ("inmobi".equalsIgnoreCase(pickBannerNetwork)) {
                showInmobiBanner(activity);
            } else if ("self".equalsIgnoreCase(pickBannerNetwork)) {
                showSelfBannerView(activity);
            } else if ("mq".equalsIgnoreCase(pickBannerNetwork)) {
                showMqBanner(activity);
            } else if ("facebook".equalsIgnoreCase(pickBannerNetwork)) {
                showFacebookBanner(activity);
            }
        }
    }

    /**
     * Waits up to a second for the remote config, then branches on the "img" extra of the stored
     * activity's intent. Without it, op_ctrl's selfstyle chooses between a promo and a
     * SplashAdDialog in Settings.launchMode, as showSelfAd does with ngs_ctrl. With it, a welcome
     * strip is added over the decor view and the dialog starts loading with the intent's img and
     * action. Two seconds later message 109 starts the fade, and the fade's end shows the dialog
     * if it has loaded.
     */
    public static void showOpeningAd(final Activity activity) {
        waitForReady(1000);
        final String img = AdManager.activity.getIntent().getStringExtra("img");
        final String action = AdManager.activity.getIntent().getStringExtra("action");
        if (TextUtils.isEmpty(AdManager.activity.getIntent().getStringExtra("img"))) {
            final Map<String, String> parse = ConfigParser.parse(UMGameAgent.getConfigParams(AdManager.activity, "op_ctrl"));
            int style;
            if (parse != null && parse.size() > 0) {
                style = rollSelfStyle(parse.get("selfstyle"));
            } else {
                style = 1;
            }
            if (style == 0) {
                try {
                    pendingAd = getApplication().pickPromo();
                } catch (Exception e) {}
                if (AdManager.pendingAd == null) {
                    return;
                }
                if (!TextUtils.isEmpty(AdManager.pendingAd.imageUrl)) {
                    SplashAdDialog.showPending(AdManager.activity, AdManager.pendingAd);
                    AdManager.pendingAd = null;
                    return;
                }
            }
            final SplashAdDialog dialog = new SplashAdDialog(activity, Settings.launchMode, new OnMoreListener() {
                @Override
                public void onMoreClick() {
                    SDK.showMoreGames(activity);
                }
            }, img, action);
            dialog.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                }

                public void onReceiveAd(final Ad ad) {
                    dialog.show();
                }
            });
            dialog.load();
        }
        else {
            // Height is 50 density-independent pixels; at a density of 2.0 that gives (int)(50.0 *
            // 2.0) = 100 px.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(50.0F * ScreenUtil.getDensity()));
            splashLayout = new RelativeLayout(activity);
            splashLayout.setBackgroundColor(0xd5ffffff);
            final ImageView title = new ImageView(activity);
            title.setBackgroundResource(AdConfig.getDrawableId(activity, "norladex_title_welcome"));
            final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            splashLayout.addView(title, titleParams);
            ((ViewGroup)activity.getWindow().getDecorView()).addView(splashLayout, layoutParams);
            final SplashAdDialog dialog = new SplashAdDialog(activity, "2", new OnMoreListener() {
                @Override
                public void onMoreClick() {
                    SDK.showMoreGames(activity);
                }
            }, img, action);
            // A one-element array lets the load listener set a flag that the animation listener
            // reads later, since locals captured by inner classes must be effectively final.
            final boolean[] received = new boolean[1];
            dialog.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                }

                public void onReceiveAd(final Ad ad) {
                    received[0] = true;
                }
            });
            // Loading starts now, but this listener only notes that it loaded; showing waits for
            // the fade to end, and happens only when the load succeeded.
            dialog.load();
            fadeAnimation = new FadeAnimation();
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (received[0]) {
                        dialog.show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // Start the splash animation after a short delay
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000L);
                    }
                    catch (Exception ex) {}
                    AdManager.handler.sendEmptyMessage(109);
                }
            }).start();
        }
    }

    /**
     * Does nothing while an instance exists, so init and refreshFullAds can both call it. Because
     * both hold the class lock, two callers cannot build two instances. The first build sets
     * chartboostStarted; dismissal posts 119, and the first two failures reload.
     */
    public static synchronized void createChartboostFullAd(final Activity activity) {
        if (chartboostFullAd == null) {
            chartboostFullAd = new ChartboostFullAd(activity);
            chartboostStarted = true;
            chartboostFullAd.setListener(new AdListener() {
                public void onDismissScreen(final Ad ad) {
                    AdManager.handler.sendEmptyMessage(119);
                }

                public void onFailedToReceiveAd(final Ad ad, final AdError error) {
                    if (AdManager.chartboostErrors++ < 2 && AdManager.chartboostFullAd != null) {
                        AdManager.chartboostFullAd.load();
                    }
                }

                public void onReceiveAd(final Ad ad) {
                    Logger.log("Chartboost Full Ad Load Success!", " Chartboost ");
                }
            });
            chartboostFullAd.load();
        }
    }

    /**
     * Each call bumps Settings.ngsShowCount. When vungle is enabled, cached and the adSchedule
     * entry for the new count is "vungle", vungle plays and the call ends. Otherwise the
     * application picks a network: a null or "self" pick shows the self ad and refreshes all full
     * ads. Any other pick shows that network's ready ad, or else passes the other sources to
     * showNextAd by weight. Example: a facebook pick while facebook is disabled goes straight to
     * showNextAd.
     */
    public static void showNgsAd(final Activity activity) {
        Settings.ngsShowCount++;
        Logger.log("Times=" + Settings.ngsShowCount, "Ngs Ad:");
        if (AdConfig.isEnabled("vungle")) {
            boolean cached = VungleManager.getInstance().isAdReady();
            Logger.log("Cache status:" + cached, "Vungle");
            if (cached && "vungle".equals(Settings.adSchedule.get(Settings.ngsShowCount))) {
                VungleManager.getInstance().playAd();
                return;
            }
        }
        try {
            // If pickAdNetwork throws, gameAdName keeps the value from the previous call.
            gameAdName = BaseApplication.getInstance().pickAdNetwork();
        } catch (Exception e) {
        }
        Logger.log("gameAdName=" + gameAdName, "GameAd Check");
        AdLog.log("star show " + gameAdName);
        if (gameAdName != null && !"self".equals(gameAdName)) {
            // Built fresh for each call because showNextAd removes names from it as it tries them;
            // only the picked network is left out.
            final Set<String> set = new HashSet<>(Settings.adSources.size());
            for (AdSource source : Settings.adSources) {
                if (!gameAdName.equals(source.network)) {
                    set.add(source.network);
                }
            }
            if (gameAdName.equalsIgnoreCase("admob")) {
                if (admobFullAd != null && admobFullAd.isReady()) {
                    admobFullAd.show();
                } else {
                    showNextAd(activity, set);
                }
            } else if (gameAdName.equalsIgnoreCase("mq")) {
                if (mqFullAd != null && mqFullAd.isReady()) {
                    // Even a ready mq ad is shown through message 124 after a 300 ms delay on its
                    // own thread, and the handler checks readiness again before showing.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(300L);
                            }
                            catch (Exception ex) {}
                            AdManager.handler.sendEmptyMessage(124);
                        }
                    }).start();
                } else {
                    showNextAd(activity, set);
                }
            } else if (gameAdName.equalsIgnoreCase("inmobi")) {
                if (AdConfig.isEnabled("inmobi")) {
                    if (inmobiFullAd != null && inmobiFullAd.isReady()) {
                        inmobiFullAd.show();
                    } else {
                        showNextAd(activity, set);
                    }
                } else {
                    showNextAd(activity, set);
                }
            } else if (gameAdName.equalsIgnoreCase("chartboost")) {
                if (AdConfig.isEnabled("chartboost")) {
                    if (chartboostFullAd != null && chartboostFullAd.isReady()) {
                        chartboostFullAd.show();
                    } else {
                        showNextAd(activity, set);
                    }
                } else {
                    showNextAd(activity, set);
                }
            } else if (gameAdName.equalsIgnoreCase("facebook")) {
                if (AdConfig.isEnabled("facebook")) {
                    if (facebookFullAd != null && facebookFullAd.isReady()) {
                        facebookFullAd.show();
                    } else {
                        showNextAd(activity, set);
                    }
                } else {
                    showNextAd(activity, set);
                }
            } else if (gameAdName.equalsIgnoreCase("self")) {
                showSelfAd();
            }
        } else {
            showSelfAd();
            // Only this self path refreshes full ads here; the other paths rely on each ad's
            // dismiss callback posting 119.
            refreshFullAds(activity);
        }
    }

    static void noop() {
    }

    /**
     * Registers a listener that shows the Stickeez unit once mobilecore reports it ready, ignoring
     * other units and events. Both the mobilecore flag and Settings.mobileCoreEnabled must be set.
     */
    public static void initStickeez(final Activity activity) {
        if (AdConfig.isEnabled("mobilecore") && Settings.mobileCoreEnabled) {
            MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
                public void onAdUnitEvent(final MobileCore.AD_UNITS unit, final EVENT_TYPE type) {
                    if (MobileCore.AD_UNITS.STICKEEZ == unit && EVENT_TYPE.AD_UNIT_READY == type) {
                        com.ironsource.mobilcore.MobileCore.showStickee(activity);
                    }
                }
            });
        }
    }

    /**
     * Reads the region's banner settings. The exe value must equal "on" in any letter case; true
     * or 1, which isBannerEnabled accepts, do not start this timer. Type defaults to 1 and refresh
     * defaults to 30 seconds. The timer waits 10 s, then every refresh seconds it hops to the UI
     * thread to run checkBannerRefresh. Example: refresh "45" gives ticks at 10 s, 55 s and 100 s.
     */
    static void startBannerTimer() {
        int type = 1;
        boolean enabled = false;
        String refresh = null;
        final Map<String, String> parse;
        if (RegionHelper.getInstance().isChinaRegion()) {
            parse = ConfigParser.parse(UMGameAgent.getConfigParams(activity, "cn_b_ctrl"));
        } else {
            parse = ConfigParser.parse(UMGameAgent.getConfigParams(activity, "banner_ctrl"));
        }
        if (parse != null) {
            refresh = parse.get("refresh");
            enabled = "on".equalsIgnoreCase(parse.get("exe"));
            final String typeValue = parse.get("type");
            if (!TextUtils.isEmpty(typeValue)) {
                try {
                    type = Integer.parseInt(typeValue);
                }
                catch (Exception ex) {}
            }
        }
        if (enabled) {
            int seconds = 30;
            try {
                // A missing, non-numeric, zero or negative refresh keeps 30 s; Integer.parseInt(null)
                // throws too.
                seconds = Integer.parseInt(refresh);
            }
            catch (Exception ex) {}
            if (seconds <= 0) {
                seconds = 30;
            }
            final Timer timer = new Timer();
            bannerTimer = timer;
            final int bannerType = type;
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkBannerRefresh(activity);
                            // Type 0 stops refreshing once a network banner is shown
                            if (bannerType == 0 && !"self".equals(currentBannerName)) {
                                // A null currentBannerName also passes the check above, so with
                                // type 0 a tick that leaves nothing shown still stops the timer.
                                Logger.log("Stop Timer for Banner", "Check Banner");
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 10000L, seconds * 1000);
        }
    }

    /**
     * Loads the remote config every time it runs. It schedules message 120, one second later, only
     * while bannerStarted is false.
     */
    static void initApp() {
        final BaseApplication instance = BaseApplication.getInstance();
        instance.loadRemoteConfig(instance);
        if (!AdManager.bannerStarted) {
            AdManager.bannerStarted = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000L);
                    }
                    catch (Exception ex) {}
                    AdManager.handler.sendEmptyMessage(120);
                }
            }).start();
        }
    }

    /**
     * Reads banner_ctrl without the China check. When exe is on, true or 1, a worker thread polls
     * every 200 ms for up to 2.5 s until Settings.fbId is set, then posts message 120 whether or
     * not the ID arrived. The wait matters because refreshBannerNetworks skips the facebook banner
     * while that ID is empty. Example: an ID set after 700 ms is seen at the 800 ms check.
     */
    private static void startBannerIfEnabled() {
        final Map<String, String> parse = ConfigParser.parse(UMGameAgent.getConfigParams(activity, "banner_ctrl"));
        boolean bannerEnabled = false;
        if (parse != null && parse.size() > 0 && !TextUtils.isEmpty(parse.get("exe"))) {
            bannerEnabled = ("on".equalsIgnoreCase(parse.get("exe")) || "true".equalsIgnoreCase(parse.get("exe")) || "1".equalsIgnoreCase(parse.get("exe")));
        }
        if (bannerEnabled) {
            AdManager.bannerStarted = true;
            Logger.log("AD_SWITCH_ON", "skill:");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    while (TextUtils.isEmpty(Settings.fbId) && System.currentTimeMillis() - startTime <= 2500L) {
                        try {
                            Thread.sleep(200L);
                        }
                        catch (Exception ex) {}
                    }
                    AdManager.handler.sendEmptyMessage(120);
                }
            }).start();
        }
    }


    /**
     * Polls on the UI thread every 20 s, starting at once, until AdConfig.checkNetwork passes.
     * That tick loads full ads, creates banners, starts the refresh timer and vungle, then cancels
     * this timer so the setup runs once per timer.
     */
    static void startAdTimer() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AdConfig.checkNetwork(activity)) {
                            Logger.log("AD_START", "Start Ad");
                            refreshFullAds(activity);
                            refreshBannerNetworks(activity);
                            startBannerTimer();
                            if (AdConfig.isEnabled("vungle")) {
                                VungleManager.getInstance().init(activity);
                            }
                            timer.cancel();

                        } else {
                            Logger.log("NetWork is Not available", "Start Ad");
                        }
                    }
                });
            }
        }, 0L, 20000L);
    }

    /**
     * Runs on the UI thread through the stored activity but builds banners with the parameter. A
     * network is built only when the application's banner list names it exactly, its banner is
     * still null and its ID setting is non-empty; the create methods may still skip facebook or
     * inmobi on their own flags. Existing banners are not reloaded here; startBannerChain and the
     * failure callbacks do that.
     */
    static void refreshBannerNetworks(final Activity activity) {
        AdManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<AdSource> bannerList = BaseApplication.getInstance().loadBannerList();
                boolean mq = false;
                boolean inmobi = false;
                boolean facebook = false;
                boolean admob = false;
                if (bannerList != null) {
                    for (final AdSource adSource : bannerList) {
                        if (adSource != null) {
                            if ("mq".equals(adSource.network)) {
                                mq = true;
                            }
                            if ("inmobi".equals(adSource.network)) {
                                inmobi = true;
                            }
                            if ("facebook".equals(adSource.network)) {
                                facebook = true;
                            }
                            if ("admob".equals(adSource.network)) {
                                admob = true;
                            }
                        }
                    }
                }

                if (admob && AdManager.admobBanner == null && !TextUtils.isEmpty(Settings.admobId)) {
                    createAdmobBanner(activity);
                }
                if (facebook && AdManager.facebookBanner == null && !TextUtils.isEmpty(Settings.fbId)) {
                    createFacebookBanner(activity);
                }
                if (inmobi && AdManager.inmobiBanner == null && !TextUtils.isEmpty(Settings.inmobiId)) {
                    createInmobiBanner(activity);
                }
                if (mq && AdManager.mqBanner == null && !TextUtils.isEmpty(Settings.mqId)) {
                    createMqBanner(activity);
                }
            }
        });
    }

    /**
     * When facebook is missing or not ready, the call falls into startBannerChain, which still
     * tries facebook second, after admob.
     */
    private static void showFacebookBanner(Activity activity) {
        if (facebookBanner != null && facebookBanner.isReady()) {
            showFacebookBannerView(activity);
        } else {
            startBannerChain(activity);
        }

    }


    private static void showFacebookBannerView(final Activity activity) {
        if (!"facebook".equals(currentBannerName)) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(facebookBanner);
            bannerContainer.setVisibility(View.VISIBLE);
            selfBannerContainer.setVisibility(View.GONE);
            currentBannerName = "facebook";
        }
    }

    /**
     * Shows the self container even when createSelfBanner builds nothing, in which case whatever
     * the container last held stays visible; the name becomes "self" either way.
     */
    private static void showSelfBannerView(final Activity activity) {
        bannerContainer.setVisibility(View.GONE);
        selfBannerContainer.setVisibility(View.VISIBLE);
        createSelfBanner(activity);
        currentBannerName = "self";
    }

    /**
     * When mq is missing or not ready, the call falls into startBannerChain, which tries admob,
     * facebook and inmobi before mq.
     */
    private static void showMqBanner(final Activity activity) {
        if (AdManager.mqBanner != null && AdManager.mqBanner.isReady()) {
            showMqBannerView(activity);
            return;
        }
        startBannerChain(activity);
    }

    private static void showMqBannerView(final Activity activity) {
        if (!"mq".equals(AdManager.currentBannerName)) {
            AdManager.bannerContainer.removeAllViews();
            AdManager.bannerContainer.addView(AdManager.mqBanner);
            AdManager.bannerContainer.setVisibility(View.VISIBLE);
            AdManager.selfBannerContainer.setVisibility(View.GONE);
            AdManager.currentBannerName = "mq";
        }
    }

    /**
     * When inmobi is missing or not ready, the call falls into startBannerChain, where inmobi
     * comes third.
     */
    private static void showInmobiBanner(final Activity activity) {
        if (AdManager.inmobiBanner != null && AdManager.inmobiBanner.isReady()) {
            showInmobiBannerView(activity);
            return;
        }
        startBannerChain(activity);
    }

    private static void showInmobiBannerView(final Activity activity) {
        if (!"inmobi".equals(AdManager.currentBannerName)) {
            AdManager.bannerContainer.removeAllViews();
            AdManager.bannerContainer.addView(AdManager.inmobiBanner);
            AdManager.bannerContainer.setVisibility(View.VISIBLE);
            AdManager.selfBannerContainer.setVisibility(View.GONE);
            AdManager.currentBannerName = "inmobi";
        }
    }

    /**
     * Shows the first ready banner in the fixed order admob, facebook, inmobi, mq. When none is
     * ready, the self banner shows, and admob and facebook, if built, are reloaded so a later tick
     * can find them ready. Inmobi and mq are reloaded only by their own failure retries.
     */
    private static void startBannerChain(Activity activity) {
        Logger.log("start admob banner", "Check Banner");
        if (admobBanner != null && admobBanner.isReady()) {
            showAdmobBannerView(activity);
        } else if (facebookBanner != null && facebookBanner.isReady()) {
            showFacebookBannerView(activity);
        } else if (inmobiBanner != null && inmobiBanner.isReady()) {
            showInmobiBannerView(activity);
        } else if (mqBanner != null && mqBanner.isReady()) {
            showMqBannerView(activity);
        } else {
            Logger.log("admob is not ready", "Check Banner");
            showSelfBannerView(activity);
            if (admobBanner != null && !admobBanner.isReady()) {
                admobBanner.load();
            }
            if (facebookBanner != null && !facebookBanner.isReady()) {
                facebookBanner.load();
            }
        }
    }
}
