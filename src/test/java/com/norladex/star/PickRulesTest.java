/*
 * Pins down how GameApplication chooses promos, offers and ad networks, and how it trims its
 * lists. appList and promoList stay paired index by index. adList and offerList hold sources and
 * offers for the same packages. Removing installed apps or out-of-locale entries drops both halves
 * of a pair. Network picks read ngs_ctrl and banner_ctrl from online_config.json, which params
 * writes and then reloads through UMGameAgent.
 */
package com.norladex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import app.ads.AdManager;
import app.ads.AdSource;
import app.ads.ConfigParser;
import app.ads.OfferEntry;
import app.ads.PendingAd;
import app.ads.Settings;
import app.ads.StaticState;
import com.umeng.analytics.game.UMGameAgent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the online-config pipeline rests on: weighted picks, filters, tags, remote config. */
@RunWith(RobolectricTestRunner.class)
public class PickRulesTest {
    private GameApplication app;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        // Settings and AdManager keep static state, so they are reset here; otherwise remote
        // config from one test would feed the next.
        StaticState.reset(Settings.class, AdManager.class);
        UMGameAgent.events.clear();
        app = (GameApplication) RuntimeEnvironment.getApplication();
        // The default locale is saved because the locale test changes it, and tearDown puts it
        // back.
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void pickPromoSkipsInstalledAppsAndZeroWeights() {
        install("com.inst");
        // com.inst is installed and com.d has weight 0, so com.c must win every one of the 20
        // rolls.
        app.appList.addAll(Arrays.asList(src("com.inst", 5), src("com.d", 0), src("com.c", 4)));
        app.promoList.addAll(Arrays.asList(promo("com.inst"), promo("com.d"), promo("com.c")));
        for (int i = 0; i < 20; i++) {
            assertEquals("com.c", app.pickPromo().packageName);
        }
        // The pick removed the installed entry from both lists but kept com.d: a zero weight
        // leaves an entry listed yet never picked.
        assertEquals(2, app.appList.size());
        assertEquals("com.d", app.promoList.get(0).packageName);
        // nothing left to promote: no pick rather than a crash
        install("com.c");
        install("com.d");
        assertNull(app.pickPromo());
    }

    @Test
    public void pickOfferAndRequestOfferFollowWeightsAndExclusions() {
        app.adList.addAll(Arrays.asList(src("com.x", 5), src("com.y", 0)));
        app.offerList.addAll(Arrays.asList(offer("com.x"), offer("com.y")));
        assertEquals("com.x", app.pickOffer().packageName);
        // Excluding com.x leaves com.y as the result even at weight 0, so an exclusion list can
        // bring up entries that the weighted roll alone would skip.
        assertEquals("com.y", app.requestOffer(Arrays.asList("com.x")).packageName);

        app.adList.clear();
        app.offerList.clear();
        app.adList.add(src("e", 5));
        app.offerList.add(offer("empty"));
        // The only source, e, has no offer with its package, so there is nothing to pick.
        assertNull(app.pickOffer());
    }

    @Test
    public void pickAdNetworkUsesNgsCtrlAndAdIds() throws Exception {
        params("{\"ngs_ctrl\":{\"facebook\":5,\"inmobi\":-1,\"admob\":\"x\",\"foo\":9},"
                + "\"ad_ids\":{\"admob_full\":\"a1\"}}");
        Settings.ngsSetting = "0";
        assertEquals("facebook", app.pickAdNetwork());
        // foo is not a known network and is dropped. admob's "x" is not a number, so its candidate
        // keeps AdSource's default weight. inmobi's -1 keeps it in adSources with that weight but
        // out of adCandidates.
        assertEquals(Arrays.asList("facebook", "admob"), networks(Settings.adCandidates));
        assertEquals(new AdSource().weight, Settings.adCandidates.get(1).weight);
        assertEquals(Arrays.asList("facebook", "inmobi"), networks(Settings.adSources));
        assertEquals(-1, Settings.adSources.get(1).weight);
    }

