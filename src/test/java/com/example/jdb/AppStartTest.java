/*
 * Checks the launcher start-up. AppHost.launch resolves and starts the launcher activity, which is
 * expected to be MainActivity with HomeActivity as its current tab.
 */
package com.example.jdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.host.AppHost;
import com.example.jdb.ui.HomeActivity;
import com.example.jdb.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherIntentOpensMainActivityOnTheHomeTab() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		Activity tab = main.getCurrentActivity();
		assertTrue(tab instanceof HomeActivity);
		// The bottom radio group must agree with the tab shown, and the home screen must already
		// show its sign-in text.
		assertEquals(R.id.radio_home, main.getmRadioGroup().getCheckedRadioButtonId());
		assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).contains("每日签到"));
	}
}
