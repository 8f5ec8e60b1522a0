/*
 * Drives registration, phone activation and login the way a person taps through them. Each test
 * starts from AppHost.launch, against the local server that AppHost points the HTTP proxy at. The
 * helpers walk from MainActivity's member tab to LoginActivity and on to RegisterActivity. Results
 * are read back from toasts, dialogs, the activity the app asked for last, MyApplication's user
 * and the user_info preferences. Requests answer off the main thread, so each answer is awaited
 * with AppHost.waitFor.
 */
package com.example.jdb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.MyApplication;
import com.example.host.AppHost;
import com.example.jdb.R;
import com.example.jdb.ui.ActiveUserActivity;
import com.example.jdb.ui.LoginActivity;
import com.example.jdb.ui.MainActivity;
import com.example.jdb.ui.RegisterActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register, activate and log in, as a person runs them from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * This is Robolectric's application for the current test; casting it to MyApplication reaches
	 * the session user.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** the started activity the app asked for last, without starting it */
	private Intent started() {
		// Peeks without removing, so a later AppHost.next can still take and start the same
		// intent.
		return shadowOf(app).peekNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static List<String> dialogTexts() {
		// Reads the most recently shown dialog, which is where the screens' validation messages
		// appear.
		return AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** MainActivity → member centre → 账号动态 (needs a login) → LoginActivity */
	private Activity openLogin(MainActivity main) throws Exception {
		// Switching to the user tab makes its activity current. Tapping the history entry while
		// logged out gives a toast and a request for LoginActivity.
		main.getmRadioGroup().check(R.id.radio_user);
		main.getCurrentActivity().findViewById(R.id.iv_zhanghao).performClick();
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		// next removes that request, so started() is empty again afterwards.
		return AppHost.next();
	}

	/** LoginActivity → 注册 → RegisterActivity, filled in and sent; returns the register screen */
	private Activity register(MainActivity main, String name, String pw, String again) throws Exception {
		openLogin(main).findViewById(R.id.iv_register).performClick();
		Activity reg = AppHost.next();
		assertTrue(reg instanceof RegisterActivity);
		type(reg, R.id.editTextUserName, name);
		type(reg, R.id.editTextPwd, pw);
		type(reg, R.id.editTextPwd1, again);
		// Sends without waiting; each caller decides whether to expect a dialog, a toast or a new
		// activity.
		reg.findViewById(R.id.buttonReg).performClick();
		return reg;
	}

	private static String newName() {
		// Keeps the last eight digits of the nanosecond clock, so 123456789012 gives
		// "reg56789012". A fresh name avoids the already-exists answer that "test" gets.
		return "reg" + System.nanoTime() % 100000000;
	}

	@Test
	public void registerLogsInAndOpensActivation() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		register(main, newName(), "pw1234", "pw1234");
		// A successful registration also logs in and asks for ActiveUserActivity; the wait ends
		// when that request appears.
		assertTrue(AppHost.waitFor(() -> started() != null));
		assertEquals(ActiveUserActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// getData is the value the login test later finds stored as logincode, so a non-empty
		// value here means registration opened a session.
		assertTrue(((MyApplication) app).getUser_2().getData().length() > 0);
	}

	@Test
	public void activationBindsThePhoneByTheTextedCode() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		String name = newName();
		register(main, name, "pw1234", "pw1234");
		assertTrue(AppHost.waitFor(() -> started() != null));
		Activity active = AppHost.next();
		type(active, R.id.et_phone_number, "13912340001");
		active.findViewById(R.id.iv_yanzhengma).performClick();
		assertTrue(AppHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// The code comes from the server's record of the last SMS to that number, read only after
		// the toast confirms the send request answered.
		type(active, R.id.et_jihuoma, AppHost.smsCode("13912340001"));
		active.findViewById(R.id.iv_jihuo).performClick();
		assertTrue(AppHost.waitFor(() -> started() != null));
		// A successful binding sends the user to LoginActivity, not back to MainActivity.
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
		// the new account logs in; its profile shows the bound phone
		AppHost.login(name, "pw1234");
		// AppHost.login returns once isLogin holds, so the nickname is awaited separately.
		assertTrue(AppHost.waitFor(() -> name.equals(((MyApplication) app).getUser_2().getNickname())));
		main.getmRadioGroup().check(R.id.radio_user);
		main.getCurrentActivity().findViewById(R.id.iv_myinfo).performClick();
		Activity profile = AppHost.next();
		assertEquals("13912340001", ((EditText) profile.findViewById(R.id.et_phone)).getText().toString());
		assertTrue(AppHost.visibleTexts(profile.getWindow().getDecorView()).contains("已绑定"));
	}

	@Test
	public void loginReturnsToHomeWithTheMenuClosed() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		// Opening the sliding menu first lets the test check that a successful login closes it
		// again.
		main.menu.toggle();
		Activity login = openLogin(main);
		type(login, R.id.editTextUserName, "test");
		type(login, R.id.editTextUserPwd, "123456");
		login.findViewById(R.id.buttonLogin).performClick();
		// Success asks for MainActivity. The intent is only peeked here, and later handed to the
		// open MainActivity through AppHost.backTo.
		assertTrue(AppHost.waitFor(() -> started() != null));
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(main.menu.isShown());
		assertEquals(R.id.radio_home, main.getmRadioGroup().getCheckedRadioButtonId());
		assertTrue(((MyApplication) app).getUser_2().isLogin());
		// Login keeps its state in the user_info preferences: the flag, the same code the app
		// holds in memory, and the last user name.
		SharedPreferences prefs = app.getSharedPreferences("user_info", 0);
		assertTrue(prefs.getBoolean("isLogin", false));
		assertEquals(((MyApplication) app).getUser_2().getData(), prefs.getString("logincode", null));
		assertEquals("test", prefs.getString("lastname", null));
		// back on MainActivity the member centre shows the account
		AppHost.backTo(started());
		assertTrue(AppHost.waitFor(() -> "测试用户".equals(((MyApplication) app).getUser_2().getNickname())));
		main.getmRadioGroup().check(R.id.radio_user);
		assertTrue(AppHost.visibleTexts(main.getCurrentActivity().getWindow().getDecorView()).contains("测试用户"));
	}

	@Test
	public void loginChecksClearAndForgottenPassword() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		Activity login = openLogin(main);
		// Validation runs in order: an empty name is reported first, then an empty password, each
		// in a dialog before any request is sent.
		type(login, R.id.editTextUserName, "");
		login.findViewById(R.id.buttonLogin).performClick();
		assertTrue(dialogTexts().contains("用户名不能为空"));
		type(login, R.id.editTextUserName, "test");
		login.findViewById(R.id.buttonLogin).performClick();
		assertTrue(dialogTexts().contains("密码不能为空"));
		type(login, R.id.editTextUserPwd, "wrong");
		login.findViewById(R.id.buttonLogin).performClick();
		// A wrong password comes back from the server as a toast, and the user stays logged out.
		assertTrue(AppHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(((MyApplication) app).getUser_2().isLogin());
		login.findViewById(R.id.buttonClear).performClick();
		assertTrue(dialogTexts().contains("清空完毕"));
		assertEquals("", ((EditText) login.findViewById(R.id.editTextUserName)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.editTextUserPwd)).getText().toString());
		login.findViewById(R.id.iv_forget_password).performClick();
		// Forgotten password opens a browser VIEW intent on a fixed page rather than an activity
		// of the app.
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://wap.shop.example/backpassword.aspx", browser.getDataString());
	}

	@Test
	public void registerAndActivationChecks() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		// An empty name with matching passwords must fail on the name first.
		Activity reg = register(main, "", "pw", "pw");
		assertTrue(dialogTexts().contains("用户不能为空"));
		type(reg, R.id.editTextUserName, "test");
		type(reg, R.id.editTextPwd, "");
		reg.findViewById(R.id.buttonReg).performClick();
		assertTrue(dialogTexts().contains("密码不能为空"));
		type(reg, R.id.editTextPwd, "pw1");
		type(reg, R.id.editTextPwd1, "pw2");
		reg.findViewById(R.id.buttonReg).performClick();
		assertTrue(dialogTexts().contains("密码不一致"));
		type(reg, R.id.editTextPwd1, "pw1");
		reg.findViewById(R.id.buttonReg).performClick();
		// "test" is already taken, so the server refuses it and no activation screen is requested.
		assertTrue(AppHost.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, started());
		// with no network the loading dialog goes and the failure shows
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		try {
			reg.findViewById(R.id.buttonReg).performClick();
			assertTrue(AppHost.waitFor(() -> dialogTexts().contains("网络通讯失败")));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The loading dialog field pd is read by reflection, to check it was dismissed after the
		// failure and not left showing.
		assertFalse(((Dialog) ReflectionHelpers.getField(reg, "pd")).isShowing());

		// Only the name changes; the passwords typed earlier still match, so this registration
		// goes through.
		type(reg, R.id.editTextUserName, newName());
		reg.findViewById(R.id.buttonReg).performClick();
		assertTrue(AppHost.waitFor(() -> started() != null));
		Activity active = AppHost.next();
		// Seven digits fail the phone check before the empty-code check is reached.
		type(active, R.id.et_phone_number, "1391234");
		active.findViewById(R.id.iv_jihuo).performClick();
		assertTrue(dialogTexts().contains("手机号码错误"));
		type(active, R.id.et_phone_number, "13912340002");
		active.findViewById(R.id.iv_jihuo).performClick();
		assertTrue(dialogTexts().contains("激活码不能为空"));
		active.findViewById(R.id.iv_yanzhengma).performClick();
		assertTrue(AppHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// Picks a code certain to differ from the one sent: if the server sent "000000" the test
		// types "111111", otherwise "000000".
		type(active, R.id.et_jihuoma, "000000".equals(AppHost.smsCode("13912340002")) ? "111111" : "000000");
		active.findViewById(R.id.iv_jihuo).performClick();
		assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A wrong code keeps the user on the activation screen, and no activity is requested.
		assertEquals(null, started());
	}
}