    /** Before the mends, inmobi and admob (each half or a quarter of the roll) were never picked. */
    @Test
    public void leftOutNetworksTakeNoPartInThePicks() throws Exception {
        // Over 200 rolls, a network holding 1 of a total weight of 4 is missed with odds of
        // (3/4)^200, about 1e-25. So a missing positive-weight network points at the picker, while
        // the -1 entries must never come up.
        params("{\"ngs_ctrl\":{\"admob\":1,\"facebook\":-1,\"inmobi\":1},"
                + "\"banner_ctrl\":{\"self\":\"-1\",\"admob\":\"1\",\"facebook\":\"3\"}}");
        Settings.ngsSetting = "0";
        Settings.bannerSetting = "0";
        List<String> games = new ArrayList<String>();
        List<String> banners = new ArrayList<String>();
        for (int i = 0; i < 200; i++) {
            games.add(app.pickAdNetwork());
            banners.add(app.pickBannerNetwork());
        }
        assertTrue(games.contains("admob") && games.contains("inmobi") && !games.contains("facebook"));
        assertTrue(banners.contains("admob") && banners.contains("facebook") && !banners.contains("self"));
    }

    @Test
    public void pickBannerNetworkTakesOnlySupportedNetworks() throws Exception {
        // Only networks the banner picker supports survive: mq is kept and foo is ignored. A
        // banner_ctrl with nothing supported, or none at all, gives null.
        Settings.bannerSetting = "0";
        params("{\"banner_ctrl\":{\"foo\":9,\"mq\":3}}");
        assertEquals("mq", app.pickBannerNetwork());
        params("{\"banner_ctrl\":{\"foo\":9}}");
        assertNull(app.pickBannerNetwork());
        params("{}");
        assertNull(app.pickBannerNetwork());
    }

    @Test
    public void localeFiltersKeepIncludedAndDropExcluded() {
        // Under en_US the six rules are: include match, include miss, exclude match in another
        // case, exclude miss, no rule, and an include list that matches while the exclude also
        // matches. Indexes 0, 3, 4 and 5 are kept, so comparison ignores case, lists split on
        // commas, and an include match wins over an exclude match.
        Locale.setDefault(Locale.US);
        String[][] rules = {{"en_US", null}, {"fr_FR", null}, {null, "en_us"}, {null, "de_DE"},
                {null, null}, {"fr_FR,EN_us", "en_US"}};
        for (int i = 0; i < rules.length; i++) {
            AdSource s = src("p" + i, 1);
            s.includeLocales = rules[i][0];
            s.excludeLocales = rules[i][1];
            app.appList.add(s);
            app.adList.add(s);
            PendingAd p = promo("p" + i);
            p.includeLocales = rules[i][0];
            p.excludeLocales = rules[i][1];
            app.promoList.add(p);
            OfferEntry o = offer("p" + i);
            o.includeLocales = rules[i][0];
            o.excludeLocales = rules[i][1];
            app.offerList.add(o);
        }
        // Both filters apply the same rules to all four lists.
        app.filterAdSources();
        app.filterOffers();
        List<String> kept = Arrays.asList("p0", "p3", "p4", "p5");
        assertEquals(kept, packages(app.appList));
        assertEquals(kept, packages(app.adList));
        for (int i = 0; i < kept.size(); i++) {
            assertEquals(kept.get(i), app.promoList.get(i).packageName);
            assertEquals(kept.get(i), app.offerList.get(i).packageName);
        }
    }

    @Test
    public void removeInstalledEntriesDropsInstalledPackages() {
        install("com.inst");
        install("com.store");
        app.appList.addAll(Arrays.asList(src("com.inst", 1), src("com.a", 1), src("com.b", 1)));
        PendingAd viaStore = promo("com.b");
        // com.b names com.store as an installer, and com.store is installed, so com.b goes too,
        // from appList as well as promoList.
        viaStore.installerPackages = new String[] {"", "com.store"};
        app.promoList.addAll(Arrays.asList(promo("com.inst"), promo("com.a"), viaStore));
        // Argument 0 works on appList and promoList; argument 1, below, works on adList and
        // offerList.
        app.removeInstalledEntries(0);
        assertEquals(Arrays.asList("com.a"), packages(app.appList));
        assertEquals(1, app.promoList.size());
        assertEquals("com.a", app.promoList.get(0).packageName);

        app.adList.addAll(Arrays.asList(src("com.inst", 1), src("com.a", 1)));
        app.offerList.addAll(Arrays.asList(offer("com.inst"), offer("com.a")));
        app.removeInstalledEntries(1);
        assertEquals(Arrays.asList("com.a"), packages(app.adList));
        assertEquals(1, app.offerList.size());
        assertEquals("com.a", app.offerList.get(0).packageName);
    }

