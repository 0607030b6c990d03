/*
 * Holds static references set from the Java side and forwards engine events to the single
 * registered listener. A later initialize() replaces the earlier activity and listener.
 */
package com.valroren.core;

import android.app.Activity;

/**
 * The bridge between the native game engine and the Java side: the engine hands its events to
 * onNativeEvent, which passes them to the listener set by initialize.
 */
public class GameEnvHandler {
	/** Receives the engine's events. */
	public interface GameEventListener {
		void onEvent(String category, String content);
	}

	private static Activity activity;
	private static GameEventListener listener;
	// kept for the engine side, which reaches its sign-in and leaderboard calls through it
	private static Activity googleService;

	public static void initialize(Activity act, GameEventListener eventListener) {
		activity = act;
		listener = eventListener;
	}

	public static void setGoogleService(Activity act) {
		googleService = act;
	}

	/** Called by the native engine for each game event. */
	public static void onNativeEvent(String category, String content) {
		// Events that arrive before initialize(), or with a null listener, are dropped silently.
		if (listener != null) {
			listener.onEvent(category, content);
		}
	}
}
