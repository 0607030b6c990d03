package com.valroren.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The leaderboard screen that stands in for the Google Play games service's: the text of the
 * "text" extra (the leaderboard and its best cached score, or an error) and a close button.
 */
public class GRSignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("text"));
		layout.addView(text);
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new GRSignInCloseListener(this));
		layout.addView(close);
		setContentView(layout);
	}
}
