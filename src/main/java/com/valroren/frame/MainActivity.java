/*
 * The game's main activity loads the native "game_frame" library, forwards its lifecycle calls to
 * SDK and receives game events as "category:action" text. Events travel from GameEnvHandler
 * through GameEventForwarder and ActivityHandler into dispatchEvent. There, on the main thread,
 * they show or hide ads, share, rate, drive sign-in and leaderboards, submit scores and send
 * MobclickAgent analytics events. Counters kept between events decide when ads appear, and
 * leaderboardPending carries a leaderboard request across an asynchronous sign-in.
 */
package com.valroren.frame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;

import com.valroren.core.CachedBaseGameActivity;
import com.valroren.core.CoreUtils;
import com.valroren.core.GameEnvHandler;
import com.valroren.core.Logger;
import com.norladex.star.SDK;
import com.norladex.star.ads.AdBannerType;
import com.norladex.star.ads.dialog.listener.OnExitListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MainActivity extends CachedBaseGameActivity {
	private static String TAG = "cocos2dx";
	private int levelCount = 0;
	private int gameOverCount = 0;
	/**
	 * Only "game_paused1" increments this. Every fourth such pause shows an interstitial instead
	 * of the full ad, and "game_paused" reads the count without changing it.
	 */
	private int pauseCount = 0;
	/**
	 * True while a full ad shown by "game_paused1" is up, so a later pause or "game_resumed" knows
	 * to hide it first.
	 */
	private boolean pausedByGame = false;
	private boolean popRateShown = false;
	private CheckBox checkBox = null;
	/**
	 * Set when a leaderboard is requested before sign-in and consumed by onSignInSucceeded;
	 * "game_endless" and the exit action clear it.
	 */
	private boolean leaderboardPending = false;

	Handler myHandler = new ActivityHandler(this);
	/**
	 * Request codes that onActivityResult uses to tell sign-in results apart from leaderboard
	 * results.
	 */
	private final int gpSignInRequestCode = 0xa003;
	private final int grSignInRequestCode = 0xa004;

	static {
		// Runs once when the class is first used, before any instance exists, so the native code
		// is loaded before onCreate.
		System.loadLibrary("game_frame");
	}

	public MainActivity() {
		super();
		// Assigned here because onCreate passes it to GameEnvHandler.initialize. The field has no
		// initializer at its declaration, so this value is kept.
		gameEventListener = new GameEventForwarder(this);
	}

	// All the messages are handled in the main thread
	void dispatchEvent(Message msg) {
		int type = msg.what;
		if (1 == type) {
			String content = (String) msg.obj;
			Logger.debug(TAG, content);
			// Only text that splits into exactly two parts is handled. "ui:share" passes, while
			// "ui:" (the trailing empty part is dropped) or any action containing ':' is ignored.
			String[] rt = content.split(":");
			if (2 == rt.length) {
				String category = rt[0];
				String action = rt[1];
				if ("ui".equals(category)) {
					if (action.equals("playvideo")) {
						SDK.showVideoAd();
					} else if (action.equals("share")) {
						String[] descs = { "Hey man, I love this game.",
								"I like this game.",
								"Join me in this game!" };
						// randomInt(0, 3) picks an index from 0 to 2.
						String pick = descs[CoreUtils.randomInt(0, descs.length)];
						SDK.shareFinishGame(this, pick);
					} else if (action.equals("gplus")) {
						onGplusClicked();
					} else if (action.equals("rank")) {
						onRankClicked();
					} else if (action.equals("rate")) {
						openMarketRate();
					} else if (action.equals("more")) {
						SDK.showMoreGames(this);
					} else if (action.equals("gameover")) {
						gameOverCount++;
						if(gameOverCount%3==0)
						{
						}
					} else if (action.equals("game_paused1")) {
						pauseCount++;
						// Pauses 4, 8, ... show interstitial 0. Other pauses first hide a full ad
						// left from the previous pause, then show a new one.
						if(pauseCount%4==0)
						{
							showInterstitial(0);
						}
						else
						{
							if(pausedByGame)
							{
								hideFullAd();
								pausedByGame = false;
							}
							pausedByGame = true;
							showFullAd();
						}
					} 
					else if (action.equals("game_paused")) {
						// pauseCount is not incremented here. This fires whenever the last
						// game_paused1 count is a multiple of four, including 0 before any
						// game_paused1.
						if(pauseCount%4==0)
						{
							showInterstitial(1);
						}
					} 
					else if (action.equals("game_resumed")) {
						if(pausedByGame)
						{
							pausedByGame = false;
							hideFullAd();
						}
				    }
					else if (action.equals("page_ad0")) {
						
					} else if (action.equals("page_ad1")) {
						
					}else if (action.equals("loading")) {
						
					}else if (action.indexOf("loaded=")==0) {
						// Expects "loaded=N"; a non-numeric N parses to 0.
						String[] levels = action.split("=");
						if(levels.length==2)
						{
							int level = CoreUtils.parseIntOrZero(levels[1]);
							if(level>30)
							{
							}
						}
					} else if (action.equals("home")) {
					}
					else
					if (action.equals("game_endless_select_level"))
					{
					}
					else
					if(action.equals("game_endless"))
					{
						leaderboardPending = false;
					}
				} else if ("play_state".equals(category)) {
					if (action.equals("exit")) {
						leaderboardPending = false;
						tryExit();
					} 
				} else if ("levelup".equals(category)) {
					// Every levelup shows the full ad, and levelCount counts them since onCreate.
					showFullAd();
					int setlevel = CoreUtils.parseIntOrZero(action);
					levelCount++;
					int rem = levelCount%3;
					if ((setlevel != 0 && setlevel % 10 == 0) || rem!=0) {
					}
				} else if ("levelscore".equals(category)) {
					// The action format is "mode;score", e.g. "easy;1200". An unknown mode leaves
					// name empty, so nothing is recorded.
					String[] levels = action.split(";");
					if (levels.length == 2) {
						String name = "";
						int score = CoreUtils.parseIntOrZero(levels[1]);
						if ("easy".equals(levels[0])) {
							name = getString(R.string.pixels_easy);
						} else if ("normal".equals(levels[0])) {
							name = getString(R.string.pixels_normal);
						} else if ("hard".equals(levels[0])) {
							name = getString(R.string.pixels_hard);
						}
						Logger.debug(TAG, "submit name=" + name + ", score="
								+ score);
						if (name.length() > 0) {
							recordScore(name, score);
						}
					} else {
						Logger.debug(TAG, "invalid levelscore");
					}
				} else if ("level_stars".equals(category)) {
					// Expects "mode_level_star", e.g. "classic_12_3"; a non-numeric level or star
					// becomes 0.
					String[] lsinfo = action.split("_");
					if (lsinfo.length == 3) {
						String mmode = lsinfo[0];
						int level = CoreUtils.parseIntOrZero(lsinfo[1]);
						int star = CoreUtils.parseIntOrZero(lsinfo[2]);
						logLevelStars(mmode, level, star);
					}
				} else if ("prop_use".equals(category)) {
					String[] lsinfo = action.split("-");
					if (lsinfo.length == 2) {
						String propcat = lsinfo[0];
						String prop_id = lsinfo[1];
						// An action "a-b" becomes the event id "a_prop_use-b".
						String eventid = String.format("%s_prop_use-%s",
								propcat, prop_id);
						MobclickAgent.onEvent(this, eventid);
					}
				} else if ("prop_piece".equals(category)) {
					String[] lsinfo = action.split("-");
					if (lsinfo.length == 2) {
						String attr = lsinfo[0];
						String type_id = lsinfo[1];
						String eventid = String.format("%s_prop_piece-%s",
								attr, type_id);
						MobclickAgent.onEvent(this, eventid);
					}
				} else if ("status".equals(category)) {
					Logger.debug(TAG, "umeng status event:" + category);
					String[] kv = action.split(";");
					String eventid = kv[0];
					HashMap<String, String> mapupd = new HashMap<String, String>();
					int total = kv.length - 1;
					// With "evt;k1;v1;k2", kv has 4 parts, so total is 3 and only k1=v1 is read. A
					// key with no value is dropped.
					int totalequals = total / 2;// key/value pairs follow the event id
					for (int i = 0; i < totalequals; i++) {
						String k = kv[1 + i * 2 + 0];
						String v = kv[1 + i * 2 + 1];
						Logger.debug(TAG, "umeng event k:" + k);
						Logger.debug(TAG, "umeng event v:" + v);
						mapupd.put(k, v);
					}
					Logger.debug(TAG, "umeng event:" + action);
					MobclickAgent.onEvent(this, eventid, mapupd);
				}
			}
		}
	}

	private void savePopRate(Boolean value) {
		SharedPreferences mSettings = getSharedPreferences("runtime",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("popRate", value);
		// Commit the edits!
		editor.commit();
	}

	/**
	 * Sends two events: one for the exact level and star, and one for the level's group of ten,
	 * where stars 0 to 2 merge. Mode "classic", level 17, star 2 sends "classic-17-s2" and
	 * "classic-10-s012". Negative stars become "sf" and anything above 2 becomes "s3".
	 */
	private void logLevelStars(String mode, int level, int star) {
		String st_log = "";
		if (star < 0) {
			st_log = "sf";
		} else if (star == 0) {
			st_log = "s0";
		} else if (star == 1) {
			st_log = "s1";
		} else if (star == 2) {
			st_log = "s2";
		} else {
			st_log = "s3";
		}
		String mid = String.format("%s-%d-%s", mode, level, st_log);
		MobclickAgent.onEvent(this, mid);
		int ls = level / 10 * 10;
		String s_log = "";
		if (star < 0) {
			s_log = "sf";
		} else if (star >= 0 && star <= 2) {
			s_log = "s012";
		} else {
			s_log = "s3";
		}
		String lid = String.format("%s-%d-%s", mode, ls, s_log);
		MobclickAgent.onEvent(this, lid);
	}

	private void openMarketRate() {
		// Opens the store page for this package, then stores popRate false in the private
		// "runtime" preferences.
		Uri uri = Uri.parse("market://details?id="
				+ CoreUtils.getAppPackageName(this));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		savePopRate(false);
	}

	private void onGplusClicked() {
		if (!isSignedIn()) {
			startSignIn();
		} else {
			startSignIn();
		}
	}

	private void onRankClicked() {
		if (isSignedIn()) {
			requestLeaderboard();
		} else {
			requestLeaderboard();
		}
	}

	/**
	 * Signs out first when already signed in, so each call starts a fresh sign-in.
	 */
	private void startSignIn() {
		if (isSignedIn())
			signOut();
		beginSignIn();
	}

	private void requestLeaderboard() {
		// Without a session, the request is parked in leaderboardPending, and onSignInSucceeded
		// resumes it once sign-in completes.
		if (!isSignedIn()) {
			leaderboardPending = true;
			beginSignIn();
		} else {
			showLeaderboardUnavailable();
		}
	}

	private void showLeaderboardUnavailable() {
		// The string resource goes to showLeaderboard as its url argument, together with the fixed
		// error text.
		String url = getString(R.string.pixels_easy);
		String error = "can not show leader boards, plz try later";
		showLeaderboard(error, url);
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		// Only a sign-in started by requestLeaderboard continues to the leaderboard; sign-ins from
		// startSignIn do nothing here.
		if (leaderboardPending) {
			leaderboardPending = false;
			showLeaderboardUnavailable();
		}
	}

	private GameEnvHandler.GameEventListener gameEventListener;

	protected void showInterstitial(int adId) {
		SDK.showGameAd(this, adId);
	}

	protected void tryExit() {
		Logger.debug(TAG, "tryexit");
		// finish runs only after SDK reports the exit through OnExitListener, and after exitExtra.
		SDK.exit(this, new OnExitListener() {
			@Override
			public void onExitEvent() {
				SDK.exitExtra();
				finish();
			}
		});
	}

	protected void showBanner() {
		SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
	}

	protected void showFullAd() {
		SDK.gamePause(this);
	}

	protected void hideFullAd() {
		SDK.gameAgain(this);
	}

	protected void initAds() {
		SDK.showFullScreen(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A true "result" extra restarts sign-in for gpSignInRequestCode and retries the
		// leaderboard for grSignInRequestCode. Other codes only reach super.
		if (requestCode == gpSignInRequestCode) {
			if (resultCode == RESULT_OK) {
				Boolean ok = data.getExtras().getBoolean("result");
				if (ok) {
					startSignIn();
				}
			}
		} else if (requestCode == grSignInRequestCode) {
			if (resultCode == RESULT_OK) {
				Boolean ok = data.getExtras().getBoolean("result");
				if (ok) {
					requestLeaderboard();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back handling is left entirely to SDK.
		SDK.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.setLogLevel(5);
		// Installed before super.onCreate so that crashes during the rest of setup also show the
		// crash dialog.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and receives the listener built in the constructor.
		GameEnvHandler.initialize(this, gameEventListener);
		SDK.onCreate(this);
		GameEnvHandler.setGoogleService(this);
		// Counters and flags restart from zero for each created activity.
		levelCount = 0;
		pauseCount = 0;
		pausedByGame = false;
		gameOverCount = 0;
		popRateShown = false;
		initAds();
		showBanner();
	}

	@Override
	protected void onDestroy() {
		SDK.onDestroy(this);
		super.onDestroy();
		// Ends the process after teardown, so the next launch starts with fresh static and native
		// state.
		System.exit(0);
	}

	@Override
	protected void onPause() {
		SDK.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDK.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDK.onStart(this);
	}
}
