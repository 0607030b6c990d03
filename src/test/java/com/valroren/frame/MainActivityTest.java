/*
 * Drives MainActivity through GameEnvHandler.onNativeEvent and checks the effects: dialogs shown,
 * activities started for a result, analytics lines recorded by UMGameAgent, and saved scores.
 * setUp resets static state, builds a fresh resumed activity and then empties the event list. The
 * helpers read the visible dialog's text, search view trees and pop the next started activity.
 */
package com.valroren.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ads.AdManager;
import app.ads.Settings;
import app.ads.StaticState;
import app.ads.VungleManager;
import com.norladex.star.GameApplication;
import com.norladex.star.SDK;
import com.umeng.analytics.game.UMGameAgent;
import com.valroren.core.GameEnvHandler;

import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// NetworkAd is package-private, so it is named by string; resetting it clears a
		// placeholder dialog left over from an earlier test.
		StaticState.reset(Settings.class, AdManager.class, UMGameAgent.class, VungleManager.class, GameEnvHandler.class,
				Class.forName("app.ads.NetworkAd"));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Cleared after setup, so the lines logged while the activity started stay out of the
		// exact-list comparisons.
		UMGameAgent.events.clear();
	}

	/**
	 * Each argument is "name:value", split at the first colon, so "status:evt;k;v;k2" gives status
	 * and evt;k;v;k2. An argument without a colon makes substring throw. Idling after each event
	 * lets posted UI work land before the next one.
	 */
	private void send(String... events) {
		for (String e : events) {
			int c = e.indexOf(':');
			GameEnvHandler.onNativeEvent(e.substring(0, c), e.substring(c + 1));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Collects the text of every TextView, buttons included, depth-first, each followed by "|". A
	 * title Warning above a message boom gives "Warning|boom|".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/**
	 * Reads only the latest dialog, and only while it shows, so a dismissed dialog or none gives
	 * the empty result.
	 */
	private static String shownText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	/**
	 * A pre-order search: it returns v itself when v matches, otherwise the first match among the
	 * children in order, or null.
	 */
	private static <T extends View> T find(Class<T> type, View v) {
		for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(type, ((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return type.cast(found);
			}
		}
		return type.isInstance(v) ? type.cast(v) : null;
	}

	private void enableVungle() {
		Settings.vungleId = "v";
		VungleManager.getInstance().init(activity);
	}

	/**
	 * Pops the next activity started for a result and asserts its target class and request code.
	 * It fails when nothing was started.
	 */
	private IntentForResult next(Class<? extends Activity> screen, int code) {
		IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), r.intent.getComponent().getClassName());
		assertEquals(code, r.requestCode);
		return r;
	}

	private Intent ok() {
		return new Intent().putExtra("result", true);
	}

	@Test
	public void playVideoPlaysVungleOnlyWhenEnabled() {
		send("ui:playvideo");
		assertEquals("", shownText());
		enableVungle();
		send("ui:playvideo");
		assertTrue(shownText().startsWith("Vungle video"));
	}

	@Test
	public void shareStartsSendChooser() {
		send("ui:share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("game"));
	}

	@Test
	public void rateOpensMarketPage() {
		send("ui:rate");
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.valroren.frame", i.getDataString());
	}

	@Test
	public void moreShowsMoreGamesDialogOnlyWithThemedGames() {
		// With no more-games config, no dialog is created at all.
		send("ui:more");
		assertNull(ShadowDialog.getLatestDialog());
		GameApplication.getInstance().setMoreGamesConfig(
				"{\"T\":[{\"package\":\"p\",\"name\":\"n\",\"desc\":\"d\",\"icon\":\"i\"}]}");
		send("ui:more");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof app.ads.MoreGamesDialog && d.isShowing());
	}

	@Test
	public void everyFourthPauseShowsGameAd() {
		enableVungle();
		Settings.adSchedule.put(1, "vungle");
		// The test expects nothing after three game_paused1 events with game_paused and
		// game_resumed among them, and the Vungle placeholder on the fourth game_paused1.
		send("ui:game_paused1", "ui:game_paused1", "ui:game_paused", "ui:game_resumed", "ui:game_paused1");
		assertEquals("", shownText());
		send("ui:game_paused1");
		assertTrue(shownText().startsWith("Vungle video"));
	}

	@Test
	public void exitDialogYesEndsGame() {
		send("play_state:exit");
		assertTrue(shownText().contains("Are you sure to exit?"));
		find(ImageButton.class, ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(UMGameAgent.events.contains("kill"));
	}

	@Test
	public void analyticsEventsFromEngine() {
		// Expected mapping: levelup and the malformed bad_1 add nothing. Each mode_<level>_<stars>
		// adds a line for the level and a line for its ten (3→0, 13→10, 25→20), with -1 stars
		// written f. In prop events, the part before the dash goes in front of the event name. The
		// status event drops the unpaired k2.
		send("levelup:10", "level_stars:mode_3_2", "level_stars:mode_13_-1", "level_stars:mode_25_3",
				"level_stars:bad_1", "prop_use:cat-id", "prop_piece:attr-id", "status:evt;k;v;k2");
		assertEquals(Arrays.asList("event mode-3-s2", "event mode-0-s012", "event mode-13-sf", "event mode-10-sf",
				"event mode-25-s3", "event mode-20-s3", "event cat_prop_use-id", "event attr_prop_piece-id",
				"event evt {k=v}"), UMGameAgent.events);
	}

	@Test
	public void levelscoreKeepsBestScoreOfKnownModes() {
		// easy;50 is lower than 123, so 123 stays. expert is not a known mode, and hard without a
		// score or with an extra field is ignored.
		send("levelscore:easy;123", "levelscore:easy;50", "levelscore:expert;999", "levelscore:hard",
				"levelscore:hard;7;8");
		Map<String, ?> scores = activity.getSharedPreferences("leaderboards", 0).getAll();
		assertEquals("{Pixels Easy=123}", scores.toString());
	}

	@Test
	public void rankSignsInThenShowsCachedLeaderboard() {
		send("levelscore:easy;123", "ui:rank");
		IntentForResult signIn = next(GPSignInActivity.class, 0xa003);
		// the player closes the project's sign-in screen
		GPSignInActivity screen = Robolectric.buildActivity(GPSignInActivity.class, signIn.intent).setup().get();
		find(Button.class, screen.getWindow().getDecorView()).performClick();
		// Hands the screen's own result code and data back, as the system would when the screen
		// finishes.
		shadowOf(activity).receiveResult(signIn.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		assertTrue(activity.isSignedIn());
		// Once signed in, the activity opens the leaderboard (0xa004) by itself and starts nothing
		// else.
		IntentForResult board = next(GRSignInActivity.class, 0xa004);
		assertEquals("Pixels Easy: 123", board.intent.getStringExtra("text"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		shadowOf(activity).receiveResult(board.intent, Activity.RESULT_CANCELED, null);
		send("ui:rank");
		next(GRSignInActivity.class, 0xa004);
	}

	@Test
	public void gplusSignInResultCodes() {
		// Two taps start only one sign-in screen. A cancelled result leaves the player signed out
		// and starts nothing more.
		send("ui:gplus", "ui:gplus");
		IntentForResult signIn = next(GPSignInActivity.class, 0xa003);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
		assertFalse(activity.isSignedIn());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		send("ui:gplus");
		signIn = next(GPSignInActivity.class, 0xa003);
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, ok());
		assertTrue(activity.isSignedIn());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		send("ui:rank");
		assertEquals("can not show leader boards, plz try later",
				next(GRSignInActivity.class, 0xa004).intent.getStringExtra("text"));
	}

	@Test
	public void backKeyRefusedWhileAdPlaceholderShows() {
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(SDK.onBackPressed());
		enableVungle();
		send("ui:playvideo");
		assertFalse(SDK.onBackPressed());
		// Dialog dismiss listeners run from a posted message, so the looper must idle before back
		// is allowed again.
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SDK.onBackPressed());
	}

	@Test
	public void lifecycleReachesAnalytics() {
		controller.pause().resume();
		assertEquals(Arrays.asList("pause", "resume"), UMGameAgent.events);
	}

	@Test
	public void crashShowsWarningDialog() throws Exception {
		// Calls the installed handler on the test thread. It then polls for up to 5 s (50 × 100
		// ms), because the warning dialog comes from another thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new RuntimeException("boom"));
		AlertDialog d = null;
		for (int i = 0; i < 50 && d == null; i++) {
			Thread.sleep(100);
			d = ShadowAlertDialog.getLatestAlertDialog();
		}
		// The dialog's handler runs on a looper thread of its own. Quitting that looper and
		// joining its thread in finally stops the thread even when an assertion fails.
		Handler h = ReflectionHelpers.getField(d, "mHandler");
		try {
			assertTrue(d.isShowing());
			assertEquals("Warning", shadowOf(d).getTitle().toString());
			assertTrue(shadowOf(d).getMessage().toString().endsWith("boom"));
		} finally {
			h.getLooper().quit();
			h.getLooper().getThread().join(5000);
		}
	}
}
