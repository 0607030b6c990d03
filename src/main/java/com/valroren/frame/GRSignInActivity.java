/*
 * Shows the caller's "text" extra through GPSignInActivity.showScreen, with GRSignInCloseListener
 * on the close button. A missing extra gives an empty message.
 */
package com.valroren.frame;

import android.app.Activity;
import android.os.Bundle;

/**
 * The leaderboard screen that stands in for the Google Play games service's: the text of the
 * "text" extra (the leaderboard and its best cached score, or an error) and a close button.
 */
public class GRSignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GPSignInActivity.showScreen(this, getIntent().getStringExtra("text"), new GRSignInCloseListener(this));
	}
}
