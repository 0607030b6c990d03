/*
 * Tests the rules beneath the ad flows: ngsorder choosing the ad order, selfstyle deciding the
 * opening promo, the next-ad chain walking networks by weight down to the self promo, the type 0
 * banner timer stopping, and SplashAdDialog loading or failing. Each test sets a JSON config or
 * Settings fields, then drives AdManager or SplashAdDialog, reaching private members by
 * reflection. The reset in setUp keeps static SDK state from leaking between tests.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.norladex.star.SDK;
import com.valroren.frame.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static app.ads.AdFlowsTest.*;
import static org.junit.Assert.*;

/** The rules under the ad flows (helpers shared with AdFlowsTest). */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    /**
     * orderCounter is a private static of AdManager, so it is written by reflection with a null
     * receiver; the value holds until the next reset.
     */
    private static void orderCounter(int n) throws Exception {
        Field f = AdManager.class.getDeclaredField("orderCounter");
        f.setAccessible(true);
        f.setInt(null, n);
    }

    private static int order(String ngsorder) throws Exception {
        config("{\"ad_ctrl\":{\"ngsorder\":\"" + ngsorder + "\"}}");
        return AdManager.pickAdOrder(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickAdOrderReadsNgsorder() throws Exception {
        // With no config, and with unreadable entries such as after or after:x, the expected order
        // is 0.
        assertEquals(0, AdManager.pickAdOrder(RuntimeEnvironment.getApplication()));
        assertEquals(0, order("before:3"));
        assertEquals(1, order("after:3"));
        assertEquals(0, order("after"));
        assertEquals(0, order("after:x"));
        // Once orderCounter is 3, after:3 is expected to give 0, and the part after the bar can
        // change the result, as the next three asserts pin.
        orderCounter(3);
        assertEquals(0, order("after:3"));
        assertEquals(1, order("before:3|0:1"));
        assertEquals(0, order("after:3|1:0"));
        assertEquals(0, order("after:3|0:0"));
    }

    @Test
    public void selfStyleRollDecidesPromoOpeningAd() throws Exception {
        MainActivity a = start();
        Settings.launchMode = "0";
        listPromo(promo("roll", true));
        // Only 1|0 is expected to open the promo as a SplashAdDialog.
        String[] styles = {"1|0", "0|1", "2", "x|1"};
        boolean[] promo = {true, false, false, false};
        for (int i = 0; i < styles.length; i++) {
            config("{\"op_ctrl\":{\"selfstyle\":\"" + styles[i] + "\"}}");
            SDK.showFullScreen(a);
            Dialog d = showing();
            assertEquals(styles[i], promo[i], d instanceof SplashAdDialog);
            // d may be null when nothing shows; dismissing keeps the next round from seeing this
            // round's dialog.
            if (d != null) {
                d.dismiss();
            }
        }
    }

    private static void next(Activity a, Set<String> names) throws Exception {
        // showNextAd is private; the asserts below show that it removes from names each network it
        // tries.
        Method m = AdManager.class.getDeclaredMethod("showNextAd", Activity.class, Set.class);
        m.setAccessible(true);
        m.invoke(null, a, names);
    }

    private static AdSource source(String network, int weight) {
        AdSource s = new AdSource();
        s.network = network;
        s.weight = weight;
        return s;
    }

    @Test
    public void nextAdChainShowsFirstReadyByWeightAndEndsInSelf() throws Exception {
        MainActivity a = start();
        Settings.facebookFlag = 1;
        Settings.fbFullId = "f1";
        Settings.inmobiFullId = "i1";
        AdManager.refreshFullAds(a);
        // With weights admob 5, chartboost 4, inmobi 3 and facebook 1, and full ids set only for
        // InMobi and Facebook, admob and chartboost are expected to be tried and dropped, InMobi
        // shown, and inmobi and facebook left in names.
        Settings.adSources = new ArrayList<AdSource>(Arrays.asList(
                source("admob", 5), source("inmobi", 3), source("facebook", 1), source("chartboost", 4)));
        Set<String> names = new HashSet<String>(Arrays.asList("admob", "inmobi", "facebook", "chartboost"));
        next(a, names);
        assertTrue(shownText().startsWith("InMobi interstitial"));
        assertEquals(new HashSet<String>(Arrays.asList("inmobi", "facebook")), names);
        listPromo(promo("self", true));
        // When no remaining network can show, the chain is expected to end in the self promo
        // dialog with names emptied.
        names = new HashSet<String>(Arrays.asList("admob", "chartboost"));
        next(a, names);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashAdDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(names.isEmpty());
    }

    /** Starts a type 0 banner timer of the given refresh and waits for a check to show admob. */
    private static void typeZeroTimerShowsAdmob(String refresh) throws Exception {
        config("{\"banner_ctrl\":{\"exe\":\"on\",\"type\":\"0\",\"refresh\":\"" + refresh
                + "\",\"admob\":1},\"ad_ids\":{\"admob\":\"b1\"}}");
        Settings.bannerRefreshMillis = -1;
        SDK.initForActivitys();
        AdManager.startBannerTimer();
        // The loop has no limit of its own; the callers' 20 s timeout fails the test if admob
        // never becomes current.
        while (!"admob".equals(AdManager.currentBannerName)) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test(timeout = 20000)
    public void typeZeroBannerTimerStopsOnceNetworkBannerIsCurrent() throws Exception {
        start();
        typeZeroTimerShowsAdmob("1");
        // Clearing the name and the container after admob shows, then idling 2.5 s, checks that no
        // later tick puts a banner back, meaning the timer has stopped.
        AdManager.currentBannerName = null;
        AdManager.bannerContainer.removeAllViews();
        for (int t = 0; t < 25; t++) {
            Thread.sleep(100);
            idle();
        }
        assertNull(AdManager.currentBannerName);
        assertEquals(0, AdManager.bannerContainer.getChildCount());
    }

    /** A refresh of 0 keeps the default period; the first check, after 10 s, stops the type 0 timer. */
    @Test(timeout = 20000)
    public void nonPositiveBannerRefreshKeepsTheDefaultPeriod() throws Exception {
        start();
        typeZeroTimerShowsAdmob("0");
    }

    /** Loads the image layout the way the SDK's callers do: shown on receive. */
    private static boolean splash(Activity a, PendingAd pending, String img) {
        final boolean[] failed = {false};
        AdManager.pendingAd = pending;
        final SplashAdDialog d = new SplashAdDialog(a, "1", null, img, null);
        d.setListener(new AdListener() {
            public void onDismissScreen(Ad ad) {
            }

            public void onFailedToReceiveAd(Ad ad, AdError e) {
                failed[0] = true;
            }

            public void onReceiveAd(Ad ad) {
                d.show();
            }
        });
        d.load();
        // isShowing is read right after load, so this relies on the listener having fired by then.
        boolean shown = d.isShowing();
        d.dismiss();
        // Exactly one outcome is allowed: either the dialog shows or the failure callback runs.
        assertNotEquals(failed[0], shown);
        return shown;
    }

    @Test
    public void splashFailsWhenExpiredOrImageMissing() throws Exception {
        MainActivity a = start();
        // No pending promo and no image fails, as do a promo made with false and an unreachable
        // image url; a promo's own image url loads.
        assertFalse(splash(a, null, null));
        assertFalse(splash(a, promo("miss", false), null));
        assertFalse(splash(a, null, "http://127.0.0.1/img/none.png"));
        assertTrue(splash(a, null, promo("img", true).imageUrl));
        // expireDate is in yyMMdd form; a past date fails the load, while today's date still
        // passes.
        Settings.expireDate = "000101";
        assertFalse(splash(a, promo("exp", true), null));
        Settings.expireDate = new SimpleDateFormat("yyMMdd").format(new Date());
        assertTrue(splash(a, promo("today", true), null));
    }

    @Test
    public void fullLayoutFramesTheApplicationPromo() throws Exception {
        MainActivity a = start();
        listPromo(promo("full", true));
        final SplashAdDialog d = new SplashAdDialog(a, "2", null, null, null);
        d.setListener(new AdListener() {
            public void onDismissScreen(Ad ad) {
            }

            public void onFailedToReceiveAd(Ad ad, AdError e) {
            }

            public void onReceiveAd(Ad ad) {
                d.show();
            }
        });
        Method m = SplashAdDialog.class.getDeclaredMethod("buildFullLayout", Context.class);
        m.setAccessible(true);
        // buildFullLayout is private, so it is invoked by reflection; isShowing afterwards means
        // it reported receipt to the listener.
        m.invoke(d, a);
        assertTrue(d.isShowing());
        ViewGroup content = (ViewGroup) content(d);
        // The content is expected to have a half-transparent black ARGB 0x80000000 background,
        // with innerLayout as its first child.
        assertEquals(0x80000000, ((ColorDrawable) content.getBackground()).getColor());
        assertSame(d.innerLayout, content.getChildAt(0));
    }
}
