/*
 * Drives MonitorReceiver through Robolectric broadcasts and checks what it leaves behind: posted
 * notifications, the next alarm, the cfg push record and the analytics events that AdLog uploads.
 * Each test writes online_config.json with params, then calls receive. receive sends the broadcast
 * and idles the main looper, so the receiver has finished before the asserts. setUp gives every
 * test the same start: one pending log line, a last push an hour ago, and one offer,
 * com.example.a, with weight 1.
 */
package com.norladex.star;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import app.ads.AdLog;
import app.ads.AdSource;
import app.ads.OfferEntry;
import app.ads.Settings;
import app.ads.StaticState;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorReceiverTest {
    /**
     * With ad_delay at 60, the tests show that a push 30 s after the last one is not due while one
     * an hour later is, and that the alarm is rearmed 60000 ms ahead.
     */
    private static final String PUSH_ON = "\"ad_ctrl\":{\"do_push\":\"on\",\"ad_delay\":\"60\"}";
    private GameApplication app;

    @Before
    public void setUp() throws Exception {
        // Static fields of Settings and UMGameAgent are reset first, so one test's settings and
        // recorded events do not carry into the next.
        StaticState.reset(Settings.class, UMGameAgent.class);
        app = (GameApplication) RuntimeEnvironment.getApplication();
        Settings.onlineEnabled = false; // keeps AdManager (needs an activity) out of it
        // Uploading here clears log lines left from app startup, and clearing events drops that
        // upload's own record, so each test's first upload carries exactly "line".
        AdLog.upload(app);
        UMGameAgent.events.clear();
        AdLog.log("line");
        app.getConfig().setLastPushTime(System.currentTimeMillis() - 3600000L);
        addOffer("com.example.a", 1);
    }

    @Test
    public void networkDownDoesNothing() throws Exception {
        params(PUSH_ON);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the receiver does nothing at all: no notification, no alarm, not
        // even the log upload.
        shadowOf(cm).setActiveNetworkInfo(null);
        receive();
        assertTrue(notes().isEmpty());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertTrue(UMGameAgent.events.isEmpty());
    }

    @Test
    public void dueOfferIsPushedRecordedAndRearmed() throws Exception {
        params(PUSH_ON);
        long start = System.currentTimeMillis();
        receive();
        assertEquals(Arrays.asList("title com.example.a"), titles());
        // The content intent carries the offer's url as img and its package as action, as addOffer
        // built them.
        Intent open = shadowOf(notes().get(0).contentIntent).getSavedIntent();
        assertEquals("img com.example.a", open.getStringExtra("img"));
        assertEquals("com.example.a", open.getStringExtra("action"));
        long pushed = app.getConfig().getLastPushTime();
        assertTrue(pushed >= start);
        // The cfg file keys each push by its time in milliseconds, so this push's record is found
        // under getLastPushTime.
        assertEquals("com.example.a", cfg().getProperty(String.valueOf(pushed)));
        long at = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().getTriggerAtMs();
        // The Robolectric clock does not advance here, so the alarm lands exactly 60 × 1000 ms
        // after the current elapsed time.
        assertEquals(SystemClock.elapsedRealtime() + 60000L, at);
        assertEquals(Arrays.asList("event ad_log {lines=line}"), UMGameAgent.events);
    }

    @Test
    public void pushOffOrNotDueShowsNoOfferButUploads() throws Exception {
        // Three cases run in a row: do_push missing, then a last push only 30 s old, then a last
        // push time of 0. None of them posts a notification, yet each receive still uploads only
        // the lines logged since the previous upload.
        params("\"ad_ctrl\":{\"ad_delay\":\"60\"}");
        receive();
        params(PUSH_ON);
        app.getConfig().setLastPushTime(System.currentTimeMillis() - 30000L);
        AdLog.log("delay");
        receive();
        app.getConfig().setLastPushTime(0L);
        AdLog.log("zero");
        receive();
        assertTrue(notes().isEmpty());
        assertEquals(Arrays.asList("event ad_log {lines=line}", "event ad_log {lines=delay}",
                "event ad_log {lines=zero}"), UMGameAgent.events);
    }

    @Test
    public void silencePushAfterSlenDays() throws Exception {
        params("\"silence_done\":{\"slen_day\":\"1\",\"push\":\"1\"}");
        long start = System.currentTimeMillis();
        receive();
        assertTrue(notes().isEmpty());
        assertTrue(app.getConfig().getLastActiveTime() >= start);
        // Moving last_active in the app_config preferences 25 hours back puts it past slen_day 1,
        // so the next receive posts the silence push, titled with the app name.
        app.getSharedPreferences("app_config", 0).edit()
                .putLong("last_active", start - 25 * 3600000L).commit();
        receive();
        assertEquals(Arrays.asList(app.getString(com.valroren.frame.R.string.app_name)), titles());
    }

    @Test
    public void freshPushListExcludesItsPackagesStaleOneIsCleared() throws Exception {
        // b has weight 0, so it can only be chosen below because the cfg record excludes a.
        addOffer("com.example.b", 0);
        params(PUSH_ON);
        long now = System.currentTimeMillis();
        // An entry 1 s old still counts as a recent push and keeps com.example.a out of the pick.
        writeCfg((now - 1000L) + "=com.example.a");
        receive();
        assertEquals(Arrays.asList("title com.example.b"), titles());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.getConfig().setLastPushTime(now - 3600000L);
        // Entries 61 s and 62 s old are treated as stale and cleared. a (weight 1) then wins over
        // b (weight 0), and the file ends holding only the new push.
        writeCfg((now - 61000L) + "=com.example.a\n" + (now - 62000L) + "=com.example.b");
        receive();
        assertEquals(Arrays.asList("title com.example.a"), titles());
        Properties cfg = cfg();
        assertEquals(1, cfg.size());
        assertEquals("com.example.a", cfg.getProperty(String.valueOf(app.getConfig().getLastPushTime())));
    }

    /**
     * Adds a source and an offer under the same package; the title and url carry the package, so a
     * test can tell which offer reached the notification.
     */
    private void addOffer(String pkg, int weight) {
        AdSource source = new AdSource();
        source.packageName = pkg;
        source.weight = weight;
        app.adList.add(source);
        OfferEntry offer = new OfferEntry();
        offer.packageName = pkg;
        offer.title = "title " + pkg;
        offer.subtitle = "sub";
        offer.url = "img " + pkg;
        app.offerList.add(offer);
    }

    private void params(String members) throws Exception {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "online_config.json"))) {
            w.write("{" + members + "}");
        }
    }

    private void writeCfg(String text) throws Exception {
        try (FileWriter w = new FileWriter(new File(GameApplication.baseDir, "cfg"))) {
            w.write(text);
        }
    }

    private Properties cfg() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(GameApplication.baseDir, "cfg"))) {
            p.load(in);
        }
        return p;
    }

    /**
     * An explicit broadcast to MonitorReceiver; idling the main looper delivers it before the
     * caller goes on.
     */
    private void receive() {
        app.sendBroadcast(new Intent(app, MonitorReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notes() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<String> titles() {
        List<String> t = new ArrayList<String>();
        for (Notification n : notes()) {
            t.add(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
        }
        return t;
    }
}
