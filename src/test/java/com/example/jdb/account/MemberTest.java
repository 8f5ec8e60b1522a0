/*
 * Walks the member centre and the screens it opens, with real requests to the local server that
 * AppHost points the proxy at. newMember registers a fresh account and logs it in, memberCentre
 * reselects the user tab, and profile opens the profile screen from there. Each test then types,
 * taps and awaits answers with AppHost.waitFor. The helpers further down read list rows, spinner
 * choices and background resources through Robolectric shadows, since these are not plain text.
 * main is set at the start of every test and shared by the helpers.
 */
package com.example.jdb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.MyApplication;
import com.example.host.AppHost;
import com.example.config.Path;
import com.example.jdb.R;
import com.example.jdb.bean.User;
import com.example.jdb.city.MyListItem;
import com.example.jdb.ui.LoginActivity;
import com.example.jdb.ui.MainActivity;
import com.example.jdb.ui.ModifyMyInfoActivity;
import com.example.jdb.ui.ModifyPassActivity;
import com.example.jdb.ui.MyDynActivity;
import com.example.jdb.ui.MyInfoActivity;
import com.example.jdb.ui.RegisterActivity;
import com.example.jdb.widget.listView.MListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The member centre and what it opens: history, log out, profile, avatar, phone, password, my info. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * Robolectric's application, which as MyApplication holds the session user.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test sets this through launch or newMember; memberCentre and the avatar checks in the
	 * menu read it.
	 */
	private MainActivity main;

	private User user() {
		// Called afresh on each check rather than cached, so waits see whatever MyApplication
		// holds at that moment.
		return ((MyApplication) app).getUser_2();
	}

	private Intent started() {
		// Peeks only; AppHost.next later removes and starts the same intent.
		return shadowOf(app).peekNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		// Also works for EditText, which extends TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> dialogTexts() {
		return AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** starts the app, registers a new account (100 coins) and logs it in; its name */
	private String newMember(String pw) throws Exception {
		main = (MainActivity) AppHost.launch();
		// The eight trailing digits of the nanosecond clock give a name like "m56789012" that is
		// unlikely to be registered yet.
		String name = "m" + System.nanoTime() % 100000000;
		// RegisterActivity is started directly rather than through the login screen, since only
		// its reply matters here.
		Activity reg = AppHost.start(new Intent(app, RegisterActivity.class));
		type(reg, R.id.editTextUserName, name);
		type(reg, R.id.editTextPwd, pw);
		type(reg, R.id.editTextPwd1, pw);
		reg.findViewById(R.id.buttonReg).performClick();
		// Any requested activity means the register reply has arrived; the screen it asks for is
		// never opened.
		assertTrue(AppHost.waitFor(() -> started() != null));
		AppHost.login(name, pw);
		// The nickname is awaited so the account's details are in place before the test goes on.
		assertTrue(AppHost.waitFor(() -> name.equals(user().getNickname())));
		return name;
	}

	private Activity memberCentre() {
		// RadioGroup.check does nothing when the id is already checked. Checking home first makes
		// the user tab's change fire on every call.
		main.getmRadioGroup().check(R.id.radio_home);
		main.getmRadioGroup().check(R.id.radio_user);
		return main.getCurrentActivity();
	}

	@Test
	public void memberCentreShowsTheAccountAndSwipesItsPages() throws Exception {
		String name = newMember("pw1234");
		Activity centre = memberCentre();
		// The balance text fills in only after its request answers.
		assertTrue(AppHost.waitFor(() -> text(centre, R.id.tv_money).equals("100多宝币")));
		assertEquals(name, text(centre, R.id.tv_nickname));
		assertEquals("LV1", text(centre, R.id.tv_level));
		assertEquals("0%", text(centre, R.id.tv_finished));
		ViewPager pager = (ViewPager) centre.findViewById(R.id.user_viewpager);
		// Moving the pager by index moves the red underline to that page's header.
		pager.setCurrentItem(1);
		assertTrue(underlined(centre, R.id.ll_second));
		assertFalse(underlined(centre, R.id.ll_first));
		// Tapping the third header jumps the pager straight to index 2.
		centre.findViewById(R.id.tv_duobaoquan).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(underlined(centre, R.id.ll_third));
		assertFalse(underlined(centre, R.id.ll_second));
		assertEquals(0, ((ColorDrawable) centre.findViewById(R.id.ll_second).getBackground()).getColor()); // clear
	}

	private static boolean underlined(Activity a, int id) {
		// True only when the background was created from the red_line resource, as read through
		// Robolectric's drawable shadow.
		return resOf(a, id) == R.drawable.red_line;
	}

	@Test
	public void logOutAsksThenForgetsTheAccount() throws Exception {
		main = (MainActivity) AppHost.launch();
		Activity centre = memberCentre();
		centre.findViewById(R.id.iv_exit).performClick();
		// When nobody is logged in, exit only reports that no account is logged in.
		assertTrue(dialogTexts().contains("账户还没登陆"));
		AppHost.login("test", "123456");
		assertTrue(AppHost.waitFor(() -> "测试用户".equals(user().getNickname())));
		// The menu's level text is kept here to check that logout resets it from LV2 to LV1.
		TextView level = (TextView) main.menu.findViewById(R.id.textViewLevel);
		assertEquals("LV2", level.getText().toString());
		memberCentre().findViewById(R.id.iv_exit).performClick();
		assertTrue(dialogTexts().contains("退出登录？"));
		// Confirms with the dialog's ok button. The toast, the cleared session and the preferences
		// are checked at once, without waiting.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
		assertFalse(user().isLogin());
		assertFalse(app.getSharedPreferences("user_info", 0).getBoolean("isLogin", true));
		assertEquals("", app.getSharedPreferences("user_info", 0).getString("logincode", null));
		// Logout also asks for MainActivity, and the old centre's views reset in place to zero
		// coins and an empty name.
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("0多宝币", text(centre, R.id.tv_money));
		assertEquals("", text(centre, R.id.tv_nickname));
		assertEquals("LV1", level.getText().toString());
		// the next tap that needs an account asks for a login again
		centre.findViewById(R.id.iv_myinfo).performClick();
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		// started again, the app sends no card code for the member who logged out
		main = (MainActivity) AppHost.launch();
		// Clearing toasts first lets shownToastCount count only what the code entry produces.
		ShadowToast.reset();
		EditText code = (EditText) main.getCurrentActivity().findViewById(R.id.editTextCode);
		code.setText("JDB200002");
		// Presses ENTER in the home screen's code field; after a second of settling, no toast of
		// any kind may have appeared.
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.settle(1000);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void historyListsCoinsExchangesAndLevelsAndPagesOn() throws Exception {
		main = (MainActivity) AppHost.launch();
		AppHost.login("test", "123456");
		memberCentre().findViewById(R.id.iv_zhanghao).performClick();
		// Once logged in, the history entry opens MyDynActivity.
		MyDynActivity dyn = (MyDynActivity) AppHost.next();
		MListView coins = list(dyn, R.id.ll_duobaobi);
		ListView coinList = coins.getmListView();
		assertTrue(AppHost.waitFor(() -> rows(coinList).contains("注册赠送多宝币")));
		assertTrue(rows(coinList).contains("每日签到") && rows(coinList).contains("-50多宝币"));
		// the screen asks for 1000 rows a page; with pages of one row the log spans several pages
		coins.getRefresh_parameter().put("pagesize", "1");
		// Pull-to-refresh and load-more use separate parameter maps, so both are set to one row
		// per page.
		coins.getLoadMore_parameter().put("pagesize", "1");
		pull(coinList);
		// A refresh replaces the rows with the first page, one row, and reports it with a toast.
		assertTrue(AppHost.waitFor(() -> count(coinList) == 1));
		assertEquals("已经刷新", ShadowToast.getTextOfLatestToast());
		// The row object at position 1 is kept so that an identity check can show loading more
		// appends pages without rebuilding earlier rows.
		Object first = coinList.getItemAtPosition(1);
		loadMore(coinList);
		assertTrue(AppHost.waitFor(() -> count(coinList) == 2));
		loadMore(coinList);
		assertTrue(AppHost.waitFor(() -> count(coinList) == 3));
		assertTrue(first == coinList.getItemAtPosition(1));

		// Switching tabs loads the exchange log on its own page.
		dyn.findViewById(R.id.btn_duihuan).performClick();
		ListView exchanges = list(dyn, R.id.ll_duihuan).getmListView();
		assertTrue(AppHost.waitFor(() -> rows(exchanges).contains("折叠雨伞")));
		assertTrue(rows(exchanges).contains("消耗50多宝币"));
		dyn.findViewById(R.id.btn_dengji).performClick();
		ListView levels = list(dyn, R.id.ll_dengji).getmListView();
		// Level history rows show the experience gained, and a row with zero experience must not
		// appear.
		assertTrue(AppHost.waitFor(() -> rows(levels).contains("经验10")));
		assertTrue(rows(levels).contains("每日签到") && !rows(levels).contains("经验0"));
	}

	private static MListView list(Activity a, int page) {
		// Each page id is a container whose first child is the list widget.
		return (MListView) ((ViewGroup) a.findViewById(page)).getChildAt(0);
	}

	private static int count(ListView list) {
		// The adapter count includes header and footer views. With one header, one footer and
		// three rows it is 5, which gives 3.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the texts of all the list's rows, as a person scrolling through them reads them */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			// getView with no recycled view builds every row, including rows scrolled off screen;
			// the offset skips the headers.
			collect(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// Unlike AppHost's collector, this keeps hidden views and empty texts and stops at each
		// TextView, so buttons and fields each count as one entry.
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** a finger pulls the list down from its top and lets go */
	private static void pull(ListView list) {
		// All four events share the down time t; the finger moves from y 10 to 400 in 50 ms steps
		// and lifts there.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** taps the list's footer, 查看更多 */
	private static void loadMore(ListView list) {
		// The last adapter position is the footer. Its view is built and clicked directly, which
		// runs the footer's click handling.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	// ---------------------------------------------------------------- profile, avatar, phone, password, my info

	private Activity profile() throws Exception {
		memberCentre().findViewById(R.id.iv_myinfo).performClick();
		// The profile entry in the member centre needs a login, and next starts whatever it asked
		// for.
		return AppHost.next();
	}

	private static void select(Activity a, int id, String name) throws Exception {
		Spinner spinner = (Spinner) a.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Every item is checked, so with duplicate names the last match wins; with no match
			// the selection stays as it was.
			if (((MyListItem) spinner.getItemAtPosition(i)).getName().equals(name)) {
				spinner.setSelection(i);
			}
		}
		// Idles the main looper for 100 ms so the selection's callbacks run before the next
		// spinner is searched. This is why province, city and district are picked in that order.
		AppHost.settle(100);
	}

	private static String selected(Activity a, int id) {
		return ((MyListItem) ((Spinner) a.findViewById(id)).getSelectedItem()).getName();
	}

	@Test
	public void profileEditIsKeptByTheServer() throws Exception {
		String name = newMember("pw1234");
		Activity profile = profile();
		assertEquals(name, text(profile, R.id.et_nickname));
		assertEquals("未绑定", text(profile, R.id.tv_email_bing));
		type(profile, R.id.et_nickname, "小新");
		type(profile, R.id.et_phone, "13912340005");
		type(profile, R.id.et_mail, "xin@example.com");
		profile.findViewById(R.id.cb_nv).performClick();
		select(profile, R.id.spinner1, "浙江");
		select(profile, R.id.spinner2, "宁波市");
		select(profile, R.id.spinner3, "江北区");
		profile.findViewById(R.id.iv_sumbit).performClick();
		// Tapping the submit image sends the edit, and success is reported by toast.
		assertTrue(AppHost.waitFor(() -> "资料修改成功".equals(ShadowToast.getTextOfLatestToast())));
		// The three spinner names are stored on the user joined by vertical bars.
		assertTrue(AppHost.waitFor(() -> "浙江|宁波市|江北区".equals(user().getContactAddress())));
		assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // after GetUserLevel
		// opened again, the profile shows what the server now holds
		Activity again = profile();
		// A newly opened profile must show what the server saved, not fields left over from the
		// first screen.
		assertEquals("小新", text(again, R.id.et_nickname));
		assertEquals("13912340005", text(again, R.id.et_phone));
		assertEquals("xin@example.com", text(again, R.id.et_mail));
		assertEquals("已绑定", text(again, R.id.tv_email_bing));
		assertTrue(((RadioButton) again.findViewById(R.id.cb_nv)).isChecked());
		// The saved address reaches the spinners after start-up, so the looper is idled before
		// they are read.
		AppHost.settle(200);
		assertEquals("浙江", selected(again, R.id.spinner1));
		assertEquals("宁波市", selected(again, R.id.spinner2));
		assertEquals("江北区", selected(again, R.id.spinner3));
		// The edit leaves the level unchanged at LV1.
		assertEquals("LV1", user().getLevelName());
	}

	@Test
	public void avatarFromTheCameraIsUploaded() throws Exception {
		newMember("pw1234");
		// A new account starts with no avatar.
		assertEquals(null, user().getHeadPortrait());
		Activity profile = profile();
		profile.findViewById(R.id.iv_file).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// the album lists the photos on the phone's storage
		shadowOf(choose).clickOnItem(1);
		Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
		profile.findViewById(R.id.iv_file).performClick();
		// The dialog object captured earlier is used for the second tap, where item 0 is the
		// camera.
		assertEquals("相机", choose.getListView().getAdapter().getItem(0));
		shadowOf(choose).clickOnItem(0);
		// the host's camera app: it takes a picture into the file it was given
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The storage directories may not exist in the test environment, so the parent is created
		// before the JPEG is written.
		photo.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(30, 140, 200));
		FileOutputStream out = new FileOutputStream(photo);
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The camera result carries no data; the app reads the picture from the file it named.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// then the crop app, which gives the cropped picture back
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result returns a 300 by 300 bitmap in the data extra.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 300, 300, false)));
		profile.findViewById(R.id.upload_file).performClick();
		assertTrue(AppHost.waitFor(() -> dialogTexts().contains("上传成功")));
		assertTrue(AppHost.waitFor(() -> user().getHeadPortrait() != null));
		// the server serves the new avatar: the picture the app compressed and sent
		File[] sent = new File(Path.IMAGE).listFiles((dir, n) -> n.endsWith("touxiang.jpg"));
		// The plain URL connection goes through the HTTP proxy that AppHost set, so the local
		// server answers it.
		byte[] served = read(new URL("http://www.portal-service.example/" + user().getHeadPortrait()).openStream());
		boolean found = false;
		for (File f : sent) {
			found |= Arrays.equals(read(new FileInputStream(f)), served);
		}
		assertTrue(found);
		Bitmap uploaded = BitmapFactory.decodeByteArray(served, 0, served.length);
		// The crop gives 300 by 300, against the camera's 640 by 480.
		assertEquals(uploaded.getWidth(), uploaded.getHeight()); // the square the crop gave, not the photo
		// back in MainActivity the menu shows the new avatar in place of the default one
		AppHost.backTo(new Intent(app, MainActivity.class));
		ImageView avatar = (ImageView) main.menu.findViewById(R.id.roundImageView1);
		// The avatar loads asynchronously; the wait ends when the drawable no longer comes from
		// the moren resource.
		assertTrue(AppHost.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.moren));
		// the member centre finds it in the cache too, though it names another host
		ImageView icon = (ImageView) memberCentre().findViewById(R.id.iv_user_icon);
		assertTrue(shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.client_none);
	}

	private static byte[] read(InputStream in) throws Exception {
		// try-with-resources closes the file or network stream after everything has been read.
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	@Test
	public void phoneIsBoundByTheTextedCode() throws Exception {
		String name = newMember("pw1234");
		Activity profile = profile();
		// A phone that is not yet bound shows the bind link text.
		assertEquals("去绑定", text(profile, R.id.tv_modify));
		profile.findViewById(R.id.tv_modify).performClick();
		Activity bind = AppHost.next();
		type(bind, R.id.editText1, "13912340006");
		bind.findViewById(R.id.send_code).performClick();
		// The send button shows a toast at once, and a second toast follows when the request
		// answers.
		assertEquals("已经发送", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		type(bind, R.id.editText2, AppHost.smsCode("13912340006"));
		bind.findViewById(R.id.button1).performClick();
		// A successful binding finishes the bind screen.
		assertTrue(AppHost.waitFor(() -> bind.isFinishing()));
		assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
		// logged in again, the profile shows the bound phone
		AppHost.login(name, "pw1234");
		// The mobile number is awaited because it may arrive after AppHost.login returns.
		assertTrue(AppHost.waitFor(() -> "13912340006".equals(user().getMobile())));
		Activity again = profile();
		assertEquals("13912340006", text(again, R.id.et_phone));
		assertEquals("已绑定", text(again, R.id.tv_bing));
	}

	@Test
	public void passwordChangeLogsOutAndTheNewOneLogsIn() throws Exception {
		String name = newMember("old123");
		profile().findViewById(R.id.btn_modifypass).performClick();
		Activity pass = AppHost.next();
		type(pass, R.id.et_jiumima, "old123");
		type(pass, R.id.et_xinmima, "new456");
		pass.findViewById(R.id.btn_sumbit).performClick();
		// A changed password finishes the screen and logs the user out, both in memory and in the
		// preferences.
		assertTrue(AppHost.waitFor(() -> pass.isFinishing()));
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(user().isLogin());
		assertFalse(app.getSharedPreferences("user_info", 0).getBoolean("isLogin", true));
		Activity login = AppHost.start(new Intent(app, LoginActivity.class));
		type(login, R.id.editTextUserName, name);
		type(login, R.id.editTextUserPwd, "old123");
		login.findViewById(R.id.buttonLogin).performClick();
		// The server must now refuse the old password.
		assertTrue(AppHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// AppHost.login throws an AssertionError unless the new password logs in, so this call is
		// the final check.
		AppHost.login(name, "new456");
	}

	@Test
	public void myInfoFromTheMenuShowsTheLevelAndOpensProfileAndPassword() throws Exception {
		main = (MainActivity) AppHost.launch();
		AppHost.login("test", "123456");
		assertTrue(AppHost.waitFor(() -> "测试用户".equals(user().getNickname())));
		// The sliding menu is opened before its avatar is tapped.
		main.menu.toggle();
		main.menu.findViewById(R.id.roundImageView1).performClick();
		Activity info = AppHost.next();
		assertTrue(info instanceof MyInfoActivity);
		assertEquals("测试用户", text(info, R.id.et_nickname));
		String finished = user().getLevelFinish();
		// Completion is shown as the user's string followed by %, and the progress bar holds the
		// same number parsed.
		assertEquals(finished + "%", text(info, R.id.tv_finished));
		assertEquals(Integer.parseInt(finished), ((ProgressBar) info.findViewById(R.id.pb)).getProgress());
		assertEquals(R.drawable.iv_modify_info_sel, resOf(info, R.id.btn_modify));
		assertEquals(R.drawable.iv_modify_pass_sel, resOf(info, R.id.btn_modifypass));
		info.findViewById(R.id.btn_modify).performClick();
		assertEquals(ModifyMyInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.btn_modifypass).performClick();
		// getNextStartedActivity removes each intent it returns, so this check sees only the
		// password screen's request.
		assertEquals(ModifyPassActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static int resOf(Activity a, int id) {
		// Returns the resource id the background drawable was created from, as Robolectric
		// recorded it.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void profilePhoneAndPasswordChecks() throws Exception {
		main = (MainActivity) AppHost.launch();
		AppHost.login("test", "123456");
		assertTrue(AppHost.waitFor(() -> "测试用户".equals(user().getNickname())));
		Activity profile = profile();
		// Profile checks run in order: nickname, then phone, then email. Each stops at the first
		// failure and reports it in a dialog.
		type(profile, R.id.et_nickname, "");
		profile.findViewById(R.id.iv_sumbit).performClick();
		assertTrue(dialogTexts().contains("昵称不能为空"));
		type(profile, R.id.et_nickname, "测试用户");
		type(profile, R.id.et_phone, "12345");
		profile.findViewById(R.id.iv_sumbit).performClick();
		assertTrue(dialogTexts().contains("手机号码不正确"));
		// An empty phone passes the check, which lets the invalid email be reached.
		type(profile, R.id.et_phone, "");
		type(profile, R.id.et_mail, "test.example.com");
		profile.findViewById(R.id.iv_sumbit).performClick();
		assertTrue(dialogTexts().contains("邮箱格式不正确"));
		profile.findViewById(R.id.upload_file).performClick();
		// Uploading with no picture chosen is refused before any request.
		assertTrue(dialogTexts().contains("请先选择图片"));

		profile.findViewById(R.id.tv_modify).performClick();
		Activity bind = AppHost.next();
		// Seven digits fail the phone check on both the send button and the bind button.
		type(bind, R.id.editText1, "1380000");
		bind.findViewById(R.id.send_code).performClick();
		assertTrue(dialogTexts().contains("手机号码错误"));
		bind.findViewById(R.id.button1).performClick();
		assertTrue(dialogTexts().contains("手机号码错误"));
		type(bind, R.id.editText1, "13912340007");
		bind.findViewById(R.id.button1).performClick();
		assertTrue(dialogTexts().contains("激活码不能为空"));
		// The server refuses a code that was never sent to this number and shows a toast, and the
		// bind screen stays open.
		type(bind, R.id.editText2, "12345");
		bind.findViewById(R.id.button1).performClick();
		assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(bind.isFinishing());

		profile.findViewById(R.id.btn_modifypass).performClick();
		Activity pass = AppHost.next();
		pass.findViewById(R.id.btn_sumbit).performClick();
		assertTrue(dialogTexts().contains("旧密码不能为空"));
		type(pass, R.id.et_jiumima, "654321");
		pass.findViewById(R.id.btn_sumbit).performClick();
		assertTrue(dialogTexts().contains("新密码不能为空"));
		type(pass, R.id.et_xinmima, "111111");
		pass.findViewById(R.id.btn_sumbit).performClick();
		// The server reports a wrong old password; the user stays logged in and the screen stays
		// open.
		assertTrue(AppHost.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(user().isLogin() && !pass.isFinishing());
	}
}
