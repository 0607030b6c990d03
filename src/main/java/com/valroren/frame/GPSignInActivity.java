package com.valroren.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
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
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText("Sign in to Google Play Games");
		layout.addView(text);
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new GPSignInCloseListener(this));
		layout.addView(close);
		setContentView(layout);
	}
}
