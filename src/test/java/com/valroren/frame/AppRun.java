/*
 * Runs the whole app once off-device and prints what it did, with no assertions. serveBundle
 * starts a loopback server first. run then points online_config.json at that server before
 * MainActivity is built. settle alternates real sleeps with main-looper idles, so download threads
 * can finish and post back. Engine events are fed in order, each followed by more settling, and
 * the shown dialogs, started activities, notifications and analytics lines are printed last.
 */
package com.valroren.frame;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.game.UMGameAgent;
import com.valroren.core.GameEnvHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric hosts GameApplication and MainActivity, a loopback HttpServer
 * serves the config bundle, and this class plays the native engine's part by handing the
 * events of -Devents=category:action,... to GameEnvHandler. It prints what the app did.
 * Run: mvn -B -ntp test -Dtest=AppRun -Devents=ui:more,play_state:exit
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	@Test
	public void run() throws Exception {
		HttpServer server = serveBundle();
		// The port is the one the system chose, since serveBundle binds port 0.
		int port = server.getAddress().getPort();
		Context app = RuntimeEnvironment.getApplication();
		String base = "http://127.0.0.1:" + port;
		try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "online_config.json"))) {
			// en_server.zip points at this server's /bundle.zip; the file is written before the
			// activity is built, so the config is in place when startup runs.
			w.write("{\"en_server\":{\"version\":\"1.0\",\"zip\":\"" + base + "/bundle.zip\"},"
					+ "\"ad_ctrl\":{\"do_push\":\"on\",\"ad_delay\":\"60\"},"
					+ "\"op_ctrl\":{\"selfstyle\":\"1|0\",\"exit\":\"102\"},"
					+ "\"ngs_ctrl\":{\"self\":\"10\"},"
					+ "\"banner_ctrl\":{\"exe\":\"on\",\"self\":\"1\"}}");
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 40 rounds give about 4 s of real time for background work, such as the bundle download,
		// to finish.
		settle(40);
		String events = System.getProperty("events", "");
		// An entry with no colon, or one that starts with a colon, is skipped. Splitting at the
		// first colon lets an action contain colons.
		for (String event : events.split(",")) {
			int colon = event.indexOf(':');
			if (colon > 0) {
				System.out.println("engine event: " + event);
				GameEnvHandler.onNativeEvent(event.substring(0, colon), event.substring(colon + 1));
				settle(10);
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs already dismissed are still in the shown list and are marked "shown" instead
			// of "showing".
			System.out.println(dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing: " : " shown: ")
					+ texts(dialog.getWindow().getDecorView()));
		}
		Intent started;
		// Drains the queue of intents the shadow recorded as started activities.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("activity started: " + started);
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE));
		}
		for (String line : UMGameAgent.events) {
			System.out.println("analytics: " + line);
		}
		// stop(0) closes the server without waiting for open exchanges.
		server.stop(0);
	}

	/**
	 * Sleeping lets the app's real background threads make progress, and idling then runs whatever
	 * they posted to the main looper, which otherwise stays queued.
	 */
	private static void settle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Collects the text of every TextView under a view, depth first, each in brackets; views of
	 * other kinds add nothing themselves.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(texts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static HttpServer serveBundle() throws Exception {
		// Port 0 has the system pick a free port; the image base URL is built from the port after
		// binding.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String img = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
		// A HashMap gives no fixed order, so the entry order inside the zip is not fixed either.
		Map<String, String> files = new HashMap<String, String>();
		// config.json lists one app and one ad, each naming a file of its own in the same bundle;
		// their image URLs lead back to this server's /img/ path.
		files.put("config.json", "{\"more\":\"http://127.0.0.1/apps.more\",\"expire\":\"991231\","
				+ "\"apps\":[{\"package\":\"com.example.puzzle\",\"file\":\"puzzle.json\",\"weight\":5}],"
				+ "\"ads\":[{\"package\":\"com.example.racer\",\"file\":\"racer.json\",\"weight\":3}]}");
		files.put("puzzle.json", "{\"package\":\"com.example.puzzle\",\"name\":\"Puzzle\",\"title\":\"Puzzle Land\","
				+ "\"subtitle\":\"Free puzzles\",\"image\":\"" + img + "puzzle.png\",\"link\":\"com.example.puzzle\",\"seconds\":5}");
		files.put("racer.json", "{\"package\":\"com.example.racer\",\"title\":\"Racer\",\"subtitle\":\"Drive fast\","
				+ "\"url\":\"" + img + "racer.png\"}");
		files.put("apps.more", "{\"Puzzle\":[{\"package\":\"com.example.puzzle\",\"name\":\"Puzzle Land\","
				+ "\"desc\":\"Free puzzles\",\"icon\":\"" + img + "icon.png\"}]}");
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			for (Map.Entry<String, String> f : files.entrySet()) {
				out.putNextEntry(new ZipEntry(f.getKey()));
				out.write(f.getValue().getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		final byte[] bundle = zip.toByteArray();
		// every image of the bundle is served as one of the project's placeholder pictures
		final byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/norladex_dialog_frame_0.png"));
		server.createContext("/", exchange -> {
			// Any path under /img/ gets the picture, and every other path, including /bundle.zip,
			// gets the zip.
			byte[] body = exchange.getRequestURI().getPath().startsWith("/img/") ? picture : bundle;
			// The exact length is sent before the body, and closing the stream ends the exchange.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		return server;
	}
}
