/*
 * Starts the application and MainActivity under Robolectric and checks the start-up wiring:
 * GameApplication's instance and folders, AdManager bound to the activity, the analytics session
 * length, and the ad root layout attached to the window. setUp resets the listed classes' static
 * fields and empties the shared event list, so no earlier test's state leaks in.
 */
package com.valroren.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.ads.AdManager;
import app.ads.Settings;
import app.ads.StaticState;
import com.norladex.star.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void setUp() throws Exception {
		StaticState.reset(Settings.class, AdManager.class, UMGameAgent.class);
		UMGameAgent.events.clear();
	}

	@Test
	public void appStartsWithOpeningAdAndBannerLayout() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, GameApplication.getInstance());
		assertEquals(app.getFilesDir().getAbsolutePath(), GameApplication.baseDir);
		assertTrue(new File(GameApplication.imageCacheDir).isDirectory());
		// onCreate runs SDK.onCreate, the opening ad and the banner request; none may throw
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work that onCreate posted to the paused main looper, so the checks below see
		// its results.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity, AdManager.activity);
		assertTrue(UMGameAgent.events.contains("sessionContinueMillis 60000"));
		assertSame(activity.getWindow().getDecorView(), AdManager.rootLayout.getParent());
		assertEquals(2, AdManager.rootLayout.getChildCount());
		assertFalse(activity.isFinishing());
	}
}
