package com.example.jdb;

import android.app.Activity;

import com.example.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: `mvn -q test -Dtest=StartApp` starts the app from its launcher and shows its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = AppHost.launch();
		// Start-up requests answer on pool threads; three seconds of idling lets their results
		// reach the screen before the texts and PNG are taken.
		AppHost.settle(3000);
		System.out.println("Started " + activity.getClass().getName());
		for (String text : AppHost.visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		System.out.println("Screen: " + AppHost.savePng(activity, "start.png").getAbsolutePath());
	}
}
