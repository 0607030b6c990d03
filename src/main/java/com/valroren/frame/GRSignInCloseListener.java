/*
 * Close-button listener that finishes GRSignInActivity with RESULT_OK and a true "result" extra.
 * MainActivity.onActivityResult answers that with requestLeaderboard under grSignInRequestCode.
 */
package com.valroren.frame;

import android.content.Intent;
import android.view.View;

class GRSignInCloseListener implements View.OnClickListener{
	final GRSignInActivity activity;
	GRSignInCloseListener(final GRSignInActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void onClick(View vw) {
		Intent intent = new Intent();
		boolean sync = true;
		intent.putExtra("result", sync);
		activity.setResult(GRSignInActivity.RESULT_OK, intent);
		activity.finish();
	}
}
