/*
 * Robolectric tests of what surrounds the tabs in MainActivity: the push message service, the
 * privacy dialog in the side menu, the About screen and the exit prompt on Back. The push and
 * privacy tests share the SharedPreferences file "user_info". Each privacy switch writes its key
 * there as soon as its image is clicked. The push test turns the push switch off and then on again
 * before each start of the service, and checks for notifications after each.
 */
package com.example.jdb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.host.AppHost;
import com.example.jdb.R;
import com.example.jdb.ui.AboutActivity;
import com.example.jdb.ui.MainActivity;
import com.example.push.service.MessageService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** Push messages, the privacy switches, About and exit: the parts around the tabs. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	/**
	 * Its shadow records the services the app started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pushMessagesBecomeNotificationsThatOpenTheAppUnlessPushIsOff() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		// The started service intent is kept and reused below to build each MessageService
		// instance.
		Intent started = shadowOf(app).getNextStartedService(); // MyApplication starts the service
		assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		AppHost.login("xiaoming", "111111");
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		// push switched off in the privacy dialog: the service asks for nothing
		main.menu.findViewById(R.id.imageViewSecrete).performClick();
		Dialog privacy = ShadowDialog.getLatestDialog();
		privacy.findViewById(R.id.iv_tuisong).performClick();
		privacy.findViewById(R.id.btn_confirm).performClick();
		// startCommand(0, 1) passes no flags and start id 1; the later starts use ids 2 and 3.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, started).create()
				.startCommand(0, 1);
		// After 1.5 s of looper time, no notification has been posted.
		AppHost.settle(1500);
		assertEquals(0, notes.size());
		service.destroy();

		// switched on again: the message the server kept comes as a notification
		main.menu.findViewById(R.id.imageViewSecrete).performClick();
		// The second click turns push back on and writes it at once, so the dialog is left open
		// without confirming.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_tuisong).performClick();
		service = Robolectric.buildService(MessageService.class, started).create().startCommand(0, 2);
		assertTrue(AppHost.waitFor(() -> notes.size() > 0));
		// started again, it polls on one thread: the one before stops
		Thread first = ReflectionHelpers.getField(service.get(), "messageThread");
		service.startCommand(0, 3);
		// A second start must end the first thread within the 2 s join.
		first.join(2000);
		assertFalse(first.isAlive());
		service.destroy();
		Notification note = notes.getAllNotifications().get(0); // other tests may have queued more messages
		String text = note.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertEquals("新消息", note.tickerText.toString());
		// Opening the note clears only that one, so one fewer must remain.
		int left = notes.size() - 1;

		// a tap on it opens MainActivity, which shows the message and clears the notification
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// AppHost.backTo delivers the tap to the running MainActivity, which must be the same
		// instance, not a new one.
		assertEquals(main, AppHost.backTo(tap));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, shadowOf(shown).getMessage().toString());
		assertEquals(left, notes.size());
	}

	@Test
	public void privacySwitchesFlipTheirImagesAndAreKept() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		int[] switches = { R.id.iv_weizhi, R.id.iv_tuisong };
		String[] keys = { "weizhi", "tuisong" };
		// Round 0 finds both switches on and turns them off. Round 1 finds them off and turns them
		// on, so it depends on what round 0 wrote.
		for (int round = 0; round < 2; round++) {
			boolean on = round == 1; // first off, then back on
			main.menu.findViewById(R.id.imageViewSecrete).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			for (int i = 0; i < 2; i++) {
				ImageView image = (ImageView) dialog.findViewById(switches[i]);
				assertEquals(on ? R.drawable.guan : R.drawable.open, drawable(image));
				image.performClick();
				assertEquals(on ? R.drawable.open : R.drawable.guan, drawable(image));
				// The default is the opposite of the expected value, so a key that was never
				// written fails the check.
				assertEquals(on, prefs.getBoolean(keys[i], !on));
			}
			// Confirming closes the dialog; the clicks have already written the preferences.
			dialog.findViewById(R.id.btn_confirm).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void aboutOpensFromTheMenu() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		main.menu.findViewById(R.id.imageViewAbout).performClick();
		// AppHost.next returns the activity started next, which must be About and must show its
		// title text.
		Activity about = AppHost.next();
		assertTrue(about instanceof AboutActivity);
		assertTrue(AppHost.visibleTexts(about.getWindow().getDecorView()).contains("关于"));
	}

	@Test
	public void backAsksBeforeExitAndExitFinishesEveryScreen() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		// About is started over MainActivity so the test can check that exit finishes a screen
		// other than the one that got Back.
		Activity about = AppHost.start(new Intent(app, AboutActivity.class));
		// Cancel comes first and leaves both screens open, so the second Back asks again and the
		// exit button can be tried.
		for (int which : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(AppHost.visibleTexts(ask.getWindow().getDecorView()).contains("确定要退出吗？"));
			ArrayList<View> question = new ArrayList<>();
			ask.getWindow().getDecorView().findViewsWithText(question, "确定要退出吗？", View.FIND_VIEWS_WITH_TEXT);
			assertEquals(Color.WHITE, ((TextView) question.get(0)).getCurrentTextColor()); // reads on the dark dialog
			assertEquals(which == AlertDialog.BUTTON_POSITIVE ? "退出" : "取消", ask.getButton(which).getText().toString());
			ask.getButton(which).performClick();
			AppHost.settle(100);
			boolean exit = which == AlertDialog.BUTTON_POSITIVE;
			// Only the exit button finishes both MainActivity and About; cancel leaves both
			// running.
			assertEquals(exit, main.isFinishing());
			assertEquals(exit, about.isFinishing());
		}
	}

	/** the drawable the switch shows */
	private static int drawable(ImageView image) {
		// The switches show their state through the background, not the image source.
		return shadowOf(image.getBackground()).getCreatedFromResId();
	}
}
