/*
 * Tests the online-config pipeline end to end against a local HTTP server. Writing
 * online_config.json and calling UMGameAgent.updateOnlineConfig drives a version check, a bundle
 * download and unzip, parsing of config.json and the files it lists into the application's lists,
 * and caching of every referenced image. setUp resets the Settings and AdManager statics and
 * starts a server that returns the zip for /bundle.zip and the bytes of the text png for any other
 * path; tearDown stops it. The tests poll Settings flags because loading finishes in the
 * background.
 */
package com.norladex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.AdManager;
import app.ads.Settings;
import app.ads.StaticState;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.game.UMGameAgent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online-config pipeline, from the received parameters to the more-games themes. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPipelineTest {
    private GameApplication app;
    private HttpServer server;
    private String img;

    @Before
    public void setUp() throws Exception {
        StaticState.reset(Settings.class, AdManager.class);
        UMGameAgent.events.clear();
        app = (GameApplication) RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which img then embeds so every image url in the
        // bundle points back at this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        img = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
        // zip takes name and text pairs; config.json lists one app file and one ad file, and
        // apps.more holds two themes in the order Zeta then Alpha.
        final byte[] bundle = zip(
                "config.json", "{\"more\":\"http://127.0.0.1/apps.more\",\"expire\":\"991231\","
                        + "\"apps\":[{\"package\":\"com.ex.puzzle\",\"file\":\"puzzle.json\",\"appId\":\"id7\"}],"
                        + "\"ads\":[{\"package\":\"com.ex.racer\",\"file\":\"racer.json\",\"appKey\":\"k9\"}]}",
                "puzzle.json", "{\"package\":\"com.ex.puzzle\",\"title\":\"Puzzle\",\"image\":\"" + img + "p.png\"}",
                "racer.json", "{\"package\":\"com.ex.racer\",\"title\":\"Racer\",\"url\":\"" + img + "r.png\"}",
                "apps.more", "{\"Zeta\":[{\"package\":\"com.ex.z\",\"icon\":\"" + img + "z.png\"}],"
                        + "\"Alpha\":[{\"package\":\"com.ex.a\",\"icon\":\"" + img + "a.png\"}]}");
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/bundle.zip") ? bundle : "png".getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void onlineParametersLoadTheBundleIntoTheLists() throws Exception {
        // A stored version of 0.9 against the server's 1.0 makes the update run, and old.dat,
        // named as the current config content, is expected to be deleted by it.
        app.getConfig().setVersion("0.9");
        app.getConfig().setConfigContent("old.dat");
        File old = file("old.dat");
        assertTrue(old.createNewFile());
        params("{\"en_server\":{\"version\":\"1.0\",\"zip\":\"" + img.replace("/img/", "/bundle.zip")
                + "\"},\"ad_ids\":{\"admob\":\"ca-app-1\"},\"ad_ctrl\":{\"ad_delay\":\"30\"}}");

        File[] images = new File[4];
        int i = 0;
        for (String name : new String[] {"p.png", "r.png", "z.png", "a.png"}) {
            // The cache names each image img- plus the hashCode of its file name, as the asserts
            // below expect.
            images[i++] = new File(GameApplication.imageCacheDir, "img-" + name.hashCode());
        }
        // Polls for up to 10 s until init is done and all four images are cached; the asserts
        // after the loop then name any image still missing.
        long end = System.currentTimeMillis() + 10000;
        while (!(Settings.initDone && images[0].exists() && images[1].exists() && images[2].exists()
                && images[3].exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        for (File image : images) {
            assertTrue(image.getName(), image.exists());
        }
        assertTrue(Settings.configLoaded);
        assertFalse(old.exists());
        // After extraction the downloaded zipdata.zip is expected to be gone and config.json
        // recorded among the obsolete files, which refreshConfig checks.
        assertFalse(file("zipdata.zip").exists());
        assertTrue(file("config.json").exists());
        assertEquals("1.0", app.getConfig().getVersion());
        assertTrue(app.getConfig().getObsoleteFiles().contains("config.json"));
        assertEquals("ca-app-1", Settings.admobId);
        // ad_delay is given in seconds and stored in milliseconds, so 30 becomes 30000.
        assertEquals(30000L, Settings.adDelayMs);
        assertEquals("991231", Settings.expireDate);

        assertEquals(1, app.appList.size());
        assertEquals("Puzzle", app.appList.get(0).title);
        // The app file feeds both appList and promoList with its image and appId, while the ad
        // file feeds adList and offerList with its title and appKey.
        assertEquals(1, app.promoList.size());
        assertEquals(img + "p.png", app.promoList.get(0).imageUrl);
        assertEquals("id7", app.promoList.get(0).appId);
        assertEquals("com.ex.racer", app.adList.get(0).packageName);
        assertEquals(1, app.offerList.size());
        assertEquals("Racer", app.offerList.get(0).title);
        assertEquals("k9", app.offerList.get(0).appKey);
        assertEquals(2, app.itemList.size());
        // Theme names keep the order of apps.more rather than being sorted.
        assertEquals(Arrays.asList("Zeta", "Alpha"), app.getThemeNames());
        assertEquals("com.ex.a", app.getThemedGames().get("Alpha").get(0).packageName);
    }

    @Test
    public void refreshConfigUpdatesOnlyWhenAnObsoleteFileIsMissing() throws Exception {
        // The first case names a.dat and b.dat as config content with only b.dat present; the
        // missing file makes refreshConfig rerun the update, which deletes b.dat and reloads
        // admobId from the parameters.
        params("{\"en_server\":{\"version\":\"1.0\"},\"ad_ids\":{\"admob\":\"x\"}}");
        Settings.admobId = null;
        Settings.initDone = true;
        File a = file("a.dat");
        File b = file("b.dat");
        assertTrue(b.createNewFile());
        app.getConfig().setConfigContent("a.dat,b.dat");
        app.refreshConfig();
        assertFalse(b.exists());
        assertEquals("x", Settings.admobId);

        // With every listed file present, refreshConfig is expected to read the local config.json
        // instead, filling appList while leaving admobId null and a.dat in place.
        Settings.admobId = null;
        assertTrue(a.createNewFile());
        app.getConfig().setConfigContent("a.dat");
        write("config.json", "{\"apps\":[{\"package\":\"com.ex.p\",\"file\":\"p.json\"}]}");
        write("p.json", "{\"package\":\"com.ex.p\"}");
        app.refreshConfig();
        long end = System.currentTimeMillis() + 10000;
        while (!Settings.configLoaded && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(Settings.configLoaded);
        assertEquals("com.ex.p", app.appList.get(0).packageName);
        assertTrue(a.exists());
        assertNull(Settings.admobId);
    }

    @Test
    public void unchangedCnBundleOfAChinaRegionIsNotFetchedAgain() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is global to the JVM, so it is restored in finally whatever the
        // outcome.
        Locale.setDefault(new Locale("en", "CN"));
        try {
            app.getConfig().setVersion("2.0");
            // In a China region the cn_server entry is expected to be the one compared: its
            // version 2.0 equals the stored one, so no cleanup is scheduled even though en_server
            // differs.
            params("{\"en_server\":{\"version\":\"1.0\"},\"cn_server\":{\"use_gp\":\"on\",\"version\":\"2.0\"}}");
            assertFalse(app.cleanupOnStart);
        } finally {
            Locale.setDefault(locale);
        }
    }

    private File file(String name) {
        return new File(app.getFilesDir(), name);
    }

    private void write(String name, String text) throws Exception {
        try (FileWriter w = new FileWriter(file(name))) {
            w.write(text);
        }
    }

    private void params(String json) throws Exception {
        write("online_config.json", json);
        UMGameAgent.updateOnlineConfig(app);
    }

    /**
     * Expects an even number of arguments, alternating entry name and UTF-8 text; closing the
     * stream before toByteArray writes the zip's closing directory.
     */
    private static byte[] zip(String... nameText) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameText[i]));
                out.write(nameText[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
