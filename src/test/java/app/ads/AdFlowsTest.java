/*
 * Robolectric tests that drive each ad flow through the SDK facade and check what appears:
 * dialogs, banner containers, shared intents and recorded events. reset() runs before each test.
 * config(), promo() and listPromo() set up online parameters and promos. idle(), showing() and
 * shownText() run posted main-looper work and read the newest dialog, while views() and texts()
 * search the view tree. Dialog checks match on TextView texts, so changed wording in the ad code
 * breaks them.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;
import com.norladex.star.BaseApplication;
import com.norladex.star.GameApplication;
import com.norladex.star.SDK;
import com.norladex.star.ads.AdBannerType;
import com.umeng.analytics.game.UMGameAgent;
import com.valroren.frame.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test per ad flow, driven through the SDK facade on a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest {
    /**
     * One theme "Puzzle" with one game. Tests that need more games, the self banner or the promo
     * exit load it and look for "Puzzle Land" or "Puzzle;Puzzle Land;Free;".
     */
    static final String GAMES = "{\"Puzzle\":[{\"package\":\"com.example.puzzle\",\"name\":\"Puzzle Land\",\"desc\":\"Free\",\"icon\":\"http://h/icon.png\"}]}";

    @Before
    public void setUp() throws Exception {
        // Static ad state outlives a single test, so every test starts from reset().
        reset();
    }

    /**
     * Fresh ad state; no online parameters; no 1 s
     * wait for the config; no initApp from the listener.
     */
    static void reset() throws Exception {
        // Every class whose statics the flows change belongs in this list; a class left out
        // carries its state into the next test.
        StaticState.reset(Settings.class, AdManager.class, ExitPromo.class, VungleManager.class,
                MobileCore.class, NetworkAd.class, ScreenUtil.class, UMGameAgent.class);
        UMGameAgent.events.clear();
        UMGameAgent.updateOnlineConfig(RuntimeEnvironment.getApplication());
        Settings.configLoaded = true;
        Settings.onlineEnabled = false;
    }

    static MainActivity start() {
        // setup() runs create, start and resume, so MainActivity's own startup, including any
        // opening ad, has already happened.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The online parameters; the app's listener reloads the remote config (ad_ids, op_ctrl...). */
    static void config(String json) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "online_config.json");
        // The file is written before updateOnlineConfig so that the update reads the new
        // parameters. Each call replaces the whole set, which is why tests repeat the ids they
        // still need.
        Files.write(f.toPath(), json.getBytes("UTF-8"));
        UMGameAgent.updateOnlineConfig(RuntimeEnvironment.getApplication());
    }

    /** A promo; cached puts its image where the splash dialog looks for it. */
    static PendingAd promo(String name, boolean cached) throws Exception {
        PendingAd p = new PendingAd();
        p.packageName = "com.example." + name;
        p.title = name + " title";
        p.imageUrl = "http://127.0.0.1/img/" + name + ".png";
        p.linkUrl = p.packageName;
        if (cached) {
            // The copy is named "img-" plus the hashCode of the file name, such as "img-" +
            // "open.png".hashCode(). This must match the cache key the ad code derives from
            // imageUrl, or the image counts as not cached.
            Files.copy(Paths.get("src/main/res/drawable/norladex_dialog_frame_0.png"),
                    Paths.get(GameApplication.imageCacheDir, "img-" + (name + ".png").hashCode()));
        }
        return p;
    }

    /** Puts p into the application's promo lists as their only entry. */
    @SuppressWarnings("unchecked")
    static void listPromo(PendingAd p) throws Exception {
        AdSource s = new AdSource();
        s.packageName = p.packageName;
        // appList gets a matching AdSource and promoList gets the PendingAd itself. hasPromo
        // compares by identity, so later checks need this same object.
        for (String name : new String[] {"appList", "promoList"}) {
            // Reflection is needed because the fields are not accessible from this package.
            Field f = BaseApplication.class.getDeclaredField(name);
            f.setAccessible(true);
            List<Object> list = (List<Object>) f.get(BaseApplication.getInstance());
            list.clear();
            list.add(name.equals("appList") ? s : p);
        }
    }

    static void idle() {
        // Runs every main-looper task that is due now, including Runnables the SDK posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog on screen (null when none); the dialog is closed. */
    static String shownText() {
        Dialog d = showing();
        if (d == null) {
            return null;
        }
        String t = texts(d.getWindow().getDecorView());
        // The dialog is closed so that later steps start with none on screen.
        d.dismiss();
        idle();
        return t;
    }

    static String texts(View v) {
        // Each text is followed by ";", so a root whose children are "A" and "B" gives "A;B;".
        String s = v instanceof TextView ? ((TextView) v).getText() + ";" : "";
        for (View c : views(v, View.class)) {
            s += c instanceof TextView ? ((TextView) c).getText() + ";" : "";
        }
        return s;
    }

    /** The descendants of root of type c, depth first. */
    static <T extends View> List<T> views(View root, Class<T> c) {
        List<T> out = new ArrayList<T>();
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                // A child is added before its own descendants, so index 0 is the first match in
                // depth-first order. The root itself is never included.
                if (c.isInstance(g.getChildAt(i))) {
                    out.add(c.cast(g.getChildAt(i)));
                }
                out.addAll(views(g.getChildAt(i), c));
            }
        }
        return out;
    }

    static Dialog showing() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog also returns a dismissed dialog, hence the isShowing check.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void openingAdShowsCachedPromoImageExceptInModeZero() throws Exception {
        MainActivity a = start();
        // With no pending promo, the startup shows nothing.
        assertNull(showing());
        PendingAd p = promo("open", true);
        // Set directly so the flow finds a promo without a config bundle; the assert below shows
        // that showing the ad consumes it.
        AdManager.pendingAd = p;
        SDK.showFullScreen(a);
        Dialog d = showing();
        assertTrue(d instanceof SplashAdDialog);
        // A BitmapDrawable background shows the cached image was used.
        assertTrue(content(d).getBackground() instanceof BitmapDrawable);
        assertNull(AdManager.pendingAd);
        d.dismiss();
        // Mode "0" suppresses the opening ad even with a promo pending.
        Settings.launchMode = "0";
        AdManager.pendingAd = p;
        SDK.showFullScreen(a);
        assertNull(showing());
    }

    @Test
    @Config(qualifiers = "land")
    public void openingAdInLandscapeModeTwoShowsFeaturedLayout() throws Exception {
        // Listed before start() so MainActivity's startup finds it; the landscape qualifier picks
        // the featured layout.
        listPromo(promo("feat", true));
        Settings.launchMode = "2";
        start();
        assertTrue(shownText().contains("feat title;"));
    }

    /** The dialog follows the fade only when its image is cached. */
    @Test
    public void imgExtraShowsSplashStripThenDialogAfterFade() throws Exception {
        for (boolean cached : new boolean[] {true, false}) {
            PendingAd p = promo("strip" + cached, cached);
            Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("img", p.imageUrl).putExtra("action", p.linkUrl);
            MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
            // The strip sits directly on the decor view, above the activity's content.
            View strip = AdManager.splashLayout;
            assertSame(a.getWindow().getDecorView(), strip.getParent());
            assertNull(showing());
            // Polls up to 40 rounds of a 100 ms sleep plus idle, about 4 s in all, until the fade
            // has started.
            for (int t = 0; t < 40 && strip.getAnimation() == null; t++) {
                Thread.sleep(100);
                idle();
            }
            assertTrue(strip.getAnimation() instanceof FadeAnimation);
            // Advances the looper clock by 1.5 s so the fade ends and any follow-up dialog is
            // posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Dialog d = showing();
            // A cached image gives a SplashAdDialog. An uncached one gives no dialog, so d is null
            // and the comparison is false.
            assertEquals(cached, d instanceof SplashAdDialog);
            if (d != null) {
                d.dismiss();
            }
        }
    }

    @Test
    public void gameAdShowsPickedNetwork() throws Exception {
        MainActivity a = start();
        // Weight 10 on "admob" plus an interstitial id. initForActivitys runs after config() so
        // that the network is built with that id.
        config("{\"ngs_ctrl\":{\"admob\":10},\"ad_ids\":{\"admob_full\":\"a1\"}}");
        SDK.initForActivitys();
        SDK.showGameAd(a);
        // The text prefix tells which network's dialog appeared.
        assertTrue(shownText().startsWith("AdMob interstitial"));
    }

    static View content(Dialog d) {
        // The dialog's own view is the first child of the content frame.
        return ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Landscape tells the promo roll's image layout from the default self ad's featured one. */
    @Test
    @Config(qualifiers = "land")
    public void gameAdFallsBackToSelfAdPromoWhenNetworkNotReady() throws Exception {
        MainActivity a = start();
        // No ad_ids are given, so "admob" is not ready and the self ad takes over with the promo
        // listed below.
        config("{\"ngs_ctrl\":{\"admob\":10,\"selfstyle\":\"1|0\"}}");
        listPromo(promo("self", true));
        SDK.showGameAd(a);
        Dialog d = showing();
        assertTrue(d instanceof SplashAdDialog);
        assertTrue(content(d).getBackground() instanceof BitmapDrawable);
        assertNull(AdManager.pendingAd);
    }

    @Test
    public void gameAdWithLevelFollowsNgsorder() throws Exception {
        MainActivity a = start();
        // The ids part is shared, so the second config() keeps the same network while only
        // ngsorder changes.
        String ids = "\"ngs_ctrl\":{\"admob\":10},\"ad_ids\":{\"admob_full\":\"a1\"}}";
        config("{\"ad_ctrl\":{\"ngsorder\":\"before:3\"}," + ids);
        SDK.initForActivitys();
        // With "before", order 0 shows an ad and order 1 shows none; "after" reverses this.
        SDK.showGameAd(a, 0);
        assertTrue(shownText().startsWith("AdMob"));
        SDK.showGameAd(a, 1);
        assertNull(shownText());
        config("{\"ad_ctrl\":{\"ngsorder\":\"after:3\"}," + ids);
        SDK.showGameAd(a, 0);
        assertNull(shownText());
        SDK.showGameAd(a, 1);
        assertTrue(shownText().startsWith("AdMob"));
    }

    @Test
    public void adRequestBannerPlacesBothContainers() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AdBannerType[] types = {AdBannerType.CENTER_BOTTOM, AdBannerType.CENTER_TOP, AdBannerType.LEFT_BOTTOM,
                AdBannerType.LEFT_TOP, AdBannerType.RIGHT_BOTTOM, AdBannerType.RIGHT_TOP, null};
        // Each pair holds the two RelativeLayout rule indexes expected for the type at the same
        // position. The null entry expects the same pair as CENTER_BOTTOM.
        int[][] rules = {{12, 14}, {10, 14}, {12, 9}, {10, 9}, {12, 11}, {10, 11}, {12, 14}};
        for (int i = 0; i < types.length; i++) {
            Settings.bannerLayoutCreated = false;
            SDK.adRequestBanner(a, types[i]);
            idle();
            assertSame(a.getWindow().getDecorView(), AdManager.rootLayout.getParent());
            for (View c : Arrays.asList(AdManager.bannerContainer, AdManager.selfBannerContainer)) {
                assertSame(AdManager.rootLayout, c.getParent());
                int[] r = ((RelativeLayout.LayoutParams) c.getLayoutParams()).getRules();
                int set = 0;
                for (int v : r) {
                    set += v != 0 ? 1 : 0;
                }
                // Exactly two rules may be set on each container.
                assertEquals("" + types[i], 2, set);
                // A set rule holds RelativeLayout.TRUE, which is -1.
                assertEquals(-1, r[rules[i][0]]);
                assertEquals(-1, r[rules[i][1]]);
            }
        }
    }

    @Test
    public void bannerShowHidePositionSmallAndSwitch() throws Exception {
        MainActivity a = start();
        // Hide and show act on the root layout's visibility, not on each container.
        SDK.hideBanner(a);
        assertEquals(View.GONE, AdManager.rootLayout.getVisibility());
        SDK.showBanner(a);
        assertEquals(View.VISIBLE, AdManager.rootLayout.getVisibility());
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        SDK.setBannerPosition(a, p);
        // The exact params object is kept, and the container stays under the root layout.
        assertSame(p, AdManager.bannerContainer.getLayoutParams());
        assertSame(AdManager.rootLayout, AdManager.bannerContainer.getParent());
        SDK.setSmallBanner(true);
        assertTrue(AdManager.isBannerVisible());
        SDK.setSmallBanner(false);
        assertFalse(AdManager.isBannerVisible());
        // The switch is off with no online parameters and then follows banner_ctrl's "exe": "1"
        // turns it on and "off" turns it off.
        assertFalse(SDK.getBannerSwitch());
        config("{\"banner_ctrl\":{\"exe\":\"1\"}}");
        assertTrue(SDK.getBannerSwitch());
        config("{\"banner_ctrl\":{\"exe\":\"off\"}}");
        assertFalse(SDK.getBannerSwitch());
    }

    @Test
    public void bannerRefreshShowsPickedNetworkThenChainsDownToSelfBanner() throws Exception {
        MainActivity a = start();
        // "mq" weighs 1 and "admob" 0, so mq is picked first and admob comes only next in the
        // chain.
        config("{\"banner_ctrl\":{\"exe\":\"on\",\"mq\":1,\"admob\":0},\"ad_ids\":{\"admob\":\"b1\",\"mq\":\"m1\"}}");
        // Games are loaded so that the self banner at the end of the chain has one to show.
        GameApplication.getInstance().setMoreGamesConfig(GAMES);
        // With a negative interval, the test expects every checkBannerRefresh call below to act at
        // once.
        Settings.bannerRefreshMillis = -1;
        SDK.initForActivitys();
        AdManager.checkBannerRefresh(a);
        assertSame(AdManager.mqBanner, AdManager.bannerContainer.getChildAt(0));
        // Clearing the id and loading again makes that banner fail, which moves the next check
        // down the chain.
        Settings.mqId = null;
        AdManager.mqBanner.load();
        AdManager.checkBannerRefresh(a);
        assertSame(AdManager.admobBanner, AdManager.bannerContainer.getChildAt(0));
        assertEquals(View.VISIBLE, AdManager.bannerContainer.getVisibility());
        Settings.admobId = null;
        AdManager.admobBanner.load();
        AdManager.checkBannerRefresh(a);
        // With every network failed, the network container hides and the self banner container
        // shows the game from GAMES.
        assertEquals(View.GONE, AdManager.bannerContainer.getVisibility());
        assertEquals(View.VISIBLE, AdManager.selfBannerContainer.getVisibility());
        assertEquals("self", AdManager.currentBannerName);
        assertTrue(texts(AdManager.selfBannerContainer).contains("Puzzle Land"));
    }

    /** Online, the inmobi banner is built and shown; after release the rebuilt one takes its place. */
    @Test
    public void releasedBannerIsShownAgainWhenItsNetworkIsPickedAgain() throws Exception {
        MainActivity a = start();
        config("{\"banner_ctrl\":{\"exe\":\"on\",\"inmobi\":1},\"ad_ids\":{\"inmobi\":\"i1\"}}");
        Settings.bannerRefreshMillis = -1;
        SDK.initForActivitys();
        AdManager.checkBannerRefresh(a);
        InmobiBanner first = AdManager.inmobiBanner;
        assertSame(first, AdManager.bannerContainer.getChildAt(0));
        // Destroy releases the banners. The new request and check must build a fresh inmobi banner
        // and leave exactly one child.
        SDK.onDestroyForActivitys(a);
        SDK.initForActivitys();
        SDK.adRequestBanner(a, AdBannerType.CENTER_BOTTOM);
        AdManager.checkBannerRefresh(a);
        assertNotSame(first, AdManager.inmobiBanner);
        assertSame(AdManager.inmobiBanner, AdManager.bannerContainer.getChildAt(0));
        assertEquals(1, AdManager.bannerContainer.getChildCount());
    }

    @Test
    public void exitConfirmYesFinishesActivityAndTellsListener() {
        MainActivity a = start();
        final boolean[] exited = {false};
        // The lambda implements OnExitListener, and the first ImageButton confirms.
        SDK.exit(a, () -> exited[0] = true);
        views(showing().getWindow().getDecorView(), ImageButton.class).get(0).performClick();
        assertTrue(a.isFinishing());
        assertTrue(exited[0]);
    }

    @Test
    public void exitWithoutCachedGamesOrOfUnknownTypeAsksPlainConfirmation() {
        MainActivity a = start();
        // Here 102 has no games and 104 is an unknown type. Both give the plain question, and the
        // last ImageButton closes it.
        for (int type : new int[] {102, 104}) {
            Settings.exitAdId = type;
            SDK.exit(a, null);
            Dialog d = showing();
            assertTrue(texts(d.getWindow().getDecorView()).contains("Are you sure to exit?"));
            List<ImageButton> b = views(d.getWindow().getDecorView(), ImageButton.class);
            b.get(b.size() - 1).performClick();
        }
    }

    /**
     * The qualifier gives 800 dp as the smallest side, which ScreenUtil counts as a large screen.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void exitPromoFollowsTheAppliedConfig() throws Exception {
        MainActivity a = start();
        Settings.exitAdId = 103;
        for (String name : new String[] {"old", "new"}) {
            // Each round replaces the listed promo, and the dialog must show the current one
            // rather than one kept from the first round.
            listPromo(promo(name, true));
            SDK.exit(a, null);
            Dialog d = showing();
            assertTrue(texts(d.getWindow().getDecorView()).contains(name + " title;"));
            List<ImageButton> b = views(d.getWindow().getDecorView(), ImageButton.class);
            b.get(b.size() - 1).performClick();
        }
    }

    @Test
    public void promoExitCancelClosesDialogAndAllowsAnother() {
        MainActivity a = start();
        Settings.exitAdId = 102;
        GameApplication.getInstance().setMoreGamesConfig(GAMES);
        SDK.exit(a, null);
        Dialog d = showing();
        assertTrue(texts(d.getWindow().getDecorView()).contains("Puzzle Land"));
        List<ImageButton> b = views(d.getWindow().getDecorView(), ImageButton.class);
        b.get(b.size() - 1).performClick();
        assertFalse(d.isShowing());
        // The flag is cleared on cancel, so the next exit() opens a new dialog instead of being
        // ignored.
        assertFalse(AdManager.exitDialogShowing);
        SDK.exit(a, null);
        assertNotSame(d, showing());
    }

    @Test
    public void frameExitMoreOpensMoreGames() {
        MainActivity a = start();
        Settings.exitAdId = 103;
        GameApplication.getInstance().setMoreGamesConfig(GAMES);
        SDK.exit(a, null);
        // On the type 103 dialog, the second ImageButton is the more-games button.
        views(showing().getWindow().getDecorView(), ImageButton.class).get(1).performClick();
        assertTrue(showing() instanceof MoreGamesDialog);
    }

    @Test
    public void moreGamesShowsOnlyWithCachedGames() {
        MainActivity a = start();
        // With no themes loaded, the dialog is refused and nothing shows.
        assertFalse(SDK.canShowMoreGames());
        SDK.showMoreGames(a);
        assertNull(showing());
        GameApplication.getInstance().setMoreGamesConfig(GAMES);
        assertTrue(SDK.canShowMoreGames());
        SDK.showMoreGames(a);
        MoreGamesDialog d = (MoreGamesDialog) showing();
        assertTrue(texts(d.getWindow().getDecorView()).contains("Puzzle;Puzzle Land;Free;"));
        assertTrue(d.pageShown);
    }

    @Test
    public void videoAdPlaysOnceVungleIsReadyAndHoldsBackKey() {
        MainActivity a = start();
        // Setting an id alone does not make video available; init() with the id does.
        Settings.vungleId = "v1";
        assertFalse(SDK.isVideoAdAvailable());
        VungleManager.getInstance().init(a);
        assertTrue(SDK.isVideoAdAvailable());
        // onBackPressed() returns false while the video is on screen and true again once it is
        // dismissed.
        assertTrue(SDK.onBackPressed());
        SDK.showVideoAd();
        assertFalse(SDK.onBackPressed());
        assertTrue(shownText().startsWith("Vungle video"));
        assertTrue(SDK.onBackPressed());
    }

    @Test
    public void stickeezShowsAtSetPositionOnlyWhenEnabled() {
        MainActivity a = start();
        // With mobileCoreEnabled off, nothing is added to the window.
        SDK.showStickeeZ(a);
        assertFalse(texts(a.getWindow().getDecorView()).contains("Stickee"));
        Settings.mobileCoreEnabled = true;
        // Position 6 is expected to place the view at bottom right.
        SDK.setStickeeZPosition(6);
        SDK.showStickeeZ(a);
        for (TextView t : views(a.getWindow().getDecorView(), TextView.class)) {
            if ("Stickee".contentEquals(t.getText())) {
                assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) t.getLayoutParams()).gravity);
                return;
            }
        }
        fail("no stickee");
    }

    @Test
    public void shareFormsStartSendChooser() {
        MainActivity a = start();
        SDK.share(a, "Title", "Hello");
        // Each share form is read back from the chooser's inner ACTION_SEND intent. The link form
        // joins text and link with a newline.
        assertEquals("Hello", sent(a));
        SDK.shareFinishGame(a, "Done");
        assertEquals("Done", sent(a));
        SDK.shareScoreInLevel(a, "T", "Score 5", "http://x");
        assertEquals("Score 5\nhttp://x", sent(a));
    }

    private static String sent(Activity a) {
        // Takes the next started activity, so each share must be read once and in order.
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        return s.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void lifecycleCallsRecordSessionAndDestroyClearsInit() {
        MainActivity a = start();
        // start() has already run the SDK setup through MainActivity.
        assertTrue(Settings.initialized);
        UMGameAgent.events.clear();
        SDK.onStart(a);
        SDK.onResume(a);
        SDK.onPause(a);
        SDK.onStop(a);
        // Only resume and pause are recorded; start and stop add no events.
        assertEquals(Arrays.asList("resume", "pause"), UMGameAgent.events);
        SDK.onDestroy(a);
        assertFalse(Settings.initialized);
    }
}
