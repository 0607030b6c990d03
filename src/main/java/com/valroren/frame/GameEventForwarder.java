/*
 * Turns each game event into a message with what 1 and the text "category:content", posted to
 * MainActivity's handler so dispatchEvent runs on the handler's thread and not the caller's.
 */
package com.valroren.frame;

import android.os.Message;

import com.valroren.core.GameEnvHandler;

class GameEventForwarder implements GameEnvHandler.GameEventListener {
	final MainActivity activity;

	GameEventForwarder(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(String category, String content) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = category + ":" + content;
		activity.myHandler.sendMessage(msg);
	}
}
