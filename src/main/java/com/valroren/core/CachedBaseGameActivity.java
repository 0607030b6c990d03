/*
 * Activity base for the games service. Sign-in and the leaderboard each open their own screen
 * through startActivityForResult, and onActivityResult tells them apart by request code. A flag
 * per screen blocks a second launch until that screen's result arrives. Scores live only in the
 * "leaderboards" SharedPreferences, one int per leaderboard name.
 */
package com.valroren.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.valroren.frame.GPSignInActivity;
import com.valroren.frame.GRSignInActivity;

/**
 * Base of the game's activity for the games service: sign-in through the GPSignInActivity screen,
 * best scores cached per leaderboard in SharedPreferences ("leaderboards"), and the leaderboard
 * shown on the GRSignInActivity screen.
 */
public abstract class CachedBaseGameActivity extends Activity {
	private static final int SIGN_IN_REQUEST = 0xa003;
	private static final int LEADERBOARD_REQUEST = 0xa004;
	private static final String SCORES = "leaderboards";

	/**
	 * Held in memory only, so a new activity instance starts signed out.
	 */
	private boolean signedIn = false;
	private boolean signInOpen = false;
	private boolean leaderboardOpen = false;

	public boolean isSignedIn() {
		return signedIn;
	}

	public void signOut() {
		signedIn = false;
	}

	/** Opens the sign-in screen unless it is already open. */
	public void beginSignIn() {
		if (signInOpen) {
			return;
		}
		signInOpen = true;
		startActivityForResult(new Intent(this, GPSignInActivity.class), SIGN_IN_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SIGN_IN_REQUEST) {
			signInOpen = false;
			// Success needs RESULT_OK, a non-null data intent and a "result" extra set to true.
			// Anything else, including leaving with the back key, reports failure.
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("result", false)) {
				signedIn = true;
				onSignInSucceeded();
			} else {
				onSignInFailed();
			}
		} else if (requestCode == LEADERBOARD_REQUEST) {
			leaderboardOpen = false;
		}
	}

	/** Keeps the best score of the leaderboard. */
	public void recordScore(String leaderboard, int score) {
		SharedPreferences prefs = getSharedPreferences(SCORES, MODE_PRIVATE);
		// The contains check stores a first score even when it is 0 or negative. After that, only
		// a higher score replaces it: with 10 stored, 7 is ignored and 12 is kept.
		if (!prefs.contains(leaderboard) || score > prefs.getInt(leaderboard, 0)) {
			prefs.edit().putInt(leaderboard, score).commit();
		}
	}

	/**
	 * Opens the leaderboard screen (unless it is already open) with the leaderboard's name and its
	 * best cached score, or error when none is recorded.
	 */
	public void showLeaderboard(String error, String leaderboard) {
		if (leaderboardOpen) {
			return;
		}
		SharedPreferences prefs = getSharedPreferences(SCORES, MODE_PRIVATE);
		String text = error;
		if (prefs.contains(leaderboard)) {
			// Example: leaderboard "weekly" with 12 stored shows "weekly: 12".
			text = leaderboard + ": " + prefs.getInt(leaderboard, 0);
		}
		leaderboardOpen = true;
		Intent intent = new Intent(this, GRSignInActivity.class);
		intent.putExtra("text", text);
		startActivityForResult(intent, LEADERBOARD_REQUEST);
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
