/*
 * Close-button listener that finishes GPSignInActivity with RESULT_OK and a true "result" extra.
 * MainActivity.onActivityResult answers that with startSignIn under gpSignInRequestCode.
 */
package com.valroren.frame;

import android.content.Intent;
import android.view.View;

class GPSignInCloseListener implements View.OnClickListener{
	final GPSignInActivity activity;
	GPSignInCloseListener(final GPSignInActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void onClick(View vw) {
		Intent intent = new Intent();
		boolean sync = true;
		intent.putExtra("result", sync);
		activity.setResult(GPSignInActivity.RESULT_OK, intent);
		activity.finish();
	}
}
