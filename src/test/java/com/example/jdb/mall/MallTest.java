/*
 * Drives the app's coin mall end to end under Robolectric, each test starting MainActivity through
 * AppHost.launch and reaching the mall from the radio_ring tab after a login. The helpers chain
 * together: openMall logs in and waits until the mall grid holds eight products, tap opens a
 * product page by its name, cart goes on from that page's buy button to the delivery form, and
 * coins reads the balance from the member tab. Balances are read fresh inside each test and
 * checked as differences, for example before - 50 after the 50-coin umbrella, never as fixed
 * totals.
 */
package com.example.jdb.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.MyApplication;
import com.example.adapter.ExchangeRecordAdapter;
import com.example.jdb.bean.MyExchange;
import com.example.host.AppHost;
import com.example.jdb.R;
import com.example.jdb.ui.ExchageRuleActivity;
import com.example.jdb.ui.ExchangeRecordActivity;
import com.example.jdb.ui.ExchangeRecordNewActivity;
import com.example.jdb.ui.HotExchageActivity;
import com.example.jdb.ui.LoginActivity;
import com.example.jdb.ui.MainActivity;
import com.example.jdb.ui.MallActivity;
import com.example.jdb.ui.MallIntroActivity;
import com.example.jdb.ui.MallLiuchengActivity;
import com.example.jdb.ui.MallxizeActivity;
import com.example.jdb.ui.MyExchageRecordActivity;
import com.example.jdb.ui.ProductActivity;
import com.example.jdb.ui.ProductManagerActivity;
import com.example.jdb.ui.SecretSettingActivity;
import com.example.jdb.ui.ShoppingCartActivity;
import com.example.jdb.ui.UserPaiHangActivity;
import com.example.jdb.widget.gridview.PullToRefreshView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coin mall, from MainActivity's 多宝圈 tab: browse, help, product, exchange, records, hot list. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

	/**
	 * Set at the start of every test; openMall and coins both go through it, so calling either
	 * before AppHost.launch fails with a NullPointerException.
	 */
	private MainActivity main;

	/**
	 * Logged out, buttonShan only toasts and leads to LoginActivity; logged in, the mall header,
	 * the eight-item grid with its pictures, both pull directions and a product page are checked
	 * in turn.
	 */
	@Test
	public void browseTheMall() throws Exception {
		main = (MainActivity) AppHost.launch();
		main.getmRadioGroup().check(R.id.radio_ring);
		main.getCurrentActivity().findViewById(R.id.buttonShan).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.next() instanceof LoginActivity);

		MallActivity mall = openMall("test", "123456");
		// coins() reads tv_money from the member tab, so this ties the mall header to that same
		// balance.
		assertEquals(String.valueOf(coins()), text(mall, R.id.textViewMoney));
		GridView grid = (GridView) mall.findViewById(R.id.gvIndexData);
		List<String> texts = AppHost.visibleTexts(grid);
		assertTrue(texts.toString(), texts.contains("充值卡10元") && texts.contains("80多宝币"));
		// picture() needs a BitmapDrawable with a non-null bitmap, so the wait passes only once
		// real images are in cells 0 and 3, not just a placeholder.
		assertTrue(AppHost.waitFor(() -> picture(grid, 0) && picture(grid, 3)));

		PullToRefreshView pull = (PullToRefreshView) mall.findViewById(R.id.main_pull_refresh_view);
		// A positive dy starts near the top and drags down, the refresh gesture; its end is seen
		// only through the "已经刷新" toast.
		drag(pull, 400);
		assertTrue(AppHost.waitFor(() -> "已经刷新".equals(ShadowToast.getTextOfLatestToast())));
		// Position 7 is the last of the eight items, so the grid is scrolled to its end before the
		// upward drag from the bottom asks for more.
		grid.setSelection(7);
		AppHost.settle(200);
		drag(pull, -400);
		assertTrue(AppHost.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
		// After "没有更多数据" the count must still be the eight that openMall waited for.
		assertEquals(8, grid.getCount());

		// tap matches the bean's goods item name, so the grid's order does not matter.
		ProductActivity product = (ProductActivity) tap(grid, "折叠雨伞");
		assertEquals("折叠雨伞", text(product, R.id.textViewTitle));
		assertEquals("50多宝币", text(product, R.id.textView1Goods_Limit_cost));
	}

	/**
	 * The three arrays are indexed together: entry i in the popup must open pages[i], titled
	 * titles[i].
	 */
	@Test
	public void mallHelpPages() throws Exception {
		main = (MainActivity) AppHost.launch();
		MallActivity mall = openMall("test", "123456");
		int[] entries = { R.id.iv_mall_intro, R.id.btn_mall_liucheng, R.id.btn_mall_xize };
		Class<?>[] pages = { MallIntroActivity.class, MallLiuchengActivity.class, MallxizeActivity.class };
		String[] titles = { "多宝币商城简介", "兑换流程", "商城细则" };
		for (int i = 0; i < 3; i++) {
			// The popup is opened again on each pass, because the click on an entry leaves for
			// another page; getLatestPopupWindow then returns this pass's popup.
			mall.findViewById(R.id.iv_mall_wenhao).performClick();
			View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			popup.findViewById(entries[i]).performClick();
			Activity page = AppHost.next();
			assertEquals(pages[i], page.getClass());
			// assertHelp checks the tv_title text and that the last visible text is over 40
			// characters long, so a body text is present.
			assertHelp(page, titles[i]);
		}
		mall.findViewById(R.id.buttonExchangeRule).performClick();
		Activity rule = AppHost.next();
		assertTrue(rule instanceof ExchageRuleActivity);
		assertHelp(rule, "兑换规则");
	}

	@Test
	public void productDetailsAndTheBuyButton() throws Exception {
		main = (MainActivity) AppHost.launch();
		// logged out, from the home tab's new products
		AdapterView<?> strip = (AdapterView<?>) main.getCurrentActivity().findViewById(R.id.hy_xinping);
		// The hy_xinping strip fills later; clicking position 0 while it is empty would open no
		// product page.
		assertTrue(AppHost.waitFor(() -> strip.getAdapter().getCount() > 0));
		strip.performItemClick(null, 0, 0);
		ProductActivity product = (ProductActivity) AppHost.next();
		product.findViewById(R.id.buttonBuy).performClick();
		// Logged out, the product page's buy button takes the same route as the mall button: a
		// toast, then LoginActivity.
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.next() instanceof LoginActivity);

		MallActivity mall = openMall("test", "123456");
		ProductActivity dear = (ProductActivity) tap((GridView) mall.findViewById(R.id.gvIndexData), "蓝牙耳机");
		// refreshed from GetMallProductById: the count now ends in 兑换
		assertTrue(AppHost.waitFor(() -> text(dear, R.id.textViewGoodsItemBuyCount).endsWith("兑换")));
		dear.findViewById(R.id.buttonBuy).performClick();
		// Too few coins gives a dialog and no form; dialogText() returns "" when no dialog exists,
		// which fails this check.
		assertEquals("您的多宝币不足", dialogText());

		ProductActivity cheap = (ProductActivity) tap((GridView) mall.findViewById(R.id.gvIndexData), "Q币10个");
		cheap.findViewById(R.id.buttonBuy).performClick();
		// The cheaper product passes the balance check, and its buy button opens the delivery
		// form.
		assertTrue(AppHost.next() instanceof ShoppingCartActivity);
	}

	@Test
	public void exchangeByPost() throws Exception {
		main = (MainActivity) AppHost.launch();
		MallActivity mall = openMall("test", "123456");
		int before = coins();
		// opening the form and backing out costs nothing
		cart(mall, "折叠雨伞").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(before, coins());
		ShoppingCartActivity cart = cart(mall, "折叠雨伞");
		EditText nickname = (EditText) cart.findViewById(R.id.et_nickname);
		EditText phone = (EditText) cart.findViewById(R.id.et_phone);
		EditText street = (EditText) cart.findViewById(R.id.et_stress);
		// The post form checks phone, then nickname, then street, and each confirm reports only
		// the first failing field in a dialog, so the fields are filled one by one to reach every
		// message.
		phone.setText("12345");
		cart.findViewById(R.id.btn_confirm).performClick();
		assertEquals("手机号码不正确", dialogText());
		phone.setText("13912345678");
		cart.findViewById(R.id.btn_confirm).performClick();
		assertEquals("昵称不能为空", dialogText());
		nickname.setText("小测");
		cart.findViewById(R.id.btn_confirm).performClick();
		assertEquals("具体地址不能为空", dialogText());
		cart.findViewById(R.id.btn_clear).performClick();
		assertEquals("已经清空", ShadowToast.getTextOfLatestToast());
		// Concatenating both fields gives "" only if the phone and the nickname were both emptied.
		assertEquals("", phone.getText().toString() + nickname.getText());

		nickname.setText("小测");
		phone.setText("13912345678");
		street.setText("北京市朝阳区1号");
		cart.findViewById(R.id.btn_confirm).performClick();
		// The success dialog appears later; once it does, its text carries the nickname, phone and
		// address as entered.
		assertTrue(AppHost.waitFor(() -> dialogText().startsWith("兑换成功")));
		assertTrue(dialogText().contains("昵称：小测，手机号码：13912345678，地址：北京市朝阳区1号"));
		assertEquals(before - 50, coins());
	}

	/**
	 * Unlike the post form, the phone and QQ forms report input errors as toasts.
	 */
	@Test
	public void phoneAndQqForms() throws Exception {
		main = (MainActivity) AppHost.launch();
		MallActivity mall = openMall("xiaoming", "111111");
		int before = coins();
		ShoppingCartActivity cart = cart(mall, "充值卡10元");
		EditText phone = (EditText) cart.findViewById(R.id.et_phone);
		phone.setText("1391234");
		cart.findViewById(R.id.btn_confirm).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.btn_clear).performClick();
		assertEquals("", phone.getText().toString());
		phone.setText("13912345678");
		cart.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitFor(() -> dialogText().equals("兑换成功：充值卡10元，手机号码：13912345678")));

		cart = cart(mall, "Q币10个");
		// The Q币 form has no et_phone at all, so findViewById returns null; its only field is
		// et_qq.
		assertEquals(null, cart.findViewById(R.id.et_phone));
		cart.findViewById(R.id.btn_confirm).performClick();
		assertEquals("QQ号码不能为空", ShadowToast.getTextOfLatestToast());
		EditText qq = (EditText) cart.findViewById(R.id.et_qq);
		qq.setText("1");
		cart.findViewById(R.id.btn_clear).performClick();
		assertEquals("", qq.getText().toString());
		qq.setText("123456789");
		cart.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitFor(() -> dialogText().equals("兑换成功：Q币10个，QQ号：123456789")));
		// The two exchanges cost 80 + 60 = 140 together; with before = 1000 the balance would read
		// 860.
		assertEquals(before - 80 - 60, coins());
	}

	@Test
	public void myExchangeRecords() throws Exception {
		main = (MainActivity) AppHost.launch();
		MallActivity mall = openMall("lili", "222222");
		ShoppingCartActivity cart = cart(mall, "Q币10个");
		((EditText) cart.findViewById(R.id.et_qq)).setText("88888");
		cart.findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppHost.waitFor(() -> dialogText().startsWith("兑换成功")));

		// button1 on the mall opens the record list as ExchangeRecordNewActivity.
		mall.findViewById(R.id.button1).performClick();
		ExchangeRecordNewActivity records = (ExchangeRecordNewActivity) AppHost.next();
		ListView list = (ListView) records.findViewById(R.id.lv_duihuanjilu);
		assertTrue(AppHost.waitFor(() -> list.getCount() > 0));
		// The expected label is built from the list's own count, so it holds however many records
		// the member has.
		assertEquals("共有" + list.getCount() + "件兑换记录", text(records, R.id.tv_jilu_count));
		List<String> texts = AppHost.visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("Q币10个") && texts.contains("消耗60多宝币"));

		// a row that showed a picture, recycled for a record without one, keeps neither picture nor address
		ExchangeRecordAdapter adapter = (ExchangeRecordAdapter) list.getAdapter();
		// Row 0's record supplies the logo path; putting an 8×8 bitmap in the app's image cache
		// under the shop prefix plus that path lets getView show a picture at once.
		MyExchange shown = (MyExchange) adapter.getItem(0);
		((MyApplication) records.getApplication()).getImageCache().addBitmapToMemoryCache(
				"http://www.shop.example/" + shown.getGoodsLogoPath(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		View row = adapter.getView(0, null, list);
		ImageView picture = (ImageView) row.findViewById(R.id.iv_product);
		assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		// One blank MyExchange, with the old row passed as convertView, makes getView reuse that
		// row; both its bitmap and its tag must then be null.
		adapter.setList(Arrays.asList(new MyExchange()));
		adapter.getView(0, row, list);
		assertEquals(null, ((BitmapDrawable) picture.getDrawable()).getBitmap());
		assertEquals(null, picture.getTag());
	}

	@Test
	public void hotExchanges() throws Exception {
		main = (MainActivity) AppHost.launch();
		MallActivity mall = openMall("wanggang", "333333");
		mall.findViewById(R.id.buttonExchangeList).performClick();
		HotExchageActivity hot = (HotExchageActivity) AppHost.next();
		ListView list = (ListView) hot.findViewById(R.id.listView1);
		// Waits for at least three rows, so the entries from both names can be there.
		assertTrue(AppHost.waitFor(() -> list.getCount() >= 3));
		List<String> texts = AppHost.visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("王刚兑换了") && texts.contains("小明兑换了"));
		assertTrue(texts.toString(), texts.contains("保温杯"));
		// every row shows its product's picture, also one that two rows show (王刚's and 小明's 充值卡10元)
		assertTrue(AppHost.waitFor(() -> {
			// A null drawable means that row's picture has not arrived yet; the lambda returns
			// false and waitFor keeps polling.
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((ImageView) list.getChildAt(i).findViewById(R.id.iv_item_image)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		}));
	}

	/**
	 * Each screen is started straight from an Intent after login, given 200 ms, and must show its
	 * label somewhere in its window.
	 */
	@Test
	public void screensNothingStartsStillOpen() throws Exception {
		main = (MainActivity) AppHost.launch();
		login("test", "123456");
		Class<?>[] screens = { ExchangeRecordActivity.class, MyExchageRecordActivity.class,
				ProductManagerActivity.class, UserPaiHangActivity.class, SecretSettingActivity.class };
		String[] shows = { "兑换记录", "我的兑换记录", "商品管理", "排行榜", "隐私设置" };
		for (int i = 0; i < screens.length; i++) {
			Activity a = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screens[i]));
			AppHost.settle(200);
			List<String> texts = AppHost.visibleTexts(a.getWindow().getDecorView());
			assertTrue(texts.toString(), texts.contains(shows[i]));
		}
	}

	// ---------------------------------------------------------------- helpers

	/** logs in, then 多宝圈 → 多宝城 */
	private MallActivity openMall(String name, String password) throws Exception {
		// Login comes first; after it the radio_ring tab's imageViewShan opens the mall.
		login(name, password);
		main.getmRadioGroup().check(R.id.radio_ring);
		main.getCurrentActivity().findViewById(R.id.imageViewShan).performClick();
		MallActivity mall = (MallActivity) AppHost.next();
		GridView grid = (GridView) mall.findViewById(R.id.gvIndexData);
		// Eight is the count browseTheMall still sees after the last pull, so the grid is complete
		// before any test uses it.
		assertTrue(AppHost.waitFor(() -> grid.getCount() == 8));
		return mall;
	}

	/** logs in; MainActivity then loads the member's profile */
	private static void login(String name, String password) throws Exception {
		AppHost.login(name, password);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Returning only when getUser_2 has a user id means the profile has loaded before any
		// screen needs it.
		assertTrue(AppHost.waitFor(() -> app.getUser_2().getUserId() != null));
	}

	/** the balance the member centre shows after it asks the server */
	private int coins() throws Exception {
		// RadioGroup.check on the id that is already checked changes nothing, so switching to
		// radio_home first makes selecting radio_user a real change.
		main.getmRadioGroup().check(R.id.radio_home);
		main.getmRadioGroup().check(R.id.radio_user);
		Activity user = main.getCurrentActivity();
		TextView money = (TextView) user.findViewById(R.id.tv_money);
		// Clearing the text first means the wait passes only once a value is written again; a
		// balance left from an earlier read would satisfy it at once.
		money.setText("");
		assertTrue(AppHost.waitFor(() -> money.getText().toString().endsWith("多宝币")));
		// For example, "950多宝币" loses its suffix and parses as 950.
		return Integer.parseInt(money.getText().toString().replace("多宝币", ""));
	}

	/** taps the grid's product of that name: its page opens */
	private static Activity tap(GridView grid, String name) throws Exception {
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(((com.example.jdb.bean.Product) grid.getItemAtPosition(i)).getGoodsItemName())) {
				// The position is also passed as the item id.
				grid.performItemClick(null, i, i);
				return AppHost.next();
			}
		}
		// Fails the test with the name that no grid item carried.
		throw new AssertionError("no product " + name);
	}

	/** product → 兑换 → 放入口袋, waiting for its delivery form */
	private static ShoppingCartActivity cart(MallActivity mall, String name) throws Exception {
		ProductActivity product = (ProductActivity) tap((GridView) mall.findViewById(R.id.gvIndexData), name);
		product.findViewById(R.id.buttonBuy).performClick();
		ShoppingCartActivity cart = (ShoppingCartActivity) AppHost.next();
		// The form's controls show up only later; a non-null btn_confirm marks it ready for input.
		assertTrue(AppHost.waitFor(() -> cart.findViewById(R.id.btn_confirm) != null));
		return cart;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// With no dialog shown yet, "" is returned, so startsWith and equals checks inside waitFor
		// just return false and retry.
		return d == null ? "" : ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
	}

	private static boolean picture(GridView grid, int i) {
		ImageView iv = (ImageView) grid.getChildAt(i).findViewById(R.id.iv_product);
		return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null;
	}

	private static void assertHelp(Activity page, String title) {
		List<String> texts = AppHost.visibleTexts(page.getWindow().getDecorView());
		assertEquals(title, text(page, R.id.tv_title));
		// The last visible text is taken as the page body; over 40 characters means more than a
		// heading.
		assertTrue(texts.toString(), texts.get(texts.size() - 1).length() > 40);
	}

	/** a finger drag over the view: down, four moves, up */
	private static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// A drag down starts 20 px below the top and a drag up 20 px above the bottom; for dy =
		// -400 on an 800 px view, it runs from 780 to 380.
		int y = dy > 0 ? 20 : v.getHeight() - 20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Moves come in quarter steps 10 ms apart; for dy = 400 from y = 20 they reach 120,
			// 220, 320 and 420, and the up event lands at 420 after 50 ms.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}
}
