/*
 * Handler that passes each message to MainActivity.dispatchEvent and holds the activity only
 * through a weak reference, so queued messages do not keep it alive.
 */
package com.valroren.frame;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ActivityHandler extends Handler {
	WeakReference<MainActivity> activityRef;

	ActivityHandler(MainActivity activity) {
		activityRef = new WeakReference<MainActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MainActivity activity = activityRef.get();
		activity.dispatchEvent(msg);
	}
}
