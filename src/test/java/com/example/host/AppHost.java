package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.ui.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for the start and the tests: the stand-in server behind the proxy settings, the
 * permissions granted at install, the launcher intent, waiting for requests, and what the screen shows.
 */
public final class AppHost {

	/**
	 * Null until startServer runs; it is also kept in the System properties so that other
	 * sandboxes find the same one.
	 */
	private static Object server;

	private AppHost() {
	}

	/** Starts the stand-in server once per JVM and points the proxy settings at it. */
	public static synchronized void startServer() throws Exception {
		if (server == null) {
			// each Robolectric sandbox (e.g. another graphics mode) loads this class anew: one server for all
			server = System.getProperties().get("DataService");
		}
		if (server == null) {
			// DataService is a single-file program in the default package: reached by reflection
			Class<?> c = Class.forName("DataService");
			// Port 0 lets the system pick a free port, which is read back through port().
			server = c.getMethod("start", int.class).invoke(null, 0);
			System.getProperties().put("DataService", server);
			int port = (Integer) c.getMethod("port").invoke(server);
			// HttpURLConnection uses these for every host name, so the app's requests reach this
			// server without changing its addresses.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
	}

	/** The code the stand-in SMS gateway last sent to that phone. */
	public static String smsCode(String phone) throws Exception {
		// Throws NullPointerException until startServer has run.
		return (String) server.getClass().getMethod("lastSmsCode", String.class).invoke(server, phone);
	}

	/** Starts the server, grants what install grants and starts the launcher activity as Android would. */
	public static Activity launch() throws Exception {
		startServer();
		Application app = RuntimeEnvironment.getApplication();
		// What install would have granted, in place before the first activity starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolved as the launcher would; a package with no launcher activity gives null here and
		// fails.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, info.activityInfo.name);
		return start(intent);
	}

	/** Starts the activity an intent names, through its whole start-up. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, post-create and resume and makes the window visible, so
		// views are laid out.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts the activity that the app asked for last; fails when it asked for none. */
	public static Activity next() throws Exception {
		// getNextStartedActivity takes the intent out, unlike peek, so each start is handed out
		// once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return start(intent);
	}

	/** Logs in through LoginActivity as a person would type it; MainActivity must be open. */
	public static void login(String name, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final Activity login = start(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.editTextUserName)).setText(name);
		((EditText) login.findViewById(R.id.editTextUserPwd)).setText(password);
		// Cleared first so the intent waited for below is the one this login starts, not an older
		// one.
		shadowOf(app).clearNextStartedActivities();
		login.findViewById(R.id.buttonLogin).performClick();
		// done when it goes back to MainActivity (a user logged in already is logged in before that)
		if (!waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
				&& ((MyApplication) app).getUser_2().isLogin())) {
			throw new AssertionError("login failed: " + name);
		}
		// Takes the MainActivity intent and hands it to the open MainActivity instead of building
		// a second one.
		backTo(shadowOf(app).getNextStartedActivity());
	}

	/** Hands an intent to the open activity it names (MainActivity: singleTop, CLEAR_TOP), as Android does. */
	public static Activity backTo(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		Activity open = ((MyApplication) app).getActivityManager()
				.getActivityByName(intent.getComponent().getClassName());
		// onNewIntent is protected, hence the reflective call.
		ReflectionHelpers.callInstanceMethod(open, "onNewIntent", ClassParameter.from(Intent.class, intent));
		// Cleared afterwards so a later peek sees only later starts.
		shadowOf(app).clearNextStartedActivities();
		return open;
	}

	/** Idles the main looper until the condition holds (requests run on pool threads); false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Wall-clock limit; the condition is checked after every idle, so a true condition returns
		// within about 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling runs the main-thread callbacks that pool threads posted, such as request
			// answers.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets pending requests answer for a while. */
	public static void settle(long millis) throws InterruptedException {
		// Always waits the full time, idling every 20 ms; there is no early exit.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The texts of the shown TextViews (buttons and fields too) under a view. */
	public static List<String> visibleTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// A hidden view hides its whole subtree, so its children are skipped too.
		if (!v.isShown()) {
			return;
		}
		// Empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG. */
	public static File savePng(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// The decor must be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Relative to the working directory; the target directory must exist or FileOutputStream
		// throws.
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
