/*
 * Builds its screen in code with no layout resource: onCreate shows a fixed message and a close
 * button handled by GPSignInCloseListener. showScreen is shared, so GRSignInActivity gets the same
 * look.
 */
package com.valroren.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sign-in screen that stands in for the Google Play games service's: a text and a close button
 * that signs the player in.
 */
public class GPSignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showScreen(this, "Sign in to Google Play Games", new GPSignInCloseListener(this));
	}

	/** Shows the message with a close button under it (this screen and GRSignInActivity). */
	static void showScreen(Activity activity, String message, View.OnClickListener closeListener) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(activity);
		text.setText(message);
		layout.addView(text);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(closeListener);
		layout.addView(close);
		// setContentView replaces any earlier content, so a second call swaps the screen rather
		// than adding to it.
		activity.setContentView(layout);
	}
}
