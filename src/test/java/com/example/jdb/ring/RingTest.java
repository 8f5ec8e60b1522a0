/*
 * Drives the ring tab of MainActivity under Robolectric. With no one logged in, it reads the four
 * hub counters and checks that every entry sends the user to LoginActivity. It signs a user in
 * once and checks that a second sign-in on the same day is refused. It then runs shake draws until
 * one wins, and checks the winners list, the hub counter and the rules screen. The static helpers
 * parse the "(n)tail" counters, read which resource a drawable came from, and judge one draw by
 * comparing the three slot pictures with its toast.
 */
package com.example.jdb.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.MyApplication;
import com.example.host.AppHost;
import com.example.jdb.R;
import com.example.jdb.module.shake.ShakeGameActivity;
import com.example.jdb.ui.ChoujiangActivity;
import com.example.jdb.ui.LoginActivity;
import com.example.jdb.ui.MainActivity;
import com.example.jdb.ui.ShakeGameRuleActivity;
import com.example.jdb.ui.SignInActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 7: the 多宝圈 hub, daily sign-in, the shake lottery drawn by the server, its winners and rules. */
@RunWith(RobolectricTestRunner.class)
public class RingTest {

	@Test
	public void hubCountsAndLoginFirst() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		main.getmRadioGroup().check(R.id.radio_ring);
		Activity ring = main.getCurrentActivity();
		// The counters arrive asynchronously, so the test waits on one of them before any count()
		// call reads the texts; the checks below are lower bounds only.
		assertTrue(AppHost.waitFor(() -> GameTest.text(ring, R.id.tv_yaoyiyao_count).length() > 0));
		assertTrue(count(ring, R.id.tv_yaoyiyao_count, "人中奖") >= 4);
		assertTrue(count(ring, R.id.tv_qiandao_count, "人中奖") >= 3);
		assertTrue(count(ring, R.id.tv_xiaoyouxi_count, "人参与") >= 4);
		assertTrue(count(ring, R.id.tv_duobaocheng_count, "人换礼") >= 3);
		// Each entry has an image and a button, and all eight views must divert a logged-out user
		// to LoginActivity with the same toast.
		for (int entry : new int[] { R.id.imageViewQian, R.id.buttonQian, R.id.imageViewYao, R.id.buttonYao,
				R.id.imageViewShan, R.id.buttonShan, R.id.imageViewYou, R.id.buttonYou }) {
			ring.findViewById(entry).performClick();
			GameTest.assertNextIs(LoginActivity.class);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			// Clearing the toast record makes each iteration's check see only the toast from its
			// own click.
			ShadowToast.reset();
		}
	}

	@Test
	public void signInOncePerDay() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.login("xiaoming", "111111"); // signed in yesterday
		main.getmRadioGroup().check(R.id.radio_ring);
		main.getCurrentActivity().findViewById(R.id.imageViewQian).performClick();
		GameTest.assertNextIs(SignInActivity.class);
		main.getCurrentActivity().findViewById(R.id.buttonQian).performClick();
		Activity sign = AppHost.next();
		// The day-1 stamp becomes visible only once the check-in history has loaded, so the day
		// states are read after that.
		assertTrue(AppHost.waitFor(() -> sign.findViewById(R.id.ImageViewDay1_yi).isShown()));
		assertDay(sign, R.id.ImageViewDay2, R.drawable.d2c, R.id.ImageViewDay2_yi); // today: lit, not stamped
		assertDay(sign, R.id.ImageViewDay3, R.drawable.day_bg, R.id.ImageViewDay3_yi);
		sign.findViewById(R.id.buttonCheckin).performClick();
		assertTrue(AppHost.waitFor(() -> sign.findViewById(R.id.ImageViewDay2_yi).isShown()));
		assertTrue(ShadowToast.showedToast("签到成功，获得5多宝币"));
		// Tapping another day after checking in must be refused; the settle then lets any late
		// change show before day 3 is checked again.
		sign.findViewById(R.id.ImageViewDay3).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("今天已签到")));
		AppHost.settle(300);
		assertDay(sign, R.id.ImageViewDay3, R.drawable.day_bg, R.id.ImageViewDay3_yi);
	}

	@Test
	public void shakeLotteryWinnersAndRules() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered with the shadow SensorManager before any shake screen
		// exists, so listeners registered for that sensor type receive the events sent below.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity main = (MainActivity) AppHost.launch();
		// a draw without a login is refused and the wheels stay as they were
		ActivityController<ShakeGameActivity> screen = Robolectric.buildActivity(ShakeGameActivity.class).setup();
		Activity refused = screen.get();
		// Slot 1's resource id is kept so the refused draw can be shown to leave the wheels
		// untouched.
		int before = picture((ImageView) refused.findViewById(R.id.slot_1));
		refused.findViewById(R.id.iv_choujiang).performClick();
		assertTrue(AppHost.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
		// Advancing the main looper two seconds gives any spin time to change slot 1 before the
		// comparison.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(before, picture((ImageView) refused.findViewById(R.id.slot_1)));
		screen.pause().stop().destroy();

		AppHost.login("wanggang", "333333");
		// back on MainActivity the app fetches the member's data (coins among them)
		assertTrue(AppHost.waitFor(() -> ((MyApplication) main.getApplication()).getUser_2().getActityCent() > 0));
		// This baseline is taken before the draw; the winners list and the hub must later show
		// exactly one more.
		int winners = winnersOnTheHub(main);
		main.getCurrentActivity().findViewById(R.id.buttonYao).performClick();
		GameTest.assertNextIs(ShakeGameActivity.class);
		main.getCurrentActivity().findViewById(R.id.imageViewYao).performClick();
		Activity shake = AppHost.next();
		assertEquals("摇一摇抽奖", GameTest.text(shake, R.id.tv_title));
		// the phone lies still, then is shaken, and tapped while the draw runs
		for (float[] values : new float[][] { { 0, 0, 9.8f }, { 18, 12, 9.8f } }) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
		}
		shake.findViewById(R.id.iv_choujiang).performClick();
		// The sound check reads the activity's private soundPool field and asserts that R.raw.aw
		// was played on the tap.
		assertTrue(shadowOf((SoundPool) GameTest.field(shake, "soundPool")).wasResourcePlayed(R.raw.aw));
		String prize = assertResult(shake);
		// assertResult returns null for a loss, so draws repeat up to 60 more times until one
		// wins.
		for (int i = 0; i < 60 && prize == null; i++) {
			shake.findViewById(R.id.iv_choujiang).performClick();
			prize = assertResult(shake);
		}
		assertTrue(prize != null);

		shake.findViewById(R.id.iv_mingdan).performClick();
		Activity list = AppHost.next();
		assertTrue(list instanceof ChoujiangActivity);
		ListView rows = (ListView) list.findViewById(R.id.lv_choujiang);
		assertTrue(AppHost.waitFor(() -> rows.getAdapter().getCount() == winners + 1));
		String first = GameTest.rows(rows).get(0);
		// Rows are newest first, so the new win heads the list with the logged-in user's nickname
		// and the prize parsed from the toast.
		assertTrue(first, first.startsWith("王刚 抽中了" + prize + " "));
		assertTrue(Integer.parseInt(GameTest.text(list, R.id.tv_yue_yue)) > 0); // my coins
		// opened again, the hub counts the win
		assertEquals(winners + 1, winnersOnTheHub((MainActivity) AppHost.launch()));

		shake.findViewById(R.id.iv_rule).performClick();
		Activity rules = AppHost.next();
		assertTrue(rules instanceof ShakeGameRuleActivity);
		assertTrue(AppHost.visibleTexts(rules.getWindow().getDecorView()).contains("抽奖规则"));
	}

	/** 多宝圈's 摇一摇 count, once it has come */
	static int winnersOnTheHub(MainActivity main) throws Exception {
		main.getmRadioGroup().check(R.id.radio_ring);
		Activity ring = main.getCurrentActivity();
		assertTrue(AppHost.waitFor(() -> GameTest.text(ring, R.id.tv_yaoyiyao_count).length() > 0));
		return count(ring, R.id.tv_yaoyiyao_count, "人中奖");
	}

	/** one draw: the slots spin for a while, stop, and the server's message matches them; the prize, or null */
	static String assertResult(Activity shake) throws Exception {
		// Resetting means the toast count and latest toast belong to this draw alone.
		ShadowToast.reset();
		long start = SystemClock.uptimeMillis();
		assertTrue(AppHost.waitFor(() -> {
			// Each poll advances the main looper 100 ms, so simulated uptime moves while the test
			// waits for the toast.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ShadowToast.getTextOfLatestToast() != null;
		}));
		// 1600 ms over twenty turns is 80 ms per turn; a toast that came sooner would fail here.
		assertTrue(SystemClock.uptimeMillis() - start >= 1600); // twenty turns of the wheels
		AppHost.settle(300);
		// The extra two seconds give a second, unwanted draw time to toast, so the count check
		// below would catch it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ShadowToast.shownToastCount()); // one draw, however often shaken or tapped
		ImageView slot1 = (ImageView) shake.findViewById(R.id.slot_1);
		int same = 0;
		// same ends at 2 only when slots 2 and 3 both show slot 1's resource, that is, three of a
		// kind.
		for (int id : new int[] { R.id.slot_2, R.id.slot_3 }) {
			same += picture((ImageView) shake.findViewById(id)) == picture(slot1) ? 1 : 0;
		}
		String said = ShadowToast.getTextOfLatestToast();
		if (same == 2) {
			assertTrue(said, said.matches("恭喜您抽中了.+！"));
			// The prefix is six characters, so substring(6, length - 1) drops it and the closing
			// "！": "恭喜您抽中了保温杯！" gives "保温杯".
			return said.substring(6, said.length() - 1);
		}
		assertEquals("很遗憾，没有中奖，再摇一次吧", said);
		return null;
	}

	static int picture(ImageView v) {
		// Two views compare equal when their drawables were loaded from the same resource id.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static int count(Activity a, int id, String tail) {
		String text = GameTest.text(a, id);
		// For "(12)人中奖" the regex needs parenthesised digits followed by the tail, and
		// substring(1, indexOf(')')) yields "12".
		assertTrue(text, text.matches("\\(\\d+\\)" + tail));
		return Integer.parseInt(text.substring(1, text.indexOf(')')));
	}

	/** a day not signed: its picture, no 已 stamp */
	static void assertDay(Activity sign, int day, int drawable, int stamp) {
		assertEquals(drawable, shadowOf(sign.findViewById(day).getBackground()).getCreatedFromResId());
		// isShown() is also false when an ancestor is hidden, so this checks that the stamp is not
		// on screen.
		assertFalse(sign.findViewById(stamp).isShown());
	}
}
