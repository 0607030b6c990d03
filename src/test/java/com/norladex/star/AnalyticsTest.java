/*
 * Tests that an online-config update reloads the remote settings and starts a bundle download only
 * when the server's version differs from the stored one. It also checks that the SDK's game
 * analytics calls reach UMGameAgent in order. setUp restores the statics of Settings and
 * UMGameAgent, turns off onlineEnabled and clears the recorded events.
 */
package com.norladex.star;

import static org.junit.Assert.*;

import app.ads.Settings;
import app.ads.StaticState;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private GameApplication app;

    @Before
    public void setUp() throws Exception {
        StaticState.reset(Settings.class, UMGameAgent.class);
        app = (GameApplication) RuntimeEnvironment.getApplication();
        Settings.onlineEnabled = false; // keeps AdManager (needs an activity) out of it
        UMGameAgent.events.clear();
    }

    @Test
    public void onlineParametersUpdateOnlyOnNewVersion() throws Exception {
        // without a zip url the update reloads the remote config: ad_delay 5 s
        params("{\"version\":\"2.0\"}");
        UMGameAgent.updateOnlineConfig(app);
        assertEquals(5000L, Settings.adDelayMs);
        assertFalse(app.cleanupOnStart);

        // The server answers 404, so the download itself fails, but a request arriving within 5 s
        // proves it started; port 0 picks a free port.
        final CountDownLatch request = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request.countDown();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            app.getConfig().setVersion("1.0");
            params("{\"version\":\"2.0\",\"zip\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/x.zip\"}");
            UMGameAgent.updateOnlineConfig(app);
            assertTrue(request.await(5, TimeUnit.SECONDS));
            // cleanupOnStart is expected to be set once the versions differ, even though the zip
            // was never received.
            assertTrue(app.cleanupOnStart);
        } finally {
            server.stop(0);
        }

        // 60000 differs from the 5 s in the written config, so an unchanged value shows that the
        // matching version kept the config from being reloaded.
        Settings.adDelayMs = 60000L;
        app.getConfig().setVersion("2.0");
        params("{\"version\":\"2.0\"}");
        UMGameAgent.updateOnlineConfig(app);
        assertEquals(60000L, Settings.adDelayMs);
        assertFalse(app.cleanupOnStart);
    }

    @Test
    public void gameAnalyticsReachTheService() {
        SDK.bonus(1.5, 2);
        SDK.buy("gem", 3, 0.5);
        SDK.pay(9.99, 100.0, 1);
        SDK.pay(4.99, "gem", 10, 0.5, 2);
        SDK.use("gem", 1, 0.5);
        SDK.startLevel("L1");
        SDK.finishLevel("L1");
        SDK.failLevel("L2");
        // The trace call takes no argument and is expected to log traceSleepTime false.
        SDK.setTraceSleepTimeEnable();
        assertEquals(Arrays.asList("bonus 1.5 2", "buy gem 3 0.5", "pay 9.99 100.0 1",
                "pay 4.99 gem 10 0.5 2", "use gem 1 0.5", "startLevel L1", "finishLevel L1",
                "failLevel L2", "traceSleepTime false"), UMGameAgent.events);
    }

    /**
     * Always pairs the given en_server object with an ad_ctrl.ad_delay of 5, so a reload sets
     * adDelayMs to 5000.
     */
    private void params(String enServer) throws Exception {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "online_config.json"))) {
            w.write("{\"en_server\":" + enServer + ",\"ad_ctrl\":{\"ad_delay\":\"5\"}}");
        }
    }
}
