/*
 * Drives the app under Robolectric the way a person would, through AppHost. Each test launches
 * MainActivity, picks a tab with its radio group, then clicks, types, drags or sends raw touch and
 * key events. It then checks toasts, dialogs, view contents and the intents that were started.
 * Content that arrives from the server is awaited with AppHost.waitFor or AppHost.settle before it
 * is asserted. The private helpers at the end turn gestures into calls: scan renders a QR frame to
 * a PNG and runs CaptureActivity on it, enter types a code and presses Enter, coins reads the
 * balance from the member tab, and started pops the next started intent.
 */
package com.example.jdb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.MyApplication;
import com.example.adapter.NewsAdapter;
import com.example.host.AppHost;
import com.example.jdb.R;
import com.example.jdb.bean.News;
import com.example.jdb.bean.Product;
import com.example.jdb.gallery.AdsGallery;
import com.example.jdb.module.shake.ShakeGameActivity;
import com.example.jdb.ui.GameMainActivity;
import com.example.jdb.ui.HomeActivity;
import com.example.jdb.ui.LoginActivity;
import com.example.jdb.ui.MainActivity;
import com.example.jdb.ui.MsgDetailActivity;
import com.example.jdb.ui.ProductActivity;
import com.example.jdb.ui.SignInActivity;
import com.example.jdb.view.HorizontalListView;
import com.example.jdb.widget.listView.MListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab, the card code, the scanner, the news and the activities tabs, as a person runs them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The Robolectric application. Its shadow keeps a queue of started activities, and started()
	 * takes one intent from it per call, so the calls must follow the order in which screens were
	 * started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeShowsAdsNewProductsAndLatestExchangeAndGuardsTheTiles() throws Exception {
		// At launch the current activity inside MainActivity is the home tab, so the cast holds
		// without checking a radio button first.
		MainActivity main = (MainActivity) AppHost.launch();
		HomeActivity home = (HomeActivity) main.getCurrentActivity();
		AdsGallery ads = (AdsGallery) home.findViewById(R.id.ads_gallery);
		View dots = home.findViewById(R.id.fi_widget);
		HorizontalListView strip = (HorizontalListView) home.findViewById(R.id.hy_xinping);
		// The pictures load after the lists fill, so the wait also needs a drawable in the strip's
		// first item and in the gallery's selected ad. picture() returns false while the gallery
		// has no selected view yet.
		assertTrue(AppHost.waitFor(() -> ads.getChildCount() > 0 && strip.getChildCount() > 0
				&& picture(strip.getChildAt(0), R.id.iv_gy) && picture(ads.getSelectedView(), R.id.home_img)));
		// the latest exchange (seeded: 王刚's 保温杯, unless a test bought since)
		assertTrue(text(home, R.id.textViewExchangeMsg).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d.+兑换了"));
		assertTrue(text(home, R.id.product).length() > 0);
		assertEquals(0, ShadowToast.shownToastCount()); // the answers carry no message to show

		// the gallery advances by itself; the dots follow
		assertEquals(3, (int) ReflectionHelpers.getField(dots, "count"));
		// The position is compared modulo 3, so the check holds even where the gallery's position
		// runs past 0..2.
		assertEquals(0, ads.getSelectedItemPosition() % 3);
		// Moving the main looper clock by 4100 ms must let the gallery advance exactly once, from
		// slot 0 to slot 1, and the dots' "seleted" field must follow to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(1, ads.getSelectedItemPosition() % 3);
		assertEquals(1, (int) ReflectionHelpers.getField(dots, "seleted"));
		// Clicking the ad now shown starts a view intent that carries the second ad's address.
		ads.performItemClick(ads.getSelectedView(), ads.getSelectedItemPosition(), 0);
		assertEquals("http://www.shop.example/ad/2.aspx", started().getDataString());

		// a tap on the first product the strip shows
		View first = strip.getChildAt(0);
		String name = ((TextView) first.findViewById(R.id.tv_gy)).getText().toString();
		// The tap is built from raw DOWN and UP events 50 ms apart, at the first child's
		// horizontal centre and y 20, so it goes through the strip's own touch handling. For
		// example, a child at left 0 and width 120 is hit at x 60.
		long t = SystemClock.uptimeMillis();
		float x = first.getLeft() + first.getWidth() / 2f;
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 20, 0));
		// 400 ms of looper time lets the tap be recognised and the click run before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent product = started();
		assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
		// ProductActivity receives the tapped product as the serializable extra "product", and its
		// name must match the text the tile showed.
		assertEquals(name, ((Product) product.getSerializableExtra("product")).getGoodsItemName());

		int[] tiles = { R.id.imgShake, R.id.imgSignIn, R.id.imgGame };
		// Before login, each tile redirects to LoginActivity and toasts the login prompt instead
		// of opening its screen.
		for (int tile : tiles) {
			home.findViewById(tile).performClick();
			assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
			assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		}
		AppHost.login("test", "123456");
		Class<?>[] screens = { ShakeGameActivity.class, SignInActivity.class, GameMainActivity.class };
		// After login the same tiles open their screens, with tiles[i] paired to screens[i] by
		// position.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void cardCodeAddsItsCoinsOnceAndUsedOrUnknownCodesAreRefused() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.login("lili", "222222");
		// coins() leaves the member tab current, so the home tab is selected again before the code
		// field is used.
		int before = coins(main);
		main.getmRadioGroup().check(R.id.radio_home);
		HomeActivity home = (HomeActivity) main.getCurrentActivity();
		AppHost.settle(500);

		// Resetting the toast record makes the count below cover only the toasts from this code
		// entry.
		ShadowToast.reset();
		enter(home, "JDB100001");
		assertTrue(AppHost.waitFor(() -> "兑换成功，获得100多宝币".equals(ShadowToast.getTextOfLatestToast())));
		// The extra second of looper time gives any second request time to show a toast before the
		// count is taken.
		AppHost.settle(1000);
		assertEquals(1, ShadowToast.shownToastCount()); // one press, one request
		// A successful code clears the entry field.
		assertEquals("", text(home, R.id.editTextCode));
		// The balance is read again from the server and must rise by exactly 100; for example, 250
		// before gives 350 after.
		assertEquals(before + 100, coins(main));

		main.getmRadioGroup().check(R.id.radio_home);
		// The same code a second time is refused as used, and an unknown code is refused as
		// invalid. Neither changes the balance.
		enter(home, "JDB100001");
		assertTrue(AppHost.waitFor(() -> "该兑奖卡已使用".equals(ShadowToast.getTextOfLatestToast())));
		enter(home, "JDB999999");
		assertTrue(AppHost.waitFor(() -> "兑奖卡无效".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 100, coins(main));
	}

	/**
	 * Native graphics gives bitmaps real pixel storage, so setPixel and PNG compression produce a
	 * frame that a decoder can read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedUrlOpensInTheBrowserAndAFrameWithoutCodeAsksToRetry() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		HomeActivity home = (HomeActivity) main.getCurrentActivity();
		// A scanned address is opened with an ACTION_VIEW intent whose data is exactly the scanned
		// text.
		scan(home, qr("http://www.shop.example/scan/1.aspx"));
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.shop.example/scan/1.aspx", browser.getDataString());

		// A blank white frame holds no code, so the home screen shows its retry dialog.
		Bitmap frame = qr("");
		scan(home, frame);
		assertEquals("请重试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());

		// plain text, which no app on the phone opens, asks to retry too
		shadowOf(app).checkActivities(true);
		// The dialog from the blank frame is still the latest one, so the dialogs are compared by
		// identity to prove a new one appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		scan(home, qr("JDB100001"));
		assertTrue(ShadowDialog.getLatestDialog() != before);
		assertEquals("请重试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
	}

	/** a camera frame showing that text as a QR code; a blank frame for no text */
	private static Bitmap qr(String text) throws Exception {
		Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xFFFFFFFF);
		// The matrix is the same size as the frame, so matrix bit (x, y) paints frame pixel (x,
		// y). No matrix is built for empty text.
		BitMatrix qr = text.isEmpty() ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		// The null check sits in the outer loop's condition, so with no matrix no pixel is painted
		// and the frame stays white.
		for (int x = 0; qr != null && x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				frame.setPixel(x, y, qr.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		return frame;
	}

	@Test
	public void newsListsSwitchRefreshLoadMoreAndOpenAnArticle() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		main.getmRadioGroup().check(R.id.radio_msg);
		Activity msg = main.getCurrentActivity();
		ViewPager pager = (ViewPager) msg.findViewById(R.id.mall_vPager);
		// Both pages must be attached before their lists are taken by child index: page 0 holds
		// the latest news and page 1 the media news.
		assertTrue(AppHost.waitFor(() -> pager.getChildCount() == 2));
		ListView latest = list(pager, 0);
		ListView media = list(pager, 1);
		// rows() counts data rows only, so five rows means the adapter holds seven items including
		// the header and footer.
		assertTrue(AppHost.waitFor(() -> rows(latest) == 5));
		// Child 0 of the list is the pull header, so child 1 is the first news row.
		assertEquals("积分商城上新（第1期）", title(latest, 1));

		// The media button loads the second page's list.
		msg.findViewById(R.id.btn_meiti).performClick();
		assertTrue(AppHost.waitFor(() -> rows(media) == 5));
		assertEquals("媒体聚焦会员积分经济（1）", title(media, 1));
		swipe(pager, 300); // back to 最新资讯
		assertEquals(0, pager.getCurrentItem());
		// Once page 0 is current again, the media button returns to the normal title color.
		assertEquals(app.getResources().getColor(R.color.title_msg_normal), ((TextView) msg.findViewById(R.id.btn_meiti)).getCurrentTextColor());

		// The pull gesture must end in the refresh toast.
		pull(latest);
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("已经刷新")));
		// Each footer tap here loads more rows: 5 become 10, then 12, and a third tap leaves 12
		// and toasts that there is no more data.
		loadMore(latest, 10);
		loadMore(latest, 12);
		loadMore(latest, 12);
		assertTrue(ShadowToast.showedToast("没有更多数据"));

		// Position 1 counts the header, so this opens the first news row in MsgDetailActivity,
		// with its title and a read count of 33.
		latest.performItemClick(latest.getChildAt(1), 1, 1);
		MsgDetailActivity detail = (MsgDetailActivity) AppHost.next();
		assertEquals("积分商城上新（第1期）", text(detail, R.id.tv_title_msg));
		assertEquals("阅读(33)", text(detail, R.id.tv_yue));

		// a row that showed a picture, recycled for news without one, shows no_image and drops the address
		NewsAdapter adapter = (NewsAdapter) ((HeaderViewListAdapter) latest.getAdapter()).getWrappedAdapter();
		News shown = (News) adapter.getItem(0);
		((MyApplication) app).getImageCache().addBitmapToMemoryCache("http://www.sample-portal.example/"
				+ shown.getSmallPicture(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		View row = adapter.getView(0, null, latest);
		ImageView picture = (ImageView) row.findViewById(R.id.iv_pic);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		adapter.setList(Arrays.asList(new News()));
		// Passing the old row as convertView makes the adapter reuse it, which is the case the
		// comment above describes.
		adapter.getView(0, row, latest);
		assertEquals(R.drawable.no_image, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(null, picture.getTag());
	}

	@Test
	public void activityListsSwitchRefreshLoadMoreAndJoinOpensTheLink() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		main.getmRadioGroup().check(R.id.radio_activity);
		Activity acts = main.getCurrentActivity();
		ViewPager pager = (ViewPager) acts.findViewById(R.id.mall_vPager);
		assertTrue(AppHost.waitFor(() -> pager.getChildCount() == 2));
		ListView current = list(pager, 0);
		ListView past = list(pager, 1);
		// The current list holds four activities and the past list three. Titles are read from
		// child 1 because child 0 is the header.
		assertTrue(AppHost.waitFor(() -> rows(current) == 4));
		assertEquals("五一抽奖大放送", title(current, 1));
		// The join button in the first row starts a view intent with that activity's link.
		current.getChildAt(1).findViewById(R.id.btn_join).performClick();
		assertEquals("http://www.shop.example/act/1.aspx", started().getDataString());

		acts.findViewById(R.id.btn_meiti).performClick();
		assertTrue(AppHost.waitFor(() -> rows(past) == 3));
		assertEquals("春节红包雨", title(past, 1));
		swipe(pager, 300);
		assertEquals(0, pager.getCurrentItem());
		// As on the news screen, going back to page 0 resets the second button to the normal title
		// color.
		assertEquals(app.getResources().getColor(R.color.title_msg_normal), ((TextView) acts.findViewById(R.id.btn_meiti)).getCurrentTextColor());

		pull(current);
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("已经刷新")));
		// The footer tap adds nothing to the four rows and toasts that there is no more data.
		loadMore(current, 4);
		assertTrue(ShadowToast.showedToast("没有更多数据"));
	}

	// ---------------------------------------------------------------- what a person does

	private void scan(HomeActivity home, Bitmap frame) throws Exception {
		// The frame is saved as a PNG in a temporary file. PNG is lossless, so the quality
		// argument 100 has no effect.
		File file = File.createTempFile("frame", ".png");
		FileOutputStream out = new FileOutputStream(file);
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The path goes into the property named by CaptureActivity.FRAME_PROPERTY before the scan
		// icon is tapped, so it is in place when CaptureActivity is built below.
		System.setProperty(CaptureActivity.FRAME_PROPERTY, file.getPath());
		home.findViewById(R.id.imageViewScan).performClick();
		Intent request = started();
		assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
		// CaptureActivity is built from the very intent the home screen started, and run through
		// setup, which creates, starts and resumes it.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		// Its result code and intent are handed back to the home screen for that same request, as
		// though the scanner had finished.
		shadowOf(home).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		AppHost.settle(200);
	}

	private static void enter(HomeActivity home, String code) {
		EditText field = (EditText) home.findViewById(R.id.editTextCode);
		field.setText(code);
		// A full Enter press is a DOWN followed by an UP. The card-code test checks that this pair
		// sends only one request.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** the balance the member centre shows once it has asked the server */
	private static int coins(MainActivity main) throws Exception {
		// RadioGroup ignores a check of the button already checked, so checking home first turns
		// the check of radio_user into a real change and the member tab is entered again.
		main.getmRadioGroup().check(R.id.radio_home);
		main.getmRadioGroup().check(R.id.radio_user);
		Activity user = main.getCurrentActivity();
		TextView money = (TextView) user.findViewById(R.id.tv_money);
		// Clearing the text makes the wait below see the balance from this visit, not one left
		// over from an earlier one.
		money.setText("");
		assertTrue(AppHost.waitFor(() -> money.getText().toString().endsWith("多宝币")));
		// For example, "350多宝币" loses its suffix and parses as 350.
		return Integer.parseInt(money.getText().toString().replace("多宝币", ""));
	}

	/** a finger dragging the pager sideways (positive: to the page on the left) */
	private static void swipe(ViewPager pager, float dx) throws Exception {
		// beginFakeDrag returns false if a drag is already under way.
		assertTrue(pager.beginFakeDrag());
		// For dx 300, ten steps move the pager 30 px each. After the drag ends, the pager settles
		// on a page during the 200 ms idle.
		for (int i = 0; i < 10; i++) {
			pager.fakeDragBy(dx / 10);
		}
		pager.endFakeDrag();
		AppHost.settle(200);
	}

	/** a finger pulling the list down from its top */
	private static void pull(ListView list) throws Exception {
		long t = SystemClock.uptimeMillis();
		// All events share time t: a DOWN at y 10, nineteen moves from y 30 to 390 in 20 px steps,
		// then an UP at y 400.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** a tap on the list's footer, then waits for the rows */
	private static void loadMore(ListView list, int rowsAfter) throws Exception {
		// The footer is the adapter's last position. Its view is taken from the adapter rather
		// than from the list's children.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertTrue(AppHost.waitFor(() -> rows(list) == rowsAfter));
		AppHost.settle(200);
	}

	private static ListView list(ViewPager pager, int page) {
		return ((MListView) pager.getChildAt(page)).getmListView();
	}

	private static int rows(ListView list) {
		// For example, an adapter count of 7 gives 5 rows.
		return list.getAdapter().getCount() - 2; // less the pull header and the load-more footer
	}

	/** the title the list shows in a row (row 0 is the pull header) */
	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.et_title)).getText().toString();
	}

	private Intent started() {
		// The queue returns null when no activity was started, and the assert turns that into a
		// failure with a message.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		return intent;
	}

	private static boolean picture(View item, int id) {
		// item is null while the gallery has no selected view.
		return item != null && ((ImageView) item.findViewById(id)).getDrawable() != null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