    /** The pick rolls on appList and returns promoList at the same index, so the two stay paired. */
    @Test
    public void sortByWeightScalesByTagMatchesAndKeepsPromosPaired() {
        // Tags are matched after trimming and ignoring case, and every matching tag on a source
        // counts. a's two "puzzle" tags give matchCount 2 and take its weight from 10 to 30, with
        // prevWeight keeping 10. b's single "car" tag gives 20.
        Settings.tags = new String[] {" puzzle ", "car"};
        AdSource b = src("com.b", 10);
        b.tags = new String[] {"car"};
        AdSource a = src("com.a", 10);
        a.tags = new String[] {"Puzzle", "puzzle"};
        a.priority = 1;
        AdSource c = src("com.c", 10);
        c.priority = 2;
        app.appList.addAll(Arrays.asList(b, a, c));
        app.promoList.addAll(Arrays.asList(promo("com.b"), promo("com.a"), promo("com.c")));
        app.sortByWeight();
        assertEquals(30, a.weight);
        assertEquals(10, a.prevWeight);
        assertEquals(20, b.weight);
        // The order follows priority first, c (2), a (1), b (0), not the new weights 10, 30, 20;
        // promoList is reordered the same way.
        assertEquals(Arrays.asList("com.c", "com.a", "com.b"), packages(app.appList));
        for (int i = 0; i < 3; i++) {
            assertEquals(app.appList.get(i).packageName, app.promoList.get(i).packageName);
        }
        assertEquals(2, app.promoList.get(1).matchCount);
    }

    @Test
    public void loadRemoteConfigLetsAdIdsOverrideCnAdIds() throws Exception {
        params("{\"cn_ad_ids\":{\"admob\":\"cn\",\"fb\":\"cnfb\"},\"ad_ids\":{\"admob\":\"en\",\"fb\":\"\"},"
                + "\"op_ctrl\":{\"exit\":\"103\"},\"ad_ctrl\":{\"stickeez\":\"on\",\"tag\":\"a,b\"}}");
        // The reset comes after params, so Settings holds only what loadRemoteConfig itself sets.
        StaticState.reset(Settings.class);
        app.loadRemoteConfig(app);
        // A non-empty ad_ids value overrides cn_ad_ids, while an empty one, as for fb, leaves the
        // cn value in place. exit "103" becomes an int, stickeez "on" sets mobileCoreEnabled, and
        // tag splits on commas.
        assertEquals("en", Settings.admobId);
        assertEquals("cnfb", Settings.fbId);
        assertEquals(103, Settings.exitAdId);
        assertTrue(Settings.mobileCoreEnabled);
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(Settings.tags));
    }

    @Test
    public void configParserGivesEmptyMapForBadText() {
        // Null, empty, malformed and non-object text all give an empty map, never null or an
        // exception.
        for (String text : new String[] {null, "", "{bad", "[1]"}) {
            assertTrue(ConfigParser.parse(text).isEmpty());
        }
    }

    /**
     * Registers the package with Robolectric's package manager, so the installed checks in
     * GameApplication see it.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Besides writing the file, this reloads the online config through UMGameAgent, so the pickers
     * see the new text on their next call.
     */
    private void params(String json) throws Exception {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "online_config.json"))) {
            w.write(json);
        }
        UMGameAgent.updateOnlineConfig(app);
    }

    private static AdSource src(String pkg, int weight) {
        AdSource s = new AdSource();
        s.packageName = pkg;
        s.weight = weight;
        return s;
    }

    private static PendingAd promo(String pkg) {
        PendingAd p = new PendingAd();
        p.packageName = pkg;
        return p;
    }

    private static OfferEntry offer(String pkg) {
        OfferEntry o = new OfferEntry();
        o.packageName = pkg;
        return o;
    }

    private static List<String> packages(List<AdSource> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).packageName;
        }
        return Arrays.asList(names);
    }

    private static List<String> networks(List<AdSource> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).network;
        }
        return Arrays.asList(names);
    }
}
